/*
 * Describes, as AssetBundle entries, what a game must load before it plays. createBaseBundle lists
 * shared atlases, textures, sounds and fonts, partly found by reflecting over the static String
 * fields of nested classes of G. createGameBundle lists what one GameContext needs, taken from its
 * debug flag, rewards, tutorial, intro style, setlist, song, chart, roster, emotes and overlays.
 * Dancer buttons, keyview pngs and affinity icons are gathered into one packed atlas entry keyed
 * by buildPihsKey.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.game.play.tutorial.GameTutorialStep;
import com.quaderio.debug.Log;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.gen.G;
import com.quaderio.vw.api.Reward;

import java.lang.reflect.Field;

public final class GameAssets {
    public static final Color GREEN = Color.a("2ec990");

    /**
     * Reads every declared field of type String with get(null), so only static fields are
     * expected. The text after the last dot, lowercased, picks the loader. For example,
     * "sfx/Hit.OGG" gives "ogg" and is added as a Sound. A path with no dot yields the whole
     * lowercased path, which matches no case and is skipped.
     */
    public static void loadFieldAssets(AssetBundle bundle, Class<?> clazz, String... nonBundleTextures) {
        for (Field f : clazz.getDeclaredFields()) {
            final Class<?> fc = f.getType();
            if (fc == String.class) {
                try {
                    String path = (String) f.get(null);
                    boolean excluded = false;
                    // Exclusion compares whole paths for exact equality; a partial or differently
                    // cased path is not excluded.
                    for (String name : nonBundleTextures) {
                        if (path.equals(name)) {
                            excluded = true;
                            break;
                        }
                    }
                    if (excluded) {
                        continue;
                    }

                    final String baseName = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                    switch (baseName) {
                        case "atlas":
                            bundle.add(TextureAtlasAsset.class, path, new AtlasLoaders.AtlasLoader());
                            break;
                        case "png":
                            // Fields whose names end in "_png" are not loaded as textures
                            if (!f.getName().endsWith("_png")) {
                                bundle.add(Texture.class, path, new TextureLoader());
                            }
                            break;
                        case "wav":
                        case "ogg":
                        case "m4a":
                            bundle.add(Sound.class, path, new SoundLoader.SoundParams());
                            break;
                        case "fnt":
                            bundle.add(BitmapFont.class, path, new BitmapFontLoader.Params());
                            break;
                        default:
                            break;
                    }
                } catch (final IllegalArgumentException | IllegalAccessException e) {
                    // Reflection failures are rethrown unchecked, wrapping the cause, so one
                    // unreadable field aborts building the whole bundle.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Creates the bundle of assets that are common to every game.
     */
    public static AssetBundle createBaseBundle() {
        final AssetBundle bundle = new AssetBundle();
        bundle.add(TextureAtlasAsset.class, "game/game.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(TextureAtlasAsset.class, "game/tapsAbove.atlas", new AtlasLoaders.AtlasLoader());

        bundle.add(TextureAtlasAsset.class, "game/boost.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(TextureAtlasAsset.class, "game/activeHolder.atlas", new AtlasLoaders.AtlasLoader());

        bundle.add(TextureAtlasAsset.class, "game/challenges.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Texture.class, "game/game/laneBackground.jpg", new TextureLoader());

        loadFieldAssets(bundle, G.audio.class);
        loadFieldAssets(bundle, G.audio.mines.class);
        loadFieldAssets(bundle, G.audio.collectibles.class);
        loadFieldAssets(bundle, G.audio.judgements.class);
        loadFieldAssets(bundle, G.audio.catch_.class);
        loadFieldAssets(bundle, G.wave.class);
        // The lane background path is passed as excluded; it is already added explicitly above
        // with its own TextureLoader.
        loadFieldAssets(bundle, G.game.class, "game/game/laneBackground.jpg");
        loadFieldAssets(bundle, G.pvp.class);
        bundle.add(Texture.class, "ui/toast/live.png", new TextureLoader());

        return bundle;
    }

    /**
     * Creates the bundle of assets needed by the given game.
     */
    public static AssetBundle createGameBundle(GameContext game) {
        // Every helper appends to the same bundle. addAvatarTextures and addAnimationAssets both
        // add the same active-icon Texture path for each slot that has an active.
        AssetBundle bundle = new AssetBundle();
        addDebugAssets(game, bundle);
        addRewardAssets(game, bundle);
        addTutorialAssets(game, bundle);
        addAnimationAssets(game, bundle);
        addKeyviewAtlas(game, bundle);
        addAvatarTextures(game, bundle);
        addSongAssets(game, bundle);
        addParticipantImages(game, bundle);
        addEmbTextures(game, bundle);
        addOverlayTextures(game, bundle);
        OrbListView.loadAssets(game, bundle);
        return bundle;
    }

    /**
     * Appends each slot's idol id followed by '#', the last one included. For example, slots "a1"
     * then "b2" give "pihs_a1#b2#", and an empty setlist gives "pihs_". Slot order matters: the
     * same idols in another order give a different key.
     */
    public static String buildPihsKey(final GameContext game) {
        final StringBuilder key = new StringBuilder("pihs_");

        for (final Setlist.Slot entry : game.getSetlist().getSlots()) {
            key.append(entry.getIdolId());
            key.append('#');
        }

        return key.toString();
    }

    public static String getActiveIconPath(final String activeId) {
        // Appends ".png" to the id before the lookup, so "dash" is looked up as "dash.png".
        return G.actives.icons.get(activeId + ".png");
    }

    public static String getAffinityIconPath(final Affinity aff) {
        return Assets.UiPaths.AffinityPaths.AffinityCircularPaths.affinityCircularPath(aff.id + ".png");
    }

    public static String getDancerButtonPath(final String idolId) {
        final String path = G.get("idols/" + idolId + ".png");
        // A missing image does not fail loading. It is logged with its path and id, and
        // "debug/error.png" is returned in its place.
        if (App.getResourceManager().exists(path)) {
            return path;
        }
        Log.logErrorArgs("Cannot find Dancer button image at path=%s id=%s", path, idolId);
        return "debug/error.png";
    }

    public static String getNotesAtlasPath(final Affinity affinity) {
        // Built from the affinity's symbol plus ".atlas", not from its id as the affinity icon
        // path is.
        return G.notes.get(affinity.getSymbol() + ".atlas");
    }

    /** Adds the png paths held by the String fields of the class to the atlas params */
    private static void addPngFields(final TextureAtlasLoader.TextureAtlasParams params, final Class<?> clazz) {
        // Uses the same scan as loadFieldAssets but keeps only png paths, adds them to atlas
        // params rather than to a bundle, and has no exclusion list.
        for (final Field f : clazz.getDeclaredFields()) {
            final Class<?> fc = f.getType();
            if (fc == String.class) {
                try {
                    final String path = (String) f.get(null);
                    final String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                    switch (ext) {
                        case "png":
                            if (!f.getName().endsWith("_png")) {// Fields whose names end in "_png" are skipped
                                params.addPath(path);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (final IllegalArgumentException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static void addEmbTextures(final GameContext game, final AssetBundle bundle) {
        for (final Emotes.Entry e : game.getEmotes().getEntries()) {
            addRewardAsset(bundle, e.getReward());
        }
    }

    private static void addOverlayTextures(final GameContext game, final AssetBundle bundle) {
        // A match with no overlays contributes nothing.
        if (game.getMatch().getOverlays() == null) {
            return;
        }
        for (Overlay o : game.getMatch().getOverlays().getItems()) {
            addRewardAsset(bundle, o.getReward());
        }
    }

    private static void addAvatarTextures(final GameContext game, final AssetBundle bundle) {
        for (final Setlist.Slot entry : game.getSetlist().getSlots()) {
            final ActiveSkill active = entry.getActive();
            if (active != null) {
                final String path = getActiveIconPath(active.getId());
                bundle.add(Texture.class, path, new TextureLoader());
            }
        }
    }

    private static void addKeyviewAtlas(final GameContext game, final AssetBundle bundle) {
        // Gathers into one params object, created with RGBA8888 and 1024, 1024, the dancer button
        // of each slot, the png fields of G.keyview, and a circular icon for every Affinity value.
        // The entry is keyed by buildPihsKey, so setlists with the same idols in the same order
        // produce the same key.
        final TextureAtlasLoader.TextureAtlasParams params = new TextureAtlasLoader.TextureAtlasParams(Pixmap.Format.RGBA8888, 1024, 1024);
        for (final Setlist.Slot entry : game.getSetlist().getSlots()) {
            final String path = getDancerButtonPath(entry.getIdolId());
            params.addPath(path);
        }
        addPngFields(params, G.keyview.class);
        for (final Affinity affinity : Affinity.values()) {
            params.addPath(Assets.UiPaths.AffinityPaths.AffinityCircularPaths.affinityCircularPath(affinity.id + ".png"));
        }
        bundle.add(PackedAtlas.Result.class, buildPihsKey(game), params);
    }

    private static void addAnimationAssets(GameContext game, AssetBundle bundle) {
        // Only the ANIMATE intro needs the idol appear animation and the intro burst atlas; every
        // other value adds neither.
        switch (game.getAppearance().getIdolIntro()) {
            case ANIMATE:
                bundle.add(Flanimation.class, "game/animations/idol/appear.flanim", new FlanimationLoader.FlanimationKey());
                bundle.add(TextureAtlasAsset.class, "game/introBurst.atlas", new AtlasLoaders.AtlasLoader());
                break;
            default:
                break;
        }

        // Like addAvatarTextures, this skips slots that have no active.
        for (Setlist.Slot keyInfo : game.getSetlist().getSlots()) {
            if (keyInfo.getActive() == null) {
                continue;
            }
            final String active = keyInfo.getActiveId();
            final String path = GameAssets.getActiveIconPath(active);
            bundle.add(Texture.class, path, new TextureLoader());
        }

        // The icon for the song's own affinity is always added, whatever the intro style.
        final String affinityPath = getAffinityIconPath(game.getSong().getAffinity());
        bundle.add(Texture.class, affinityPath, new TextureLoader());
    }

    private static void addDebugAssets(final GameContext game, final AssetBundle bundle) {
        // The debug atlas and font are bundled only in debug mode.
        if (game.isDebugMode()) {
            bundle.add(TextureAtlasAsset.class, "game/debug.atlas", new AtlasLoaders.AtlasLoader());
            bundle.add(BitmapFont.class, "debug/font.fnt", new BitmapFontLoader.Params());
        }
    }

    private static void addRewardAssets(final GameContext game, final AssetBundle bundle) {
        // A null reward set adds nothing.
        if (game.getRewards() != null) {
            for (final Reward rewardAsset : game.getRewards().getAll()) {
                addRewardAsset(bundle, rewardAsset);
            }
        }
    }

    private static void addParticipantImages(final GameContext game, final AssetBundle bundle) {
        if (game.getMatch().getRoster() != null) {
            for (final Participant player : game.getMatch().getRoster().getParticipants()) {
                // Participants without an image, or without a leaderboard value, are skipped; the
                // leaderboard value itself is used as the texture path.
                if (player.image != null && player.image.getLeaderboard() != null) {
                    bundle.add(Texture.class, player.image.getLeaderboard(), new TextureLoader());
                }
            }
        }
    }

    private static void addSongAssets(final GameContext game, final AssetBundle bundle) {
        // The song's own notes atlas is always added. Each chart song then adds the atlas for its
        // affinity, so chart songs sharing an affinity add the same path again.
        final String defaultAffinityAtlasPath = getNotesAtlasPath(game.getSong().getAffinity());
        bundle.add(TextureAtlasAsset.class, defaultAffinityAtlasPath, new AtlasLoaders.AtlasLoader());

        if (game.getChart() != null) {
            for (final Song remix : game.getChart().getSongs()) {
                final String remixAtlasPath = getNotesAtlasPath(remix.getAffinity());
                bundle.add(TextureAtlasAsset.class, remixAtlasPath, new AtlasLoaders.AtlasLoader());
            }
        }
    }

    private static void addRewardAsset(final AssetBundle bundle, final Reward rewardAsset) {
        // The RewardBuilderRegistry chooses the descriptor. When it returns null, the reward is
        // only logged and the rest of the bundle still builds.
        final AssetDescriptor assetPresenter = App.getManager(RewardBuilderRegistry.class).createDefaultAsset(rewardAsset);
        if (assetPresenter != null) {
            bundle.add(assetPresenter);
        } else {
            Log.logErrorArgs("Unable to find AssetDescriptor for rewardAsset=" + rewardAsset);
        }
    }

    private static void addTutorialAssets(final GameContext game, final AssetBundle bundle) {
        // The finger atlas is added whenever a tutorial exists, even if no step carries loot.
        if (game.getTutorial() != null) {
            for (GameTutorialStep step : game.getTutorial().getSteps()) {
                final GdxMap<String, Object> params = step.getParams();
                // Steps whose params are null, or for which params.a("notes") is false, are
                // skipped. For the others, each map in params.h("notes") for which a("loot") holds
                // is parsed with Reward.fromMap.
                if (params == null || !params.a("notes")) {
                    continue;
                }
                for (final GdxMap<String, Object> note : params.h("notes")) {
                    if (note.a("loot")) {
                        final Reward reward = Reward.fromMap(note.g("loot"));
                        addRewardAsset(bundle, reward);
                    }
                }
            }
            bundle.add(TextureAtlasAsset.class, "game/tutorialFinger.atlas", new AtlasLoaders.AtlasLoader());
        }
    }

    /**
     * Private constructor; the class holds only static members.
     */
    private GameAssets() {
    }
}
