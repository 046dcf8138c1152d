/*
 * Turns a server data map into an entity on a nav mesh. The aliased type picks CharacterFactory or
 * EntityFactory. Visibility, indicator, initial facing and an NPC marker are then applied, in that
 * order.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ConfigManager;
import com.quaderio.vw.config.CharacterSkeletons;
import com.quaderio.vw.config.TypeAliases;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.input.Tappable;
import com.quaderio.vw.util.HorizontalDirection;

/**
 * Creates world entities from server data
 */
public class EntitySpawner implements NavMeshEntityFactory {

    /**
     * Entities whose CharacterType is already ready keep their facing. Otherwise x + z is compared
     * with half of the node count plus the edge count: with 10 nodes and 14 edges the midpoint is
     * 12, so x 5 and z 8 give 13 and the entity faces left.
     */
    private static void applyInitialDirection(NavMesh navMesh, Entity entity) {

        final CharacterType view = entity.getComponent(CharacterType.class);
        if (view != null && view.isReady()) {
            return;
        }

        final float halfWay = (navMesh.getNodeCount() + navMesh.getEdgeCount()) / 2f;
        Position position = entity.getComponent(Position.class);
        boolean west = position.x + position.z >= halfWay;

        AnimationState animState = entity.getComponent(AnimationState.class);

        // Entities past the midpoint face left
        if (west) {
            animState.setState(animState.getState(), DirectedState.forDirection(HorizontalDirection.LEFT), false);
        } else {
            animState.setState(animState.getState(), DirectedState.forDirection(HorizontalDirection.RIGHT), false);
        }

        if (view != null) {
            view.markReady();
        }

    }

    @Override
    public Entity create(NavMesh navMesh, final ObjectMap<String, Object> data, boolean setting3D) {
        Entity entity;

        TypeAliases aliases = App.getManager(ConfigManager.class).get(TypeAliases.class);
        String type = aliases.resolveAlias(data.i("type"));

        // E.g. avatar, or a type that neither starts with monster nor is listed as a skeleton,
        // goes to CharacterFactory; monster types and skeleton types go to EntityFactory.
        if (type.equals("avatar") || (!type.startsWith("monster") && !AppUtils.getConfig(CharacterSkeletons.class).isSkeleton(type))) {
            entity = CharacterFactory.createCharacter(data, setting3D);
        } else {
            entity = EntityFactory.createEntity(data);
            // Entities built outside the 3D setting get a RemotePlayerMarker.
            if (!setting3D) {
                entity.addComponent(RemotePlayerMarker.class, new RemotePlayerMarker());
            }

            applyDummyTappable(entity);
        }

        final ViewComponentSet view = entity.getComponent(ViewComponentSet.class);
        // Visibility is set on every spawned entity, from the invisible flag.
        boolean invisible = data.c("invisible");
        view.setVisible(!invisible);

        CharacterFactory.applyIndicator(entity, data);
        applyInitialDirection(navMesh, entity);
        applyNpcFlag(data, entity);

        return entity;
    }

    private void applyDummyTappable(Entity entity) {
        if (entity.id.endsWith("_dummy") && entity.has(Tappable.class)) {
            Tappable t = entity.getComponent(Tappable.class);
            // lastIndexOf strips only the final suffix, e.g. chest_dummy gives the tag chest; the
            // endsWith check guarantees the index is found.
            int idx = entity.id.lastIndexOf("_dummy");
            String tag = entity.id.substring(0, idx);
            t.setTag(tag);
        }
    }

    private void applyNpcFlag(final ObjectMap<String, Object> data, Entity entity) {
        if (data.c("isNpc")) {
            entity.addComponent(NpcComponent.class, new NpcComponent());
        }
    }

    @Override
    public void dispose() {
    }
}
