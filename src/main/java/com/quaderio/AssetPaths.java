/*
 * Builds relative asset paths by putting a fixed folder prefix before a name, with no checking or
 * normalising of the name, so each result is a plain concatenation. Nested static classes group
 * the folders, and some folders can be reached more than one way: ui.path and UiPaths.uiPath both
 * give "ui/" plus the name, and ui.rewards.path matches RewardsPaths.rewardsPath. Folder holds a
 * prefix as an instance instead of a fixed method, and ActiveIconPaths holds whole paths as
 * constants.
 */
package com.quaderio;

/**
 * Paths of the game's asset folders; each method gives the path of a file in its folder.
 */
public final class AssetPaths {
    /**
     * Private, so no other class can create an instance; every member is static.
     */
    private AssetPaths() {
    }

    /**
     * A folder whose files are resolved by name.
     */
    public static final class Folder {
        /**
         * The prefix is kept as given, and resolve appends the name directly, so the prefix must
         * end with its own slash.
         */
        private final String path;

        public Folder(String path) {
            this.path = path;
        }

        public String resolve(String name) {
            // With the skins folder, "hat.png" gives "virtualworld/characters/avatar/hat.png"; a
            // null name appends the text "null".
            return path + name;
        }

        @Override
        public String toString() {
            // Gives the bare prefix, so printing a folder shows the directory itself.
            return path;
        }
    }

    public static final class UiPaths {
        public static String uiPath(String name) {
            // For "logo.png" this returns "ui/logo.png", the same result as ui.path.
            return "ui/" + name;
        }

        public static final class RewardsPaths {
            public static String rewardsPath(String name) {
                return "ui/rewards/" + name;
            }
        }

        public static final class TutorialPaths {
            /**
             * Only groups the popup paths; the popup folder lies under ui/popups/tutorial/, not
             * under a tutorial folder of its own.
             */
            public static final class TutorialPopupPaths {
                public static String tutorialPopupPath(String name) {
                    return "ui/popups/tutorial/" + name;
                }
            }
        }

        public static final class PuzzlePaths {
            public static String puzzlePath(String name) {
                return "ui/puzzle/" + name;
            }

            public static final class EggPaths {
                public static String eggPath(String name) {
                    // Eggs sit one level below the puzzle folder, so "a.png" gives
                    // "ui/puzzle/eggs/a.png".
                    return "ui/puzzle/eggs/" + name;
                }
            }
        }

        public static final class EndgamePaths {
            public static final class EndgameLinkPaths {
                public static String endgameLinkPath(String name) {
                    // Links sit below the endgame folder: "x.png" gives "ui/endgame/links/x.png".
                    return "ui/endgame/links/" + name;
                }
            }
        }

        public static final class GachaPaths {
            public static String gachaPath(String name) {
                return "ui/gacha/" + name;
            }
        }

        public static final class ManagementPaths {
            public static String managementPath(String name) {
                return "ui/management/" + name;
            }
        }
    }

    public static final class GamePaths {
        /**
         * The icons of the actives, read field by field when their assets are queued.
         */
        public static final class ActiveIconPaths {
            /**
             * Compile-time string constants, so code that uses them gets the text copied in when
             * it is compiled.
             */
            public static final String boost1 = "game/actives/icons/boost1.png";
            public static final String boost2 = "game/actives/icons/boost2.png";
            public static final String boost3 = "game/actives/icons/boost3.png";
            public static final String boost4 = "game/actives/icons/boost4.png";
            public static final String boostp1 = "game/actives/icons/boostp1.png";
            public static final String charged = "game/actives/icons/charged.png";
            public static final String energized = "game/actives/icons/energized.png";
            public static final String fire = "game/actives/icons/fire.png";
            public static final String flowp1 = "game/actives/icons/flowp1.png";
            public static final String harmonyp1 = "game/actives/icons/harmonyp1.png";
            public static final String hypep1 = "game/actives/icons/hypep1.png";
            public static final String lane1 = "game/actives/icons/lane1.png";
            public static final String lane2 = "game/actives/icons/lane2.png";
            public static final String melodyp1 = "game/actives/icons/melodyp1.png";
            public static final String potent = "game/actives/icons/potent.png";
            public static final String rhythmp1 = "game/actives/icons/rhythmp1.png";
            public static final String score1 = "game/actives/icons/score1.png";
            public static final String score2 = "game/actives/icons/score2.png";
            public static final String score3 = "game/actives/icons/score3.png";
            public static final String score4 = "game/actives/icons/score4.png";
            public static final String shield1 = "game/actives/icons/shield1.png";
            public static final String stamina1 = "game/actives/icons/stamina1.png";
            public static final String staminap1 = "game/actives/icons/staminap1.png";
            public static final String voltagep1 = "game/actives/icons/voltagep1.png";
        }
    }

    public static final class VirtualWorldPaths {
        public static final class EnginePaths {
            public static final class ShaderPaths {
                public static String shaderPath(String name) {
                    return "virtualworld/engine/shaders/" + name;
                }
            }
        }
    }

    public static final class Avatar {
        public static final class Skins {
            /**
             * One Folder shared by every user of the skins directory; its prefix ends in a slash,
             * so resolve joins names correctly.
             */
            public static final Folder DIRECTORY = new Folder("virtualworld/characters/avatar/");
        }
    }

    public static final class ui {
        /**
         * Delegates to path, so both methods always agree.
         */
        public static String get(String name) {
            return path(name);
        }

        public static String path(String name) {
            return "ui/" + name;
        }

        public static final class rewards {
            /**
             * Gives the same prefix as RewardsPaths.rewardsPath.
             */
            public static String path(String name) {
                return "ui/rewards/" + name;
            }

            public static final class unlocks {
                public static String unlockPath(String name) {
                    // Unlocks use the singular "unlock" folder, so "k.png" gives
                    // "ui/rewards/unlock/k.png".
                    return "ui/rewards/unlock/" + name;
                }
            }
        }

        public static final class crew {
            public static String crewPath(String name) {
                // The folder is the plural "crews", shared as parent by Ui.crews.positions.
                return "ui/crews/" + name;
            }
        }
    }

    /**
     * Ui and ui are separate classes, told apart only by the case of their names.
     */
    public static final class Ui {
        public static final class crews {
            public static final class positions {
                public static String path(String name) {
                    // For "p.png" this gives "ui/crews/positions/p.png".
                    return "ui/crews/positions/" + name;
                }
            }
        }
    }
}
