package com.quaderio.gen;

/**
 * Paths of the game's assets under game/, as another version names them; get gives the path of a file in
 * the folder.
 */
public final class GameAssetPaths {
    private GameAssetPaths() {
    }

    public static final class actives {
        public static final class icons {
            public static String get(String name) {
                return "game/actives/icons/" + name;
            }
        }
    }
}
