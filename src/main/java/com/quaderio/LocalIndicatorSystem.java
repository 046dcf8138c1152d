/*
 * Creates the local indicator for entities carrying LocalIndicatorComponent, but only once the
 * screen is ready. Added entities are queued in pendingEntities, and update does nothing until a
 * RoomEvent sets ready. After that, each queued entity that still has the component gets a
 * localIndicator entity with a gender-dependent offset. An EntityPair whose first entity has the
 * component gets the localIndicator sprite attached to its second entity.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.indicators.IndicatorOffsetConfigProvider;

public class LocalIndicatorSystem extends BaseSystem {
    public static class LocalIndicatorComponent extends BaseComponent<LocalIndicatorComponent> {
    }

    private final Array<Entity> pendingEntities = new Array<>();
    private boolean ready;

    public LocalIndicatorSystem() {
        super(-10_000, LocalIndicatorComponent.class);
    }

    @Override
    public void onEntityAdded(final Entity entity) {
        pendingEntities.a(entity);
    }

    @Override
    public void onInit() {
        getEngine().getEventBus().register(this, EntityPair.class, (pair) -> {
            if (pair.first.has(LocalIndicatorComponent.class)) {
                IndicatorFactory.attachIndicatorWithOffset(pair.second, "localIndicator", getIndicatorOffset(pair.first));
            }
        });
    }

    @Override
    public void update(float delta) {
        // A queued entity that lost the component before the screen became ready is skipped by the
        // has check.
        if (ready && pendingEntities.size > 0) {
            for (final Entity entity : pendingEntities) {
                if (entity.has(LocalIndicatorComponent.class)) {
                    entityManager.add(IndicatorFactory.createIndicatorWithOffset(entity, "localIndicator", getIndicatorOffset(entity)));
                }
            }
            pendingEntities.a();
        }
    }

    @Override
    protected void onComponentAdded(final Entity entity, final Class<? extends Component<?>> componentType, final Component<?> component) {
        if (!pendingEntities.a(entity, true)) {
            pendingEntities.a(entity);
        }
    }

    @Override
    protected void onComponentRemoved(final Entity entity, final Class<? extends Component<?>> componentType, final Component<?> component) {
        pendingEntities.c(entity, true);
    }

    @Override
    protected void onEntityRemoved(final Entity entity) {
        pendingEntities.c(entity, true);
    }

    @ScreenAnnotations.ThreadedCall(listener = RoomEvent.class)
    private void onScreenReady() {
        this.ready = true;
    }

    private Vector2 getIndicatorOffset(final Entity entity) {
        // The offset comes from the config for the gender in the entity's GenderFlavor.
        return AppUtils.getConfig(IndicatorOffsetConfigProvider.class).getGenderOffset(entity.get(GenderFlavor.class).getGender());
    }
}
