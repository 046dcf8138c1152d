/*
 * Builds character entities from monster-style server data. It resolves the id, rarity, location
 * and scale from the data map, creates the entity through CharacterFactory, then applies shadow,
 * facing and bounds options. Walk and idle animation states are always built for an id. The
 * optional angry, appear and mad states are added only when their animation files exist, followed
 * by any overrides. Unknown ids or rarities fall back to the fire1 battler, or, in
 * createCharacterWithStates, to the default skeleton from the CharacterSkeletons config.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.Json;
import com.quaderio.vw.config.CharacterSkeletons;
import com.quaderio.vw.util.HorizontalDirection;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationState;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

public class EntityFactory {
    private final static Json json = new Json();

    private static float clampScale(float scale, GdxMap<String, Object> data) {
        // Caps scale at 3.2 only when the width from Gdx.g is 480 or less and the id matches
        // dungeon_rb; e.g. scale 4.0 becomes 3.2, while 2.5 stays.
        if (Gdx.g.getWidth() <= 480 && ObjectUtils.matches("dungeon_rb", data.i("id"))) {
            // Limit the raid boss scale on narrow screens
            return Math.min(3.2f, scale);
        }
        return scale;
    }


    public static Entity createEntity(ObjectMap<String, Object> data) {
        String id = data.i("id");
        String entityId = data.i("entity_id");

        Vector3 location = json.fromObject(Vector3.class, data.g("location"));
        if (location == null) {
            location = json.fromObject(Vector3.class, data.g("position"));
            if (location == null) {
                // Location may stay null here; it is passed on to createCharacter as it is.
                Log.warn("Server has not sent location or position key");
            }
        }

        float scale = clampScale(data.d("scale"), data);
        float global_timer = data.d("overlayOffset");

        if (entityId == null) {
            // Without entity_id, the entity uses the type id as its own id.
            entityId = id;
        }

        String faceDirection = data.i("face_direction");

        BattlerDefinition battler;
        Array<ObjectMap<String, Object>> inventory;
        battler = App.getManager(BattlerRegistry.class).getBattler(id);
        // The inventory is consulted only when the id names no battler: a single item such as
        // body-fire2 turns the id into fire2 for a second lookup.
        if (data.a("inventory") && battler == null) {
            inventory = data.n("inventory");
            if (inventory.size == 1 && inventory.d().i("item_id").startsWith("body-")) {
                id = inventory.d().i("item_id").substring("body-".length());
                battler = App.getManager(BattlerRegistry.class).getBattler(id);
            }
        }

        // Rarity comes from the type key, then from the battler; with neither, rarity falls back
        // to common and the id to fire1.
        String rarity = data.i("type");
        if (rarity == null) {
            if (battler == null) {
                Log.warn("Warning, 'type' key missing, id not found, id=" + id);
                rarity = "common";
                id = "fire1";
            } else {
                rarity = battler.getRarity().getName();
            }
        }

        // Both face_direction and faceDirection are handled again in applyFacing, after the entity
        // exists.
        Entity entity = createCharacter(entityId, id, rarity, data.i("login"), location, scale, global_timer, faceDirection);

        applyDisableShadow(data, entity);

        applyFacing(data, entity);

        {
            CharacterFactory.applyBounds(data.g("bounds"), entity);
        }
        return entity;
    }

    private static void applyDisableShadow(ObjectMap<String, Object> data, Entity entity) {
        // The disableShadow flag turns off the entity's EnabledComponent, when it has one.
        if (data.c("disableShadow")) {
            EnabledComponent enabledComponent = entity.getComponent(EnabledComponent.class);
            if (enabledComponent != null) {
                enabledComponent.setEnabled(false);
            }
        }
    }

    private static void applyFacing(ObjectMap<String, Object> data, Entity entity) {
        {
            CharacterType charType = entity.getComponent(CharacterType.class);
            // Either spelling of the fixed facing flag marks a refresh on the CharacterType.
            boolean fixedFacing = data.c("fixedFacing") || data.c("fixed_facing");
            if (fixedFacing && charType != null) {
                charType.setRefreshPending(true);
            }

            String facingDirection = data.i("face_direction");
            if (facingDirection == null) {
                facingDirection = data.i("faceDirection");
            }
            // Any given direction marks the CharacterType ready, even an unknown one that only
            // logs a warning; EntitySpawner then skips its own initial facing.
            if (facingDirection != null) {
                if (facingDirection.equalsIgnoreCase("right")) {
                    AnimationState animState = entity.getComponent(AnimationState.class);
                    animState.setDirection(HorizontalDirection.RIGHT);
                } else if (facingDirection.equalsIgnoreCase("left")) {
                    AnimationState animState = entity.getComponent(AnimationState.class);
                    animState.setDirection(HorizontalDirection.LEFT);
                } else {
                    Log.warn("Unknown forceDirection=" + facingDirection);
                }
                if (charType != null) {
                    charType.markReady();
                }
            }
        }
    }


    /**
     * Adds an optional front-only state. Its next state is the first candidate already present in
     * states, so callers must add those targets first; with no candidate present, the state loops.
     */
    private static void addState(String id, String rarity, String animationName, String stateId, SkeletonAnimationStates states, String... nextStates) {
        SkeletonAnimationState toAdd = new SkeletonAnimationState();
        toAdd.putFile("front", "front-" + id + "-" + animationName + ".anim");

        for (String nextState : nextStates) {
            if (states.getState(nextState) != null) {
                toAdd.setNextState(nextState);
                break;
            }
        }

        if (toAdd.getNextState() == null) {
            toAdd.setLoop(true);
        }

        // E.g. id fire1, rarity common and animation angry check
        // virtualworld/characters/common/front-fire1-angry.anim. A missing file leaves the state
        // out, so later states cannot chain to it.
        String leftName = String.format("virtualworld/characters/%s/%s", rarity, toAdd.getFile("front"));
        // Only add the state when its animation file exists
        if (App.getResourceManager().exists(leftName)) {
            states.putState(stateId, toAdd);
        }
    }

    /**
     * Walk states get front and back files, always loop, and are added without checking that the
     * files exist.
     */
    private static void addStateFrame(String id, SkeletonAnimationStates states, String animation, String s) {
        SkeletonAnimationState state = new SkeletonAnimationState();
        state.putFile("front", "front-" + id + "-" + animation + ".anim");
        state.putFile("back", "back-" + id + "-" + animation + ".anim");
        state.setLoop(true);
        states.putState(s, state);
    }

    private static void applyStates(String id, String rarity, Entity entity, float scale, ObjectMap<String, SkeletonAnimationState> overrides) {
        final SkeletonAnimationStates states = buildAnimationStates(id, rarity, overrides);
        CharacterFactory.applyAnimations(entity, rarity, states, entity.view, entity.scripts);
    }

    /**
     * Order matters: Idle exists before the optional states, and each idle variant is added before
     * its parent, so Angry chains to AngryIdle when that file exists and to Idle otherwise.
     */
    public static SkeletonAnimationStates buildAnimationStates(String id, String rarity, ObjectMap<String, SkeletonAnimationState> overrides) {
        final SkeletonAnimationStates states = new SkeletonAnimationStates();
        addWalkStates(id, states);
        addIdleState(id, states);

        {
            addState(id, rarity, "angry-idle", "AngryIdle", states);
            addState(id, rarity, "angry", "Angry", states, "AngryIdle", "Idle");
            addState(id, rarity, "appear-idle", "AppearIdle", states);
            addState(id, rarity, "appear", "Appear", states, "AppearIdle", "Idle");
            addState(id, rarity, "mad-idle", "MadIdle", states);
            addState(id, rarity, "mad", "Mad", states, "MadIdle", "Idle");
        }

        // Applies any states that should be overwritten
        if (overrides != null) {
            for (ObjectMap.b<String, SkeletonAnimationState> entry : overrides.d()) {
                states.putState(entry.a, entry.b);
            }
        }
        return states;
    }

    /**
     * Only Idle is built here, with no walk or optional states.
     */
    public static SkeletonAnimationStates buildDefaultAnimationStates(String id) {
        final SkeletonAnimationStates states = new SkeletonAnimationStates();
        addIdleState(id, states);
        return states;
    }

    private static void addIdleState(String id, SkeletonAnimationStates states) {
        SkeletonAnimationState idle = new SkeletonAnimationState();
        idle.putFile("front", "front-" + id + "-idle.anim");
        idle.setLoop(true);
        states.putState("Idle", idle);
    }

    private static void addWalkStates(String id, SkeletonAnimationStates states) {
        addStateFrame(id, states, "walk", "Walk");
        addStateFrame(id, states, "verticalwalk", "WalkVertical");
        addStateFrame(id, states, "horizontalwalk", "WalkHorizontal");
    }

    public static Entity createCharacter(String entityId, String id, String rarity, String name, Vector3 position, float scale, float overlayOffset, String faceDirection) {
        return createCharacterWithStates(entityId, id, rarity, name, position, scale, overlayOffset, faceDirection, null);
    }

    public static Entity createCharacterWithStates(String entityId, String id, String rarity, String name, Vector3 position, float scale, float overlayOffset, String faceDirection, ObjectMap<String, SkeletonAnimationState> overrides) {
        String skeletonId = id;
        // The character's inventory is a single body item for the given id, e.g. body-fire1.
        Array inventory = new Array<>(new ServerInventory.ServerItem[]{new ServerInventory.ServerItem("body-" + id)});

        // A null rarity is resolved from the battler. An unknown id switches to the default
        // skeleton id and rarity from the CharacterSkeletons config, so the animation files are
        // looked up for that skeleton.
        if (rarity == null) {
            BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(id);
            if (battler == null) {
                Log.warn("Warning, 'type' is null, id not found, id=" + id);
                skeletonId = AppUtils.getConfig(CharacterSkeletons.class).getDefaultId();
                rarity = AppUtils.getConfig(CharacterSkeletons.class).getDefaultSkeleton();
            } else {
                rarity = battler.getRarity().getName();
            }
        }

        String entity_name = name;
        // With no display name, the entity id is used.
        if (entity_name == null) {
            entity_name = entityId;
        }

        Entity entity = CharacterFactory.buildEntity(rarity, entityId, entity_name, position, inventory, null, false, scale, overlayOffset, faceDirection);

        applyStates(skeletonId, rarity, entity, scale, overrides);
        return entity;
    }

    public static Inventory createInventory(String id) {
        String rarity;
        BattlerDefinition battler;
        battler = App.getManager(BattlerRegistry.class).getBattler(id);
        // An unknown id is logged and replaced by fire1 through a recursive call.
        if (battler == null) {
            Log.warn("MonsterFactory.createInventory() monsterId=" + id + " cannot be found");
            return createInventory("fire1");
        } else {
            rarity = battler.getRarity().getName();
        }

        final Array<ServerInventory.ServerItem> serverInventory = new Array<>(
                new ServerInventory.ServerItem[]{new ServerInventory.ServerItem("body-" + id, true)}
        );
        return InventoryFactory.applyServerItemsFromMaster(serverInventory, rarity, false);
    }

}
