/*
 * Builds asset path strings by prefixing a caller's relative path with a fixed folder. The nested
 * static classes group the helpers by folder, so call sites read like the folder tree, as in
 * Assets.UiPaths.CrewPaths.CrewPositionPaths.crewPositionPath. Every helper hardcodes its full
 * prefix instead of building it from the enclosing class's helper, so editing uiPath leaves
 * ui/rewards/, ui/puzzle/ and the other nested prefixes unchanged. No helper adds or strips
 * slashes; the relative path is appended exactly as given.
 */
package com.quaderio;

public class Assets {

    @Deprecated
    public static final String EMPTY = "";

    /**
     * Concatenation never yields a null reference: a null content gives a string ending in the
     * text null.
     */
    public static final String stringOf(final String content) {
        return EMPTY + content;
    }

    public static class GamePaths {
        public static class ActiveIconPaths {
            /**
             * The one helper under game/; activeIconPath("fire.png") returns
             * game/actives/icons/fire.png.
             */
            public static final String activeIconPath(final String relativePath) {
                return "game/actives/icons/" + relativePath;
            }
        }

    }

    public static class UiPaths {
        /**
         * The nested UiPaths helpers do not call this method, so each one keeps its own literal
         * ui/ text.
         */
        public static final String uiPath(final String relativePath) {
            return "ui/" + relativePath;
        }

        public static class RewardsPaths {
            /**
             * unlockPath below repeats the ui/rewards/ text instead of calling this method, so
             * both must change together.
             */
            public static final String rewardsPath(final String relativePath) {
                return "ui/rewards/" + relativePath;
            }

            public static class UnlockPaths {
                public static final String unlockPath(final String relativePath) {
                    return "ui/rewards/unlock/" + relativePath;
                }

            }

        }

        public static class RaidsPaths {
            public static final String raidsPath(final String relativePath) {
                return "ui/raids/" + relativePath;
            }
        }

        public static class PuzzlePaths {
            public static final String puzzlePath(final String relativePath) {
                return "ui/puzzle/" + relativePath;
            }

            public static class EggPaths {
                public static final String eggPath(final String relativePath) {
                    return "ui/puzzle/eggs/" + relativePath;
                }

            }

        }

        public static class TutorialPaths {
            public static class TutorialPopupPaths {
                public static final String tutorialPopupPath(final String relativePath) {
                    return "ui/popups/tutorial/" + relativePath;
                }

            }

        }

        public static class PassivePaths {
            public static final String passivePath(final String relativePath) {
                return "ui/passives/" + relativePath;
            }
        }

        public static class MiscPaths {
            public static class DialogPaths {
                public static final String dialogPath(final String relativePath) {
                    return "ui/misc/dialogs/" + relativePath;
                }

            }
        }

        public static class ManagementPaths {
            public static final String managementPath(final String relativePath) {
                return "ui/management/" + relativePath;
            }
        }

        public static class ItemPaths {
            public static final String itemPath(final String relativePath) {
                return "ui/items/" + relativePath;
            }
        }

        public static class IdolCaughtPaths {
            public static final String idolCaughtPath(final String relativePath) {
                return "ui/idolCaught/" + relativePath;
            }
        }

        public static class GachaPaths {
            public static final String gachaPath(final String relativePath) {
                return "ui/gacha/" + relativePath;
            }
        }

        public static class EndgamePaths {
            public static class EndgameLinkPaths {
                public static final String endgameLinkPath(final String relativePath) {
                    return "ui/endgame/links/" + relativePath;
                }

            }

        }

        public static class CrewPaths {
            public static final String crewPath(final String relativePath) {
                return "ui/crews/" + relativePath;
            }

            public static class CrewPositionPaths {
                /**
                 * Example: crewPositionPath("lead.png") returns ui/crews/positions/lead.png, while
                 * crewPath("lead.png") returns ui/crews/lead.png.
                 */
                public static final String crewPositionPath(final String relativePath) {
                    return "ui/crews/positions/" + relativePath;
                }

            }

        }

        public static class AffinityPaths {
            /**
             * Affinity art is split into three sibling folders, round, icon and circular, and
             * there is no helper for ui/affinity/ itself.
             */
            public static class AffinityRoundPaths {
                public static final String affinityRoundPath(final String relativePath) {
                    return "ui/affinity/round/" + relativePath;
                }
            }

            public static class AffinityIconPaths {
                public static final String affinityIconPath(final String relativePath) {
                    return "ui/affinity/icon/" + relativePath;
                }
            }

            public static class AffinityCircularPaths {
                public static final String affinityCircularPath(final String relativePath) {
                    return "ui/affinity/circular/" + relativePath;
                }
            }

        }

    }

    /**
     * Helpers for the virtualworld/ tree; shaderPath("blur.glsl") returns
     * virtualworld/engine/shaders/blur.glsl.
     */
    public static class VirtualWorldPaths {
        public static class CharacterPaths {
            public static class AvatarPaths {
                public static final String avatarPath(final String relativePath) {
                    return "virtualworld/characters/avatar/" + relativePath;
                }

            }

        }

        public static class EnginePaths {
            public static class ShaderPaths {
                public static final String shaderPath(final String relativePath) {
                    return "virtualworld/engine/shaders/" + relativePath;
                }

            }
        }

    }

}
