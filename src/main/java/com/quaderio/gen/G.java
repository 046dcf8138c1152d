/*
 * Builds asset paths under game/ by joining strings, one nested class per folder. Folders whose
 * file names vary expose a get that appends the name, e.g. notes.get("tap.png") gives
 * game/notes/tap.png, and folders with fixed files expose them as constants.
 */
package com.quaderio.gen;

/**
 * Paths of the game's assets under game/. Each class is a folder: its String fields name the files that
 * GameAssets loads by reflection, and get gives the path of a file in it.
 */
public final class G {
    /**
     * ROOT and the constants built from it are compile-time constants, so classes that use them
     * keep the old text until they are recompiled.
     */
    private static final String ROOT = "game/";

    private G() {
    }

    /**
     * Adds no separator or extension, so get("a.png") gives game/a.png.
     */
    public static String get(String name) {
        return ROOT + name;
    }

    public static final class actives {
        public static final class icons {
            public static String get(String name) {
                return ROOT + "actives/icons/" + name;
            }
        }
    }

    public static final class audio {
        public static final class mines {
        }

        public static final class collectibles {
        }

        public static final class judgements {
        }

        public static final class catch_ {
        }
    }

    /**
     * catch is a Java keyword, so the class name has a trailing underscore while the path keeps
     * catch/.
     */
    public static final class catch_ {
        public static final class plates {
            public static String get(String name) {
                return ROOT + "catch/plates/" + name;
            }
        }
    }

    public static final class game {
        /**
         * The folder is game inside the root, so the full path is game/game/laneBackground.jpg.
         */
        public static final String laneBackground = ROOT + "game/laneBackground.jpg";
    }

    public static final class keyview {
    }

    public static final class notes {
        public static String get(String name) {
            return ROOT + "notes/" + name;
        }
    }

    public static final class pvp {
        /**
         * Each path is fixed at compile time, e.g. game/pvp/arrow.png.
         */
        public static final String arrow = ROOT + "pvp/arrow.png";
        public static final String avatarFrame = ROOT + "pvp/avatarFrame.png";
        public static final String avatarFrameLarge = ROOT + "pvp/avatarFrameLarge.png";
        public static final String avatarMask = ROOT + "pvp/avatarMask.png";
        public static final String avatarMaskLarge = ROOT + "pvp/avatarMaskLarge.png";
        public static final String highlight = ROOT + "pvp/highlight.png";
        public static final String poleBackground = ROOT + "pvp/poleBackground.png";
        public static final String poleBackgroundMany = ROOT + "pvp/poleBackgroundMany.png";
        public static final String poleLines = ROOT + "pvp/poleLines.png";
        public static final String radial = ROOT + "pvp/radial.png";
        public static final String vip = ROOT + "pvp/vip.png";
    }

    public static final class wave {
    }
}
