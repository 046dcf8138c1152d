package com.quaderio.gen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.AssetDescriptor;
import com.quaderio.Image;
import com.quaderio.ImageWidget;

import java.util.Locale;

/**
 * The art of the screens of another version, laid out like A: one enum an atlas, each constant a region of it.
 */
public final class ArtAssets {
    private ArtAssets() {
    }

    public enum chat {
        CHAT_BUTTON;

        private static final String ATLAS = "chat.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> assets() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget drawable() {
            return Art.image(ATLAS, name, null, null);
        }
    }

    public enum musicNews {
        COLLAPSE, COLLAPSE_DOWN;

        private static final String ATLAS = "musicNews.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public Drawable create() {
            return Art.drawable(ATLAS, name);
        }
    }

    public enum playHome {
        HEADER_BUTTON, MORE, QUESTS;

        private static final String ATLAS = "playHome.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public Image c() {
            return new Image(Art.drawable(ATLAS, name));
        }

        public Drawable b() {
            return Art.drawable(ATLAS, name);
        }
    }

    public enum stories {
        ACTIVE_OVERLAY, ACTIVE_RING, INACTIVE_RING, REPLAY;

        private static final String ATLAS = "stories.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public ImageWidget create() {
            return Art.image(ATLAS, name, null, null);
        }

        public ImageWidget create(Color color) {
            return Art.image(ATLAS, name, null, color);
        }
    }

    public enum ui {
        MUSIC_NOTE, ROUNDED_EDGE, ROUNDED_EDGE_RECTANGLE, TAG_BACKGROUND, TROPHY;

        private static final String ATLAS = "ui.atlas";

        /** The region of the atlas that holds this art. */
        public final String name = name().toLowerCase(Locale.ENGLISH);

        public static AssetDescriptor<?, ?> a() {
            return Art.descriptor(ATLAS);
        }

        public ImageWidget create(Color color) {
            return Art.image(ATLAS, name, null, color);
        }

        public NinePatch createNinePatch() {
            return Art.patch(ATLAS, name);
        }

        public NinePatch createPatch() {
            return Art.patch(ATLAS, name);
        }

        public ImageWidget createImage(Color color) {
            return Art.image(ATLAS, name, null, color);
        }
    }
}
