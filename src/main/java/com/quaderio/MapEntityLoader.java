/*
 * Turns a JSON map description into entities. loadEntities parses the string and builds one entity
 * per record in the entities array through createEntity. It adds a map entity from the
 * collisionMap section and appends a background_music entity on every call. Finally it pairs seat
 * entities through linkSeats. createEntity runs a fixed chain of add helpers, each attaching
 * components when its key or name pattern matches.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.util.Json;
import com.quaderio.vw.config.Places;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.input.Tappable;
import com.quaderio.vw.map.TiledCollisionMap;
import com.quaderio.vw.scripts.Scripts;
import com.quaderio.vw.view.blend.Blend;

/** Creates entities from a json representation. */
public class MapEntityLoader {
    /**
     * Shared converter that the add helpers use to turn nested JSON maps into Vector3 and Blend
     * values.
     */
    private static Json json = new Json();

    /**
     * Optional hook. When it is non-null, loadEntities calls it after each createEntity that
     * succeeds, so it must be set before loading to see those entities.
     */
    public static EntityListener listener = null;

    /** Given a physical map read from JSON file, return a set of entities. */
    public static Array<Entity> loadEntities(String musicTrack, String str) {
        final Array<Entity> entities = new Array<>();
        final JsonReader reader = new JsonReader();
        // Unchecked cast: the parsed root must be an object map, or a ClassCastException ends the
        // whole load.
        final ObjectMap<String, Object> root = (ObjectMap<String, Object>) reader.parse(str);

        if (root.a("entities")) {
            for (ObjectMap<String, Object> data : (Array<ObjectMap<String, Object>>) (Array) root.n("entities")) {
                Entity entity = null;
                // A throwable from createEntity or from the listener goes to bwk.a, and the loop
                // moves on. If createEntity itself failed, entity stays null and the record is
                // left out. If only the listener failed, the created entity is still added.
                try {
                    entity = createEntity(data);
                    if (listener != null) {
                        listener.onEntityCreated(data, entity);
                    }
                } catch (Throwable t) {
                    bwk.a(t);
                }
                if (entity != null) {
                    entities.a(entity);
                }
            }
        }

        // The collision data becomes its own entity named map, appended after all regular
        // entities.
        if (root.a("collisionMap")) {
            final ObjectMap<String, Object> collisionMap = root.g("collisionMap");
            final Entity entity = createCollisionMap(collisionMap);
            if (entity != null) {
                entities.a(entity);
            }
        }

        // The music entity is added on every call, so the returned array always holds at least one
        // entity.
        entities.a(createMusic(musicTrack));
        // Linking runs last because each seat searches the full array, including entities later in
        // the file, for its partner.
        linkSeats(entities);
        return entities;
    }

    /** Create an entity from data map. */
    public static Entity createEntity(ObjectMap<String, Object> entityData) {
        // The id becomes the entity name that later steps match against prefixes and names such as
        // pvp-, pvpmonster-, spawn and cavesign.
        final String id = entityData.i("id");
        final Entity entity = new Entity(id);
        addPosition(entity, entityData);
        addViewComponent(entity, entityData);
        addBounds(entity, entityData);
        addAnchors(entity, entityData);
        addBoundsMarker(entity, entityData);
        addRemote(entity, entityData);
        addSeatMonster(entity, entityData);
        addCaveSign(entity);
        addIndicator(entity, entityData);
        addBlend(entity, entityData);
        addSpawn(entity, entityData);

        return entity;
    }

    /**
     * Builds an AnchorPointSet only for a non-empty anchors list; an empty or missing list adds
     * nothing.
     */
    private static void addAnchors(Entity entity, ObjectMap<String, Object> data) {
        if (data.a("anchors")) {
            if (data.n("anchors").size > 0) {
                final AnchorPoint[] anchors = new AnchorPoint[data.n("anchors").size];
                int i = 0;

                for (ObjectMap<String, Object> anchorData : data.n("anchors")) {
                    final Vector3 position = json.fromObject(Vector3.class, anchorData.g("position"));
                    // The anchor name is avatarState with every Left, Right, Back and Front
                    // removed, while the DirectedState is parsed from the full string. For
                    // example, SitLeftFront gives the name Sit. A null avatarState gives a null
                    // name.
                    final String name = stripDirection(anchorData.i("avatarState"));
                    final DirectedState state = DirectedState.parseFullState(anchorData.i("avatarState"));
                    // Stays null when jumpPositions is missing or empty.
                    Vector3 jumpPositions[] = null;

                    if (anchorData.a("jumpPositions") && anchorData.n("jumpPositions").size > 0) {
                        jumpPositions = new Vector3[anchorData.n("jumpPositions").size];
                        int j = 0;

                        for (ObjectMap<String, Object> jumpPosData : anchorData.n("jumpPositions")) {
                            final Vector3 jumpPosition = json.fromObject(Vector3.class, jumpPosData);
                            jumpPositions[j] = jumpPosition;
                            j++;
                        }
                    }

                    // Anchors whose name contains Sit enter with a Sit transition and all others
                    // with Jump; a null name also gets Jump. The second transition is always Jump.
                    final String intoSitTransition = (name != null && name.contains("Sit")) ? "Sit" : "Jump";
                    final String sitTransition = "Jump";

                    anchors[i] = new AnchorPoint(name, intoSitTransition, sitTransition, state, position, jumpPositions);
                    ++i;
                }

                final AnchorPointSet set = new AnchorPointSet(anchors);

                // Entities named pvpmonster- still get the anchor set but no Tappable, priority or
                // offset. Names starting pvp- get priority 1.0 on every anchor as well as the
                // Tappable.
                if (!entity.name.startsWith("pvpmonster-")) {
                    entity.put(Tappable.class, new Tappable());

                    if (entity.name.startsWith("pvp-")) {
                        for (AnchorPoint anchor : anchors) {
                            anchor.setPriority(1.0f);

                            // A pvp- seat with left anywhere in its name gets offset (2.5, 1.5,
                            // 2.5). Every other pvp- seat gets the mirrored (-2.5, 1.5, -2.5).
                            if (entity.name.contains("left")) {
                                anchor.setOffset(new Vector3(2.5f, 1.5f, 2.5f));
                            } else {
                                anchor.setOffset(new Vector3(-2.5f, 1.5f, -2.5f));
                            }
                        }
                    }
                }

                entity.put(AnchorPointSet.class, set);
            }
        }
    }

    /**
     * Only a GameSeat with anchors whose name splits on dashes into exactly three parts beginning
     * with pvp qualifies, for example pvp-1-left. It gets a ParentComponent, which linkSeats later
     * pairs. It also gets a FollowerAnchor naming pvpmonster-1-left.
     */
    private static void addSeatMonster(Entity entity, ObjectMap<String, Object> data) {
        if (data.a("anchors") && data.a("class") && data.i("class").endsWith(".GameSeat")) {
            final String[] parts = entity.name.split("-");
            if (parts.length == 3 && parts[0].equals("pvp")) {
                entity.put(ParentComponent.class, new ParentComponent());
                entity.put(FollowerSystem.FollowerAnchor.class, new FollowerSystem.FollowerAnchor(entity.name.replace("pvp-", "pvpmonster-")));
            }
        }
    }

    /**
     * Reads viewComponent.blend and sets it on entity.view only when it differs from
     * Blend.DEFAULT, so a default blend leaves the view untouched.
     */
    private static void addBlend(Entity entity, ObjectMap<String, Object> entityData) {
        if (entityData.a("viewComponent")) {
            final ObjectMap<String, Object> viewData = entityData.g("viewComponent");
            if (viewData.a("blend")) {
                final ObjectMap<String, Object> colorData = viewData.g("blend");
                Blend blend = json.fromObject(com.quaderio.vw.view.blend.Blend.class, colorData);
                if (!blend.equals(com.quaderio.vw.view.blend.Blend.DEFAULT)) {
                    entity.view.setBlend(blend);
                }
            }
        }
    }

    /**
     * When minBounds or maxBounds is given, the values are applied to the matching corner of a new
     * Bounds. Without either key, an entity that already has a ViewComponentSet still gets an
     * empty Bounds.
     */
    private static void addBounds(Entity entity, ObjectMap<String, Object> data) {
        if (data.a("minBounds") || data.a("maxBounds")) {
            final Bounds bounds = new Bounds();
            if (data.a("minBounds")) {
                bounds.min.i(json.fromObject(Vector3.class, data.g("minBounds")));
            }
            if (data.a("maxBounds")) {
                bounds.max.i(json.fromObject(Vector3.class, data.g("maxBounds")));
            }
            entity.put(Bounds.class, bounds);
        } else if (entity.has(ViewComponentSet.class)) {
            entity.put(Bounds.class, new Bounds());
        }
    }

    /**
     * An entity whose class ends with BoundsMarker gets CameraZoomLimits of 0.5 and 1.4. It also
     * gets an empty Bounds and ViewComponentSet, but only where earlier steps have not already
     * attached them.
     */
    private static void addBoundsMarker(Entity entity, ObjectMap<String, Object> data) {
        String className = data.i("class");
        if (className.endsWith("BoundsMarker")) {
            entity.put(CameraZoomLimits.class, new CameraZoomLimits(0.5f, 1.4f));
            if (!entity.has(Bounds.class)) {
                entity.put(Bounds.class, new Bounds());
            }
            if (!entity.has(ViewComponentSet.class)) {
                entity.put(ViewComponentSet.class, new ViewComponentSet());
            }
        }
    }

    private static void addIndicator(Entity entity, ObjectMap<String, Object> data) {
        if (data.a("indicatorOffset")) {
            final Vector3 offset = json.fromObject(Vector3.class, data.g("indicatorOffset"));
            entity.put(IndicatorOffsetComponent.class, new IndicatorOffsetComponent(offset));
        }
    }

    private static void addPosition(Entity entity, ObjectMap<String, Object> data) {
        if (data.a("position")) {
            entity.put(Position.class, new Position(json.fromObject(Vector3.class, data.g("position"))));
        }
    }

    private static void addRemote(Entity entity, ObjectMap<String, Object> data) {
        if (data.a("remote") && data.c("remote")) {
            entity.put(RemotePlayerMarker.class, new RemotePlayerMarker());
        }
    }

    private static void addSpawn(Entity entity, ObjectMap<String, Object> data) {
        // Any name starting with spawn, such as spawn or spawn2, gets a SpawnMarker.
        if (entity.name.startsWith("spawn")) {
            entity.put(SpawnMarker.class, new SpawnMarker());
        }
    }

    /**
     * Runs after addAnchors, so a cavesign whose anchors already gave it a Tappable keeps that one
     * without the cave tag.
     */
    private static void addCaveSign(Entity entity) {
        if (entity.name.equals("cavesign")) {
            if (!entity.has(Tappable.class)) {
                final Tappable tappable = new Tappable();
                tappable.setTag("cave");
                entity.put(Tappable.class, tappable);
            }
        }
    }

    /**
     * Replaces any AnimationState, ViewComponentSet and Scripts on the entity with new ones, then
     * fills them from the assets and scripts maps. Raster assets whose background file is swapped
     * for a small variant are recorded in backgroundsMap. The drawRaster branch later reads that
     * map to double the scale.
     */
    private static void addViewComponent(Entity entity, ObjectMap<String, Object> entityData) {
        if (entityData.a("viewComponent")) {
            final ObjectMap<String, Object> viewData = entityData.g("viewComponent");
            entity.put(AnimationState.class, new AnimationState());
            entity.put(ViewComponentSet.class, new ViewComponentSet());
            entity.put(Scripts.class, new Scripts());

            final ViewComponentSet viewComponentSet = entity.get(ViewComponentSet.class);
            final Scripts scripts = entity.get(Scripts.class);

            final ObjectMap<String, Object> assetData = viewData.g("assets");
            // Names of raster assets whose image was replaced by a smaller file, looked up by
            // drawRaster commands below.
            ObjectMap<String, Boolean> backgroundsMap = new ObjectMap<>();
            if (assetData != null) {
                for (String assetName : assetData.g()) {
                    final ObjectMap<String, Object> data = assetData.g(assetName);
                    final String cls = data.i("class");
                    if (cls.endsWith("RasterImageAsset")) {
                        String assetFile = data.i("imageFile").replace("/./", "/");
                        // Raster textures start enabled. Any file with background in its path ends
                        // up disabled, because both background branches set bg to false.
                        boolean bg = true;
                        if (assetFile.endsWith("background.png")) {
                            Log.logVerboseFormat("We have a background.png: %s", assetFile);
                            // For a path ending background.png, the candidates are tried in order:
                            // backgroundsmall.png, then the original if it exists, then
                            // background_small.png. It throws only when none of these is found.
                            // The small candidates are lowercased; the original path is not.
                            String smallFile = assetFile.replace("background.png", "backgroundsmall.png").toLowerCase();
                            if (App.getFileSystem().exists(smallFile)) {
                                Log.logVerboseFormat("Exists as: %s", smallFile);
                                assetFile = smallFile;
                                backgroundsMap.a(assetName, true);
                            } else if (App.getFileSystem().exists(assetFile)) {

                            } else {
                                Log.logVerboseFormat("Does not exist as: %s", smallFile);
                                smallFile = assetFile.replace("background.png", "background_small.png").toLowerCase();
                                if (App.getFileSystem().exists(smallFile)) {
                                    Log.logVerboseFormat("Exists as: %s", smallFile);
                                    assetFile = smallFile;
                                    backgroundsMap.a(assetName, true);
                                } else {
                                    Log.logVerboseFormat("Does not exist as: %s", smallFile);
                                    if (App.getFileSystem().find(assetFile) == null) {
                                        throw new RuntimeException("No background, img=" + assetFile);
                                    }
                                }
                            }
                            bg = false;
                        } else if (assetFile.contains("background")) {
                            // Numbered backgrounds background_0.png to background_4.png are
                            // swapped only when the original is missing. For example, a missing
                            // background_2.png falls back to background_2small.png if that exists.
                            for (int i = 0; i < 5 ; i++) {
                                if (assetFile.endsWith("background_" + i + ".png")) {
                                    if (!App.getFileSystem().exists(assetFile)) {
                                        String tempPath = assetFile.replace(".png", "small.png");
                                        if (App.getFileSystem().exists(tempPath)) {
                                            assetFile = tempPath;
                                            backgroundsMap.a(assetName, true);
                                            break;
                                        }
                                    }
                                }
                            }
                            bg = false;
                        }
                        final TextureRef textureRef = new TextureRef(assetName, assetFile);
                        textureRef.setEnabled(bg);
                        viewComponentSet.addComponent(TextureRef.class, textureRef);
                    } else if (cls.endsWith("SvgAtlasImageAsset")) {
                        // Raster and atlas paths have /./ collapsed to /, while SvgImageAsset
                        // paths are used as given.
                        final String assetFile = data.i("imageFile").replace("/./", "/");
                        final SvgAtlasAsset svgAsset = new SvgAtlasAsset(assetName, assetFile, data.i("atlasName"));
                        viewComponentSet.addComponent(SvgAtlasAsset.class, svgAsset);
                    } else if (cls.endsWith("SvgImageAsset")) {
                        // Entries of findColors and replaceColors are stripped of #, so #ff0000
                        // becomes ff0000, and are written back at the same list positions.
                        final SvgTextureAsset svgAsset = new SvgTextureAsset(assetName, data.i("imageFile"));
                        svgAsset.textureNames = data.p("findColors");
                        if (svgAsset.textureNames != null) {
                            for (int i = 0; i < svgAsset.textureNames.size; i++) {
                                String name = svgAsset.textureNames.b(i).replace("#", "");
                                svgAsset.textureNames.b(i, name);
                            }
                        }

                        svgAsset.animationNames = data.p("replaceColors");
                        if (svgAsset.animationNames != null) {
                            for (int i = 0; i < svgAsset.animationNames.size; i++) {
                                String name = svgAsset.animationNames.b(i).replace("#", "");
                                svgAsset.animationNames.b(i, name);
                            }
                        }
                        viewComponentSet.addComponent(SvgTextureAsset.class, svgAsset);
                    } else {
                        Log.logErrorArgs("Unknown viewComponent class=%s", cls);
                    }
                }
            }

            final ObjectMap<String, Object> scriptData = viewData.g("scripts");
            if (scriptData != null) {
                for (String scriptName : scriptData.g()) {
                    final ObjectMap<String, Object> data = scriptData.g(scriptName);
                    // A script named Default is stored as default, the same key ActorEntityFactory
                    // uses.
                    if (scriptName.equals("Default")) {
                        scriptName = "default";
                    }
                    final Array<Array<String>> commands = (Array<Array<String>>) data.b("commands");
                    if (commands != null) {
                        for (Array<String> command : commands) {
                            // Each command is a string array: command name, asset name, then
                            // optional flipX, flipY and scale. drawRaster also takes optional
                            // offsetX and offsetY. A missing flip is false and a missing scale is
                            // 1.
                            final String cmd = command.b(0);
                            if (cmd.equals("drawAtlas")) {
                                final SvgAtlasComponent script = new SvgAtlasComponent(command.b(1));
                                script.flipX = command.size >= 3 && command.b(2).equals("true");
                                script.flipY = command.size >= 4 && command.b(3).equals("true");
                                // Float.valueOf throws on a non-numeric scale. loadEntities
                                // catches that, and the whole entity is dropped.
                                script.scaleX = script.scaleY = command.size >= 5 ? Float.valueOf(command.b(4)) : 1.0f;
                                scripts.add(scriptName, script);
                            } else if (cmd.equals("drawRaster")) {
                                final TextureSprite script = new TextureSprite(command.b(1));
                                script.flipX = command.size >= 3 && command.b(2).equals("true");
                                script.flipY = command.size >= 4 && command.b(3).equals("true");
                                script.scaleX = script.scaleY = command.size >= 5 ? Float.valueOf(command.b(4)) : 1.0f;
                                // Offsets and the origin of (-0.5, 0.5) are set only when an
                                // offset is given. With exactly six elements, offsetY is 0.
                                if (command.size >= 6) {
                                    script.offsetX = command.size >= 6 ? Float.valueOf(command.b(5)) : 0;
                                    script.offsetY = command.size >= 7 ? Float.valueOf(command.b(6)) : 0;
                                    script.originX = -0.5f;
                                    script.originY = 0.5f;
                                }
                                String asset = command.b(1);
                                // A command drawing a swapped small background with scale 1.5 ends
                                // up at scale 3.0 on both axes.
                                if (backgroundsMap != null && command != null && command.size >= 2 && backgroundsMap.c(asset)) {
                                    script.scaleX *= 2.0f;
                                    script.scaleY *= 2.0f;
                                }
                                scripts.add(scriptName, script);
                            } else if (cmd.equals("draw")) {
                                final SvgImageComponent script = new SvgImageComponent(command.b(1));
                                script.flipX = command.size >= 3 && command.b(2).equals("true");
                                script.flipY = command.size >= 4 && command.b(3).equals("true");
                                script.scaleX = script.scaleY = command.size >= 5 ? Float.valueOf(command.b(4)) : 1.0f;
                                scripts.add(scriptName, script);
                            } else {
                                Log.logErrorArgs("Unknown script command=%s", cmd);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Always named background_music. Places.getMusicPath turns the track name into the path stored
     * on the component.
     */
    private static Entity createMusic(String musicTrack) {
        final Entity entity = new Entity("background_music");
        final String track = Places.getMusicPath(musicTrack);
        entity.put(BackgroundMusicComponent.class, new BackgroundMusicComponent(track));
        return entity;
    }

    /**
     * tilesOnX, tilesOnZ and tileSize are read as ints. A missing tiles array leaves the
     * TiledCollisionMap as it was constructed.
     */
    private static Entity createCollisionMap(ObjectMap<String, Object> data) {
        final int tilesOnX = data.e("tilesOnX");
        final int tilesOnZ = data.e("tilesOnZ");
        final int tileSize = data.e("tileSize");

        final TiledCollisionMap collisionMap = new TiledCollisionMap(tilesOnX, tilesOnZ, tileSize);
        final Array<Array<Boolean>> tiles = (Array<Array<Boolean>>) data.b("tiles");
        if (tiles != null) {
            int i = 0;
            for (Array<Boolean> tilesZ : tiles) {
                int j = 0;
                // With tileSize 32, the entry tiles[2][3] is set at x (2 + 0.5) * 32 = 80 and z (3
                // + 0.5) * 32 = 112.
                for (boolean member : tilesZ) {
                    // Outer array index is x and inner index is z, at y 0; each goes in as the
                    // world centre of its tile.
                    collisionMap.setTile((i + 0.5f) * tileSize, 0, (j + 0.5f) * tileSize, member);
                    j++;
                }
                i++;
            }
        }

        final Entity e = new Entity("map");
        e.put(MapComponent.class, new MapComponent(collisionMap));
        return e;
    }

    /**
     * Pairs any two ParentComponent entities whose names share the first two dash parts, such as
     * pvp-1-left and pvp-1-right, making each the other's parent. The nested loop visits each pair
     * from both sides, so the same links are set twice.
     */
    private static void linkSeats(Array<Entity> entities) {
        for (int i = 0; i < entities.size; i++) {
            final Entity entity1 = entities.b(i);

            if (entity1.has(ParentComponent.class)) {
                final String[] parts1 = entity1.name.split("-");

                for (int j = 0; j < entities.size; j++) {
                    if (i == j) {
                        continue;
                    }

                    final Entity entity2 = entities.b(j);

                    if (entity2.has(ParentComponent.class)) {
                        final String[] parts2 = entity2.name.split("-");

                        if (parts1[0].equals(parts2[0]) && parts1[1].equals(parts2[1])) {
                            final ParentComponent parent1 = entity1.get(ParentComponent.class);
                            final ParentComponent parent2 = entity2.get(ParentComponent.class);

                            parent1.setParent(parent2);
                            parent2.setParent(parent1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it removes every occurrence of each direction word,
     * so WalkBackLeft becomes Walk.
     */
    private static String stripDirection(String animName) {
        return animName != null ? animName.replace("Left", "").replace("Right", "").replace("Back", "").replace("Front", "") : null;
    }

    /** Interface for intercepting entity creation. */
    public interface EntityListener {
        /** Called when the entity is created. */
        void onEntityCreated(ObjectMap<String, Object> data, Entity entity);
    }
}
