/*
 * Turns a server map describing a character into an Entity with its components, then lets
 * registered CharacterModifier hooks add more. createCharacter pulls position, inventory, type and
 * display values from the map and hands them to buildEntity. buildEntity attaches components in an
 * order where later steps read earlier ones: the inventory yields the gender, gender feeds scale,
 * scale feeds type bounds, and player tags need the Tappable added by default components. View
 * components and scripts for the shadow, local glow and skeleton animations are collected in fresh
 * sets and attached last. refreshInventory rebuilds those sets when an entity's inventory changes.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ConfigManager;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.Gender;
import com.quaderio.util.Json;
import com.quaderio.vw.config.AnimatedMoverConfig;
import com.quaderio.vw.config.AnimationGroupConfig;
import com.quaderio.vw.config.AvatarFlavors;
import com.quaderio.vw.config.CharacterShadows;
import com.quaderio.vw.config.TypeAliases;
import com.quaderio.vw.config.TypeBounds;
import com.quaderio.vw.config.TypeScales;
import com.quaderio.vw.entity.AnimatedMover;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.input.Tappable;
import com.quaderio.vw.scripts.Scripts;
import com.quaderio.vw.util.HorizontalDirection;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationState;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

import java.util.HashSet;
import java.util.Set;

public class CharacterFactory {
    /**
     * Hook run by createCharacter after every built-in component is attached; it gets the raw
     * source map so it can read extra fields and add components.
     */
    public interface CharacterModifier {
        public void apply(GdxMap<String, Object> map, Entity entity);
    }

    /**
     * Each modifier here runs on every character createCharacter builds; being a HashSet, it holds
     * an equal modifier only once and gives no order between modifiers.
     */
    private static final Set<CharacterModifier> extensions = new HashSet<CharacterModifier>();

    /**
     * Returns null only when no position is found; a runtime failure while building is rethrown
     * with the id attached, and isLocal selects local-player tags and the glow highlight.
     */
    public static Entity createCharacter(ObjectMap<String, Object> map, boolean isLocal) {
        String id = map.i("id");
        String login = map.i("login");
        Object position = map.b("position");
        // If nothing comes back for "position", "location" is tried; with neither, the failure is
        // logged and the method returns null, so callers must expect a null entity.
        if (position == null) {
            position = map.b("location");
            if (position == null) {
                Log.print("Map does not contain 'position' or 'location'");
                return null;
            }
        }
        Json json = new Json();
        Vector3 pos = json.fromObject(Vector3.class, position);

        Object inv = map.b("inventory");
        Array<ServerInventory.ServerItem> items = null;
        // Inventory comes in three shapes: an Array is parsed straight as an item list, and an
        // ObjectMap either wraps such a list under "items" or is parsed as a whole inventory.
        // Anything else, null included, throws before the try block, so that error carries no id.
        if (inv instanceof com.badlogic.gdx.utils.Array<?>) {
            items = InventoryFactory.parseServerItemList(map.h("inventory"));
        } else if (inv instanceof ObjectMap<?, ?>) {
            ObjectMap<String, ServerInventory.ServerItem> serverItems = (ObjectMap<String, ServerInventory.ServerItem>) inv;
            if (serverItems.a("items")) {
                items = InventoryFactory.parseServerItemList(serverItems.h("items"));
            } else {
                ServerInventory serverInventory = InventoryFactory.parseInventory((ObjectMap<String, Object>) inv);
                items = serverInventory.items;
            }
        } else {
            throw new RuntimeException("Inventory is unrecognized? " + inv);
        }

        String type = map.i("type");
        // A scale of zero or below is replaced by 1 in buildEntity.
        float scale = map.d("scale");
        float overlayOffset = map.d("overlayOffset");
        // The animation group is looked up with the raw type, while buildEntity receives the
        // alias-resolved type.
        String animationGroupName = GameContext.getManager(ConfigManager.class).get(AnimationGroupConfig.class).getGroup(type);
        String faceDirection = map.i("face_direction");

        final Entity entity;
        try {
            // Resolving the alias first means every type-keyed config lookup inside buildEntity
            // uses the resolved name.
            entity = buildEntity(resolveAlias(type), id, login, pos, items, animationGroupName, isLocal, scale, overlayOffset, faceDirection);

            applyCrew(map, entity);
            applyGameStats(map, entity);

            // Map-supplied bounds are added after the type-based Bounds from buildEntity; when
            // this gives null, applyBounds does nothing.
            GdxMap<String, Object> bounds_config = map.g("bounds");
            applyBounds(bounds_config, entity);

            // Modifiers run last so they can read or add to everything set above.
            for (CharacterModifier modifier : extensions) {
                modifier.apply(map, entity);
            }
        } catch (RuntimeException e) {
            // Wrapping keeps the cause and names the failing character id.
            throw new RuntimeException("Unable to create Character Entity, id=" + id, e);
        }
        return entity;
    }

    private static void applyCrew(ObjectMap<String, Object> map, Entity entity) {
        if (map.a("crew")) {
            // The crew value is turned into a CrewTag through toString.
            String clanTag = map.b("crew").toString();
            entity.add(CrewTag.class, new CrewTag(clanTag));
        }
    }

    /**
     * Steps run in dependency order and must stay so. applyGender reads the inventory from
     * applyInventory, applyScale needs that gender, and applyTypeBounds reads the ScaleComponent.
     * applyPlayerTags calls get on the Tappable from addDefaultComponents, and applyAnimations
     * requires the inventory and scale components.
     */
    public static Entity buildEntity(String type, String id, String login, Vector3 pos, Array<ServerInventory.ServerItem> items, String animationGroupName, boolean isLocal, float scale, final float overlayOffset, final String faceDirection) {
        // Example: a scale of 0 or -2 gives 1, while a scale of 1.5 stays 1.5.
        final float s = scale > 0f ? scale : 1f;

        final Entity entity = new Entity(id);
        entity.add(Position.class, new Position(pos));
        entity.add(OverlayOffset.class, new OverlayOffset(overlayOffset));
        entity.add(Login.class, new Login(login));
        entity.add(CharacterType.class, new CharacterType(type));
        applyInventory(entity, items, type);
        final Gender gender = applyGender(entity);
        applyScale(entity, type, gender, s);
        applyIdleAnimation(entity, faceDirection);
        applyTypeBounds(entity, type);
        addDefaultComponents(entity);
        applyAnimatedMover(entity, type);
        applyPlayerTags(entity, type, isLocal);

        // Fresh sets collect the view pieces and are attached only after every builder has filled
        // them.
        final ViewComponentSet components = new ViewComponentSet();
        final Scripts scripts = new Scripts();

        applyShadow(entity, components, scripts);

        // Only the local player gets the glow highlight.
        if (isLocal) {
            addGlowScript(components, scripts);
        }

        // A null group name skips skeleton animations, so no SkeletonAnimationStates component is
        // added here.
        if (animationGroupName != null) {
            final SkeletonAnimationStates groupStates = loadStates(type, gender, animationGroupName);

            // Extra emotion states are merged only for the "default" group, with the id lowercased
            // before it is used as a skin key.
            if (animationGroupName.equals("default")) {
                final String lowerId = id.toLowerCase();
                addDefaultStates(groupStates, type, lowerId, login, items);
            }
            applyAnimations(entity, type, groupStates, components, scripts);
        }

        entity.add(Scripts.class, scripts);
        entity.add(ViewComponentSet.class, components);
        return entity;
    }

    /**
     * Adds empty sets only where the entity has none, so existing ones are kept.
     */
    public static void ensureScriptComponents(Entity entity) {
        if (!entity.has(ViewComponentSet.class)) {
            entity.add(ViewComponentSet.class, new ViewComponentSet());
        }
        if (!entity.has(Scripts.class)) {
            entity.add(Scripts.class, new Scripts());
        }
    }

    /**
     * Example: path "avatar", key "bob" and file "angry" check
     * "virtualworld/characters/avatar/front-bob-angry"; with a null key the path is
     * "virtualworld/characters/avatar/front-angry". Nothing changes unless that resource exists
     * and so does its name with ".anim" turned into ".vbo"; those two checks differ only for names
     * containing ".anim".
     */
    private static void addStateFrame(SkeletonAnimationStates groupStates, String state, ObjectMap<Object, Object> ob, String path, String key) {
        String file = ob.i("file");
        String skin = key != null ? "virtualworld/characters/" + path + "/" + "front" + "-" + key : "virtualworld/characters/" + path + "/" + "front";
        String actual = skin + "-" + file;
        if (!App.getResourceManager().exists(actual) || !App.getResourceManager().exists(actual.replace(".anim", ".vbo"))) {
            return;
        }
        SkeletonAnimationState existing = groupStates.getState(state);
        // Check if the state has changed
        if (existing != null && existing.getFile("front").equals(actual)) {
            return;
        }

        SkeletonAnimationState skeletonState = new SkeletonAnimationState();
        // Only the part after the last slash is stored, e.g. "front-bob-angry".
        skeletonState.putFile("front", actual.substring(actual.lastIndexOf("/") + 1));
        skeletonState.setLoop(ob.c("loop"));
        String nextState = ob.i("nextState");
        // The next state is kept only if it is already in groupStates, so when no angry-idle file
        // was found, "Angry" gets a null next state.
        skeletonState.setNextState((nextState == null || groupStates.getState(nextState) == null) ? null : nextState);
        groupStates.putState(state, skeletonState);
    }

    // Adds the extra default animation states whose files are present
    private static void addDefaultStates(SkeletonAnimationStates groupStates, String path, final String lowerId, String login, Array<ServerInventory.ServerItem> inventory) {
        // Each idle state is listed before the state whose nextState names it, so it has already
        // been tried when that state is built.
        OrderedMap<String, ObjectMap<Object, Object>> states = new OrderedMap<String, ObjectMap<Object, Object>>();
        states.a("Appear", ObjectMap.a(new Object[]{"file", "appear"}));
        states.a("AngryIdle", ObjectMap.a("file", "angry-idle", "loop", true));
        states.a("Angry", ObjectMap.a("file", "angry", "nextState", "AngryIdle"));
        states.a("MadIdle", ObjectMap.a("file", "mad-idle", "loop", true));
        states.a("Mad", ObjectMap.a("file", "mad", "nextState", "MadIdle"));
        states.a("FightIdle", ObjectMap.a("file", "fight-idle", "loop", true));
        states.a("Fight", ObjectMap.a("file", "fight", "nextState", "FightIdle"));
        for (ObjectMap.b<String, ObjectMap<Object, Object>> kv : states.d()) {
            addStateFrame(groupStates, kv.a, kv.b, path, null);
            addStateFrame(groupStates, kv.a, kv.b, path, login);
            for (ServerInventory.ServerItem i : inventory) {
                // Items whose id starts with "body-" supply keys with that prefix removed, e.g.
                // "body-robot" gives "robot".
                if (i.item_id.startsWith("body-")) {
                    addStateFrame(groupStates, kv.a, kv.b, path, i.item_id.substring("body-".length()));
                }
            }

            // The lowercased id is tried last for every state.
            addStateFrame(groupStates, kv.a, kv.b, path, lowerId);
        }
    }

    public static AnimatedSkeletonFactory createAnimator(String type, Inventory inventory, float scale, SkeletonAnimationStates states) {
        AnimatedSkeletonFactory animator = new AnimatedSkeletonFactory(type);
        animator.setScale(scale);
        animator.applyInventory(inventory);
        // Null states leave setAnimationStates uncalled.
        if (states != null) {
            animator.setAnimationStates(states);
        }
        return animator;
    }

    /**
     * The body path comes from the type, e.g. type "avatar" gives
     * "virtualworld/characters/avatar", and SkeletonAnimationStates resolves the gender-specific
     * group path before the config lookup.
     */
    private static SkeletonAnimationStates loadStates(String type, Gender gender, String animationGroupName) {
        final String body = "virtualworld/characters/" + type;
        animationGroupName = SkeletonAnimationStates.animationGroupPath(body, gender, animationGroupName);

        // Get animations
        return GameContext.getManager(ConfigManager.class).get(AnimationGroupConfig.class).getAnimationStates(body, animationGroupName);
    }

    /**
     * Throws unless the inventory and scale components are present. With null states, the
     * SkeletonAnimationStates already on the entity is used, which refreshInventory relies on. The
     * animator is sized by pixelScale.
     */
    public static void applyAnimations(Entity entity, String type, SkeletonAnimationStates states, ViewComponentSet components, Scripts scripts) {
        if (!entity.has(InventoryFlavor.class)) {
            throw new RuntimeException("Entity must have a HasInventory component for skeleton animations");
        }
        if (!entity.has(ScaleComponent.class)) {
            throw new RuntimeException("Entity must have a Scale component for skeleton animations");
        }

        if (states != null) {
            entity.add(SkeletonAnimationStates.class, states);
        }
        final AnimatedSkeletonFactory animator = createAnimator(type, entity.get(InventoryFlavor.class).getInventory(), entity.get(ScaleComponent.class).pixelScale, entity.get(SkeletonAnimationStates.class));
        components.addComponent(AnimatedSkeletonSkin.class, animator.build());
        scripts.addAll(animator.getScripts());
    }

    /**
     * Rebuilds only when the new inventory is not equal to the current one; the old Scripts and
     * ViewComponentSet are removed and fresh shadow and skeleton sets take their place.
     */
    public static void refreshInventory(Entity entity, final Array<ServerInventory.ServerItem> items) {
        final String type = entity.get(CharacterType.class).typeName;
        final Inventory inventory = InventoryFactory.applyServerItemsFromMaster(items, type, true);
        if (!inventory.equals(entity.get(InventoryFlavor.class).getInventory())) {
            entity.get(InventoryFlavor.class).setInventory(inventory);

            entity.remove(Scripts.class);
            entity.remove(ViewComponentSet.class);

            final ViewComponentSet components = new ViewComponentSet();
            final Scripts scripts = new Scripts();

            applyShadow(entity, components, scripts);
            applyAnimations(entity, type, entity.get(SkeletonAnimationStates.class), components, scripts);

            entity.add(Scripts.class, scripts);
            entity.add(ViewComponentSet.class, components);
        }
    }

    /**
     * gameStats is handled first so a badge can be copied into it; a negative badge makes
     * BadgeCount throw, which createCharacter wraps.
     */
    private static void applyGameStats(ObjectMap<String, Object> map, Entity entity) {
        if (map.a("gameStats")) {
            GameStats.StatsData stats = new GameStats.StatsData(map.g("gameStats"));
            entity.add(GameStats.class, new GameStats(stats));
        }
        if (map.a("badge")) {
            int badgeCount = map.e("badge");
            entity.add(BadgeCount.class, new BadgeCount(badgeCount));

            if (entity.has(GameStats.class)) {
                entity.get(GameStats.class).getStats().setBadgeCount(badgeCount);
            }
        }
    }

    /**
     * Sets both highlight offsets to 0.5 and adds an AtlasReference naming the atlas the sprite
     * draws from.
     */
    private static void addGlowScript(ViewComponentSet components, Scripts scripts) {
        final RegionSprite localCharacterHighlight = new RegionSprite("virtualworld.atlas", "localGlow");
        localCharacterHighlight.offsetY = 0.5f;
        localCharacterHighlight.offsetX = 0.5f;
        scripts.add(null, localCharacterHighlight);
        components.addComponent(AtlasReference.class, new AtlasReference("virtualworld.atlas"));
    }

    /**
     * With no shadow texture for the alias-resolved type, nothing is added, not even
     * EnabledComponent. Once a path exists the TextureRef is always added, but the sprite joins
     * the scripts only when the texture has an origin.
     */
    public static void applyShadow(Entity entity, ViewComponentSet components, Scripts scripts) {
        final String typeName = entity.get(CharacterType.class).typeName;
        final CharacterShadows characterShadows = GameContext.getManager(ConfigManager.class).get(CharacterShadows.class);
        final String path = characterShadows.getCharacterTexture(resolveAlias(typeName));
        if (path == null) {
            // No character shadow
            return;
        }
        ensureScriptComponents(entity);
        entity.add(EnabledComponent.class, new EnabledComponent());

        components.addComponent(TextureRef.class, new TextureRef("shadow", path));
        final SimpleSprite shadow = new SimpleSprite("shadow");
        Vector2 origin = characterShadows.getTextureOrigin(path);
        if (origin != null) {
            shadow.offsetX = origin.x;
            shadow.offsetY = origin.y;
            scripts.add(null, shadow);
        } else {
            Log.print("No origin specified for shadow path=" + path);
        }
    }

    public static void applyBounds(GdxMap<String, Object> bounds_config, Entity entity) {
        // A null config adds nothing; otherwise min and max are built from x, y and z values and
        // Bounds is made from them.
        if (bounds_config != null) {
            final GdxMap<String, Object> min = Preconditions.copyMap(bounds_config.g("min"));
            final Vector3 minV = new Vector3(min.d("x"), min.d("y"), min.d("z"));
            final GdxMap<String, Object> max = Preconditions.copyMap(bounds_config.g("max"));
            final Vector3 maxV = new Vector3(max.d("x"), max.d("y"), max.d("z"));
            entity.add(Bounds.class, new Bounds(minV, maxV));
        }
    }

    private static Gender applyGender(Entity entity) {
        // Gender is derived from the inventory, so applyInventory must run first.
        final Inventory inventory = entity.get(InventoryFlavor.class).getInventory();
        final Gender gender = AppUtils.getConfig(AvatarFlavors.class).getInventoryGender(inventory);
        entity.add(GenderFlavor.class, new GenderFlavor(gender));

        return gender;
    }

    /**
     * The screenScale argument becomes ScaleComponent's scale, the per-character factor; the base
     * scale comes from config for the type and gender.
     */
    public static void applyScale(Entity entity, String type, Gender gender, final float screenScale) {
        final float baseScale = GameContext.getManager(ConfigManager.class).get(TypeScales.class).getScale(type, gender);
        entity.add(ScaleComponent.class, new ScaleComponent(baseScale, screenScale));
    }

    private static void applyInventory(Entity entity, Array<ServerInventory.ServerItem> items, String type) {
        final Inventory inventory = InventoryFactory.applyServerItemsFromMaster(items, type, false);
        entity.add(InventoryFlavor.class, new InventoryFlavor(inventory));
    }

    private static void applyIdleAnimation(Entity entity, String faceDirection) {
        final AnimationState state = new AnimationState();
        entity.add(AnimationState.class, state);
        // Idle starts facing a randomly chosen side, left or right, with the time reset to 0.
        boolean isDirectionLeft = MathUtil.randomBoolean();

        state.setState("Idle", DirectedState.forDirection(isDirectionLeft ? HorizontalDirection.LEFT : HorizontalDirection.RIGHT), true);
        state.setTime(0f);
    }

    private static void applyTypeBounds(Entity entity, String type) {
        final Bounds bounds = GameContext.getManager(ConfigManager.class).get(TypeBounds.class).getBounds(type);
        // Falls back to 1 when no ScaleComponent is present.
        float scale = entity.has(ScaleComponent.class) ? entity.get(ScaleComponent.class).scale : 1f;
        bounds.min.d(scale);
        bounds.max.d(scale);
        entity.add(Bounds.class, bounds);
    }

    /**
     * Remote characters get a SelectableMarker only when the type is null or "avatar" and the id
     * does not start with "-"; e.g. id "-42" gets none. Both branches set the Tappable index, so
     * addDefaultComponents must run first.
     */
    private static void applyPlayerTags(Entity entity, String type, boolean isLocal) {
        if (isLocal) {
            entity.add(LocalPlayer.class, new LocalPlayer());
            entity.add(LocalIndicatorSystem.LocalIndicatorComponent.class, new LocalIndicatorSystem.LocalIndicatorComponent());
            entity.get(Tappable.class).setIndex(Tappable.TapIndex.LOCAL_PLAYER);
            entity.add(PlaceEvent.class, new PlaceEvent());
        } else {
            if ((type == null || type.equals("avatar")) && !entity.id.startsWith("-")) {
                entity.add(SelectableMarker.class, new SelectableMarker());
            }
            entity.add(RemotePlayerMarker.class, new RemotePlayerMarker());
            entity.add(ListenerHolder.class, new ListenerHolder());
            entity.get(Tappable.class).setIndex(Tappable.TapIndex.REMOTE_PLAYER);
        }
    }

    private static void addDefaultComponents(Entity entity) {
        entity.add(AnchorAttachment.class, new AnchorAttachment());
        entity.add(Tappable.class, new Tappable());
        entity.add(ActionComponent.class, new ActionComponent());
    }

    /**
     * Maps a type to its configured alias target via TypeAliases.
     */
    public static String resolveAlias(String type) {
        return GameContext.getManager(ConfigManager.class).get(TypeAliases.class).resolveAlias(type);
    }

    private static void applyAnimatedMover(Entity entity, String type) {
        AnimatedMoverConfig config = GameContext.getManager(ConfigManager.class).get(AnimatedMoverConfig.class);
        AnimatedMover animatedMover = config.getAnimatedMover(type);
        entity.add(AnimatedMover.class, animatedMover);
    }

    public static void applyIndicator(Entity entity, ObjectMap<String, Object> map) {
        if (map.a("indicator")) {
            String indicator = map.i("indicator");
            // Wraps the indicator value in a ClientIndicatorComponent.
            entity.add(ClientIndicatorSystem.ClientIndicatorComponent.class, new ClientIndicatorSystem.ClientIndicatorComponent(indicator));
        }
    }
}
