/*
 * Serves the UI art one atlas per enum: each constant stands for one region of its atlas and hands
 * that region to Art as a lower-case key. Each enum keeps its atlas path in ATLAS and its key in
 * name, and every method passes both to Art. Static methods build an AssetDescriptor or
 * AssetBundle that asks for the atlas to be loaded and never read the app. Instance methods fetch
 * a Drawable, ImageWidget, NinePatch or TextureRegion from the app's asset manager, so init must
 * run and the atlas must be loaded before a constant's art is requested.
 */
package com.quaderio.gen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.AssetDescriptor;
import com.quaderio.ImageWidget;
import com.quaderio.TextureRegion;
import com.quaderio.assets.AssetBundle;

import java.util.Locale;

/**
 * The art of the UI, one enum an atlas: each constant names a region of the atlas (the constant in lower
 * case) and hands it out as a drawable, region, nine-patch or image; the static members describe the atlas
 * for an asset bundle.
 */
public final class A {
    /**
     * A only groups nested types and init, so it is never instantiated.
     */
    private A() {
    }

    /** Sets the app whose asset manager holds the atlases. */
    public static void init(App app) {
        // Art keeps the app in one static field that the lookups of both A and ArtAssets read, so
        // this must run before any instance method of any enum; the descriptor and bundle methods
        // work without it.
        Art.app = app;
    }

    /**
     * Keys here are medal, medal_big and stage_frame; arena and ui are the only enums in A that
     * also hand out a NinePatch.
     */
    public enum arena {
        MEDAL, MEDAL_BIG, STAGE_FRAME;

        /**
         * This path goes both into the loading descriptor and into the asset-manager lookup, so a
         * region is only found if this exact path was loaded.
         */
        private static final String ATLAS = "arena.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        /**
         * Builds a new descriptor on each call, with its own AtlasLoader; queue it with the asset
         * manager before asking a constant for art.
         */
        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        /**
         * Gives the same kind of descriptor as a(), for the same atlas path.
         */
        public static AssetDescriptor<?, ?> all() {
            return Art.descriptor(ATLAS);
        }

        /**
         * Goes through the Skin that Art caches for this atlas, so repeated calls for the same
         * atlas reuse one Skin.
         */
        public Drawable c() {
            return Art.drawable(ATLAS, name);
        }

        /**
         * Same lookup as c() and drawable(); any of the three may be used.
         */
        public Drawable create() {
            return Art.drawable(ATLAS, name);
        }

        public Drawable drawable() {
            return Art.drawable(ATLAS, name);
        }

        /**
         * Skips the Skin and asks the atlas itself for the patch, so the region must carry
         * nine-patch splits.
         */
        public NinePatch ninePatch() {
            return Art.patch(ATLAS, name);
        }
    }

    /**
     * Unlike most enums here, a() returns an AssetBundle that wraps the descriptor rather than the
     * bare descriptor.
     */
    public enum benchmarkRewards {
        BACKGROUND, CARET;

        private static final String ATLAS = "benchmarkRewards.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetBundle a() {
            return Art.bundle(ATLAS);
        }

        /**
         * Null scaling and null color make Art use the ImageWidget constructor without scaling and
         * leave the widget's color as constructed.
         */
        public ImageWidget c() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * The only key is tack, and this enum offers no descriptor; ArtAssets.chat names the same
     * chat.atlas path and does provide one.
     */
    public enum chat {
        TACK;

        private static final String ATLAS = "chat.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        /**
         * Builds a new ImageWidget on each call around the drawable for tack.
         */
        public ImageWidget image() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    public enum common {
        CHECK_TEXT_OFF, CHECK_TEXT_ON, CIRCLE, FILLED_HEXAGON, ROUNDED_BUTTON, ROUNDED_BUTTON_OUTLINE, ROUNDED_BUTTON_OUTLINE_MEDIUM, ROUNDED_BUTTON_OUTLINE_SMALL, ROUNDED_BUTTON_SMALL, ROUNDED_PROGRESS_BAR, ROUNDED_SQUARE;

        private static final String ATLAS = "common.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        /**
         * a() and all() both build the same descriptor for common.atlas; assets() wraps one in an
         * AssetBundle.
         */
        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> all() {
            return Art.descriptor(ATLAS);
        }

        public static AssetBundle assets() {
            return Art.bundle(ATLAS);
        }

        public Drawable drawable() {
            return Art.drawable(ATLAS, name);
        }

        /**
         * This a(Color) is an instance overload and is unrelated to the static a(), which loads
         * the atlas; this one makes an image of one constant with its color set.
         */
        public ImageWidget a(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        /**
         * Same drawable lookup as drawable().
         */
        public Drawable b() {
            return Art.drawable(ATLAS, name);
        }

        public ImageWidget createImage() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * createTinted and tinted match a(Color); a null color leaves the widget untinted.
         */
        public ImageWidget createTinted(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget tinted(Color color) {
            return Art.image(ATLAS, name, null, color);
        }
    }

    /**
     * Keys are trophy and trophy_outline; ui also has a TROPHY constant, but it looks up the
     * region in ui.atlas.
     */
    public enum event {
        TROPHY, TROPHY_OUTLINE;

        private static final String ATLAS = "event.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        /**
         * a() gives the bare descriptor, and assets() wraps that same descriptor in a bundle.
         */
        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public static AssetBundle assets() {
            return Art.bundle(ATLAS);
        }

        /**
         * image() and c() both build an unscaled, untinted widget.
         */
        public ImageWidget image() {
            return Art.image(ATLAS, name, null, null);
        }

        public ImageWidget c() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * Only a descriptor and no constants, so art in flags.atlas cannot be looked up through A.
     */
    public static final class flags {
        private static final String ATLAS = "flags.atlas";

        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }
    }

    /**
     * Keys are back, decline_gift, pink_line, red_line, reward_glow and star.
     */
    public enum gacha {
        BACK, DECLINE_GIFT, PINK_LINE, RED_LINE, REWARD_GLOW, STAR;

        private static final String ATLAS = "gacha.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget c() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * A non-null scaling selects the ImageWidget constructor that takes it; a(null) builds the
         * same widget as c().
         */
        public ImageWidget a(Scaling scaling) {
            return Art.image(ATLAS, name, scaling, null);
        }
    }

    /**
     * Mirrors folders: the atlas lives under game/, the same prefix G uses for its paths.
     */
    public static final class game {
        public enum orbCover {
            DEFAULT;

            /**
             * The folder is part of the path, so loading and lookup both use game/orbCover.atlas.
             */
            private static final String ATLAS = "game/orbCover.atlas";

            /** The region of the atlas that holds this art. */
            public final String name = name().toLowerCase(Locale.ENGLISH);

            /**
             * The only way to load this atlas from A, since orbCover has no bare descriptor
             * method.
             */
            public static AssetBundle asset() {
                return Art.bundle(ATLAS);
            }

            /**
             * The only key is default; scaling may be null, which gives the unscaled widget.
             */
            public ImageWidget createImage(Scaling scaling) {
                return Art.image(ATLAS, name, scaling, null);
            }
        }
    }

    /**
     * The star art comes in several forms, e.g. FILLED_STAR and FILLED_STAR_SMALL are separate
     * regions rather than one region scaled.
     */
    public enum leagues {
        BACKGROUND, EMPTY_STAR_SMALL, EMPTY_STAR_TAG, FILLED_STAR, FILLED_STAR_SMALL, RANK, STAR_TAG;

        private static final String ATLAS = "leagues.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetBundle getBundle() {
            return Art.bundle(ATLAS);
        }

        /**
         * Returns a single descriptor for leagues.atlas, and getBundle wraps the same kind of
         * descriptor.
         */
        public static AssetDescriptor<?, ?> getDescriptors() {
            return Art.descriptor(ATLAS);
        }

        public Drawable asDrawable() {
            return Art.drawable(ATLAS, name);
        }

        public ImageWidget asImage() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * The overload with Scaling passes it on; asImage() and create() both pass null.
         */
        public ImageWidget asImage(Scaling scaling) {
            return Art.image(ATLAS, name, scaling, null);
        }

        public ImageWidget create() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * Like flags, it has no constants and only loads listeningParty.atlas.
     */
    public static final class listeningParty {
        private static final String ATLAS = "listeningParty.atlas";

        public static AssetDescriptor<?, ?> all() {
            return Art.descriptor(ATLAS);
        }
    }

    /**
     * Every key ends in _icon, e.g. ACTIVE_ALBUM_ICON looks up active_album_icon.
     */
    public enum loadingScreen {
        ACTIVE_ALBUM_ICON, ARENA_ICON, CREW_SONG_ICON, PLAYLIST_ICON, RAID_ICON;

        private static final String ATLAS = "loadingScreen.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> getAssets() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget createImage() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * The atlas path is all lower case, unlike the camel-case paths of most other enums, so it
     * must match the file name exactly as written.
     */
    public enum mainmenu {
        LOCK, PLAYLIST_SMALL, REPLAY_ICON, VIP;

        private static final String ATLAS = "mainmenu.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        /**
         * a() and all() build the same descriptor.
         */
        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> all() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget createImage() {
            return Art.image(ATLAS, name, null, null);
        }

        public Drawable drawable() {
            return Art.drawable(ATLAS, name);
        }
    }

    /**
     * Only loads matchmaking.atlas; no regions are named.
     */
    public static final class matchmaking {
        private static final String ATLAS = "matchmaking.atlas";

        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }
    }

    /**
     * The only key is calendar; getAssets returns a bundle, not a bare descriptor.
     */
    public enum messaging {
        CALENDAR;

        private static final String ATLAS = "messaging.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetBundle getAssets() {
            return Art.bundle(ATLAS);
        }

        public ImageWidget createImage() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * A null scaling here behaves like createImage().
         */
        public ImageWidget createImage(Scaling scaling) {
            return Art.image(ATLAS, name, scaling, null);
        }
    }

    /**
     * The only key is shield; assets() and getAssets() build the same descriptor.
     */
    public enum minigame {
        SHIELD;

        private static final String ATLAS = "minigame.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> assets() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> getAssets() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget createImage(Scaling scaling) {
            return Art.image(ATLAS, name, scaling, null);
        }
    }

    /**
     * The leading underscore survives the lowercasing, so _GLOW looks up _glow and _NAMEPLATE
     * looks up _nameplate.
     */
    public enum moji {
        _GLOW, _NAMEPLATE;

        private static final String ATLAS = "moji.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        /**
         * The only way to get this art is as an image; pass null for an unscaled one.
         */
        public ImageWidget createImage(Scaling scaling) {
            return Art.image(ATLAS, name, scaling, null);
        }
    }

    /**
     * ArtAssets.musicNews uses the same musicNews.atlas path but has no descriptor of its own, so
     * its regions are loaded through assets() or getAssets() here.
     */
    public enum musicNews {
        CHAT, CHAT_LARGE, GRADIENT, REPLY, UPVOTE, UPVOTED_ICON, UPVOTE_ICON, UP_ARROW;

        private static final String ATLAS = "musicNews.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> assets() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> getAssets() {
            return Art.descriptor(ATLAS);
        }

        /**
         * createImage(Color) and getImage(Color) both set the widget's color; getImage() leaves it
         * as constructed.
         */
        public ImageWidget createImage(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget getImage() {
            return Art.image(ATLAS, name, null, null);
        }

        public ImageWidget getImage(Color color) {
            return Art.image(ATLAS, name, null, color);
        }
    }

    /**
     * Eight keys, e.g. HEADER_BUTTON_STRETCH looks up header_button_stretch; ArtAssets.playHome
     * looks up header_button in the same atlas path.
     */
    public enum playHome {
        ALBUM, ARENA, EVENTS, HEADER_BUTTON_STRETCH, INFO, LEVELS, STORY, TIMER;

        private static final String ATLAS = "playHome.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        /**
         * a() returns the bare descriptor, and assets() and getBundle() each wrap one in a new
         * bundle.
         */
        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public static AssetBundle assets() {
            return Art.bundle(ATLAS);
        }

        public static AssetBundle getBundle() {
            return Art.bundle(ATLAS);
        }

        public ImageWidget create() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * a(Color) and asImage(Color) both tint; create(), image() and createImage() give the same
         * plain widget.
         */
        public ImageWidget a(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget image() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * Pass a Scaling to fit the image to its bounds; color is left as constructed.
         */
        public ImageWidget asImage(Scaling scaling) {
            return Art.image(ATLAS, name, scaling, null);
        }

        public ImageWidget asImage(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget createImage() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * Keys are lock_small, play_action, song and video.
     */
    public enum playlists {
        LOCK_SMALL, PLAY_ACTION, SONG, VIDEO;

        private static final String ATLAS = "playlists.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetBundle assets() {
            return Art.bundle(ATLAS);
        }

        public ImageWidget tinted(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        /**
         * Either argument may be null, in which case that step is skipped.
         */
        public ImageWidget scaled(Scaling scaling, Color color) {
            return Art.image(ATLAS, name, scaling, color);
        }
    }

    /**
     * The only key is arrow_left, reached only as a plain image.
     */
    public enum profile {
        ARROW_LEFT;

        private static final String ATLAS = "profile.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetBundle assets() {
            return Art.bundle(ATLAS);
        }

        public ImageWidget image() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * Keys white and white_circle; all() and assets() build the same descriptor.
     */
    public enum skin {
        WHITE, WHITE_CIRCLE;

        private static final String ATLAS = "skin.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> all() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> assets() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget image() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * createTinted and createTintedImage do the same; image() leaves the color unset.
         */
        public ImageWidget createTinted(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget createTintedImage(Color color) {
            return Art.image(ATLAS, name, null, color);
        }
    }

    /**
     * The only key is gradient_bottom, as an image or as the Skin's drawable.
     */
    public enum socialProfile {
        GRADIENT_BOTTOM;

        private static final String ATLAS = "socialProfile.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget c() {
            return Art.image(ATLAS, name, null, null);
        }

        public Drawable drawable() {
            return Art.drawable(ATLAS, name);
        }
    }

    /**
     * Selected looks are separate regions, e.g. OPTION_SELECTED looks up option_selected, rather
     * than a tint of option.
     */
    public enum songRequests {
        OPTION, OPTION_LARGE, OPTION_LARGE_SELECTED, OPTION_SELECTED;

        private static final String ATLAS = "songRequests.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> assets() {
            return Art.descriptor(ATLAS);
        }

        public Drawable drawable() {
            return Art.drawable(ATLAS, name);
        }
    }

    /**
     * The only key is gradient; neither this enum nor ArtAssets.stories builds a descriptor for
     * stories.atlas.
     */
    public enum stories {
        GRADIENT;

        private static final String ATLAS = "stories.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public ImageWidget b() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * The only key is timed_clock; all() and assets() build the same descriptor.
     */
    public enum timedReward {
        TIMED_CLOCK;

        private static final String ATLAS = "timedReward.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> all() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> assets() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget createImage() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    /**
     * Currency art comes in _BIG and _SMALL pairs per currency, e.g. CURRENCY_GOLD_BIG looks up
     * currency_gold_big.
     */
    public enum ui {
        BUTTON_PILL_SMALL, CIRCLE_BUTTON, CIRCLE_BUTTON_FILLED, CIRCLE_BUTTON_OUTLINE, CIRCLE_SMALL, CURRENCY_ARENA_ENERGY_BIG, CURRENCY_ARENA_ENERGY_SMALL, CURRENCY_LIVES_BIG, CURRENCY_LIVES_SMALL, CURRENCY_NEWS_POINTS_BIG, CURRENCY_NEWS_POINTS_SMALL, CURRENCY_CHIPS_BIG, CURRENCY_CHIPS_SMALL, CURRENCY_ENERGY_BIG, CURRENCY_ENERGY_SMALL, CURRENCY_STONES_BIG, CURRENCY_STONES_SMALL, CURRENCY_COMMON_GACHA_POINT_BIG, CURRENCY_COMMON_GACHA_POINT_SMALL, CURRENCY_IAP_BIG, CURRENCY_IAP_SMALL, CURRENCY_LOYALTY_POINTS_BIG, CURRENCY_LOYALTY_POINTS_SMALL, CURRENCY_PARTY_TOKENS_BIG, CURRENCY_PARTY_TOKENS_SMALL, CURRENCY_GOLD_BIG, CURRENCY_GOLD_SMALL, CURRENCY_PROPS_BIG, CURRENCY_PROPS_SMALL, CURRENCY_REFRESH_TOKENS_BIG, CURRENCY_REFRESH_TOKENS_SMALL, CURRENCY_SAVE_ME_TOKEN_BIG, CURRENCY_SAVE_ME_TOKEN_SMALL, DELETE_ICON, DOWN_ARROW_FULL, HORIZONTAL, HUD_DIVIDER, LOGO, MESSAGE_BACKGROUND, MUSIC_NOTE, NOTIFICATION_BACKGROUND, NOTIFICATION_DOT, PLAY_BUTTON, TEXT_BUBBLE, TROPHY, TROPHY_LARGE, VIDEO_ICON, VIDEO_ICON_ROUND;

        private static final String ATLAS = "ui.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        /**
         * a(), all(), assets(), descriptor() and getBundle() all build the same bare descriptor;
         * getBundle does not wrap it in an AssetBundle.
         */
        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> all() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> assets() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> descriptor() {
            return Art.descriptor(ATLAS);
        }

        public static AssetDescriptor<?, ?> getBundle() {
            return Art.descriptor(ATLAS);
        }

        /**
         * drawable(), getDrawable() and get() return the Skin lookup for this key.
         */
        public Drawable drawable() {
            return Art.drawable(ATLAS, name);
        }

        public Drawable getDrawable() {
            return Art.drawable(ATLAS, name);
        }

        public Drawable get() {
            return Art.drawable(ATLAS, name);
        }

        public ImageWidget a(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        /**
         * Scaling and color may each be null independently.
         */
        public ImageWidget a(Scaling scaling, Color color) {
            return Art.image(ATLAS, name, scaling, color);
        }

        /**
         * Returns the atlas region itself, without the Skin, so no nine-patch drawable is built.
         */
        public TextureRegion getRegion() {
            return Art.region(ATLAS, name);
        }

        public ImageWidget c() {
            return Art.image(ATLAS, name, null, null);
        }

        public ImageWidget create() {
            return Art.image(ATLAS, name, null, null);
        }

        public ImageWidget image() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * getNinePatch() and d() both ask the atlas for a patch of this key.
         */
        public NinePatch getNinePatch() {
            return Art.patch(ATLAS, name);
        }

        public NinePatch d() {
            return Art.patch(ATLAS, name);
        }

        /**
         * createImage(), createActor(), create(), image() and c() build the same untinted widget.
         */
        public ImageWidget createImage() {
            return Art.image(ATLAS, name, null, null);
        }

        /**
         * All the Color overloads set the widget's color and none of them scale it.
         */
        public ImageWidget createImage(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget createActor() {
            return Art.image(ATLAS, name, null, null);
        }

        public ImageWidget createTinted(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget asImage(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public ImageWidget tinted(Color color) {
            return Art.image(ATLAS, name, null, color);
        }
    }

    /**
     * The underscore is only in the class name; the path is virtualworld/generators.atlas.
     */
    public static final class virtualworld_ {
        public static final class generators {
            private static final String ATLAS = "virtualworld/generators.atlas";

            public static AssetDescriptor<?, ?> a() {
                return Art.descriptor(ATLAS);
            }
        }
    }
}
