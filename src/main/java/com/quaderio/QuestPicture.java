/*
 * Holds a picture kind and its value and turns them into an actor for quest and toast displays.
 * createActor picks a drawing by comparing the kind with fixed strings and reads the value with
 * the cast that kind needs. Every drawn picture sits in an inner table, held in a Stack inside an
 * outer table. A String kind that matches none of the cases yields that frame with nothing in it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.inventory.Inventory;
import com.quaderio.quests.QuestLogAvatar;

public final class QuestPicture {
    /**
     * Item ids starting with this mark the body item whose id, with the prefix removed, keys the
     * avatar image lookup.
     */
    private static String bodyPrefix = "body-";
    private final Object type;
    private final Object value;

    /**
     * The kind is compared with equals, so any object is accepted; only String kinds draw a
     * picture.
     */
    public static QuestPicture of(Object type, Object value) {
        return new QuestPicture(type, value);
    }

    private QuestPicture(Object type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * @deprecated please convert to {@link #createActor(AssetQueueProvider)}
     */
    @Deprecated
    public Actor getActor() {
        // Same as createActor with the app's prescreen loader.
        return createActor(App.getInstance().getPrescreenLoader());
    }

    public Actor createActor(final AssetQueueProvider queue) {
        // If the type is not a string, then render as a label.
        if (!(type instanceof String)) {
            // Kinds that aren't Strings get a fixed label with the text picType instead of a
            // picture.
            return new Label("picType", SkinAssets.LabelStyles.smallBoldRedBrightLabel);
        }

        return new LayoutTable() {{
            h(true);

            Stack stack = new Stack();
            stack.e(new LayoutTable() {{
                e(new LayoutTable() {{
                    h(true);
                    if (type.equals("penny")) {
                        e(new Image("ui/quests/penny.png", Scaling.none)).o(30).r(4);
                    } else if (type.equals("inventory")) {
                        // For inventory the value must be an Array; the body item's id is looked
                        // up in the avatar config, and with no configured image the whole
                        // inventory is drawn as an avatar at 180 by 220.
                        final Inventory inventory = InventoryFactory.createInventory("avatar", (Array) getValue());
                        String avatarPath = AppUtils.getConfig(QuestLogAvatar.class).getAvatar(findAvatarPath(inventory));
                        if (null != avatarPath) {
                            addActor(new LayoutTable() {{
                                e(new Image(avatarPath, Scaling.none));
                            }
                            });
                        } else {
                            addActor(new LayoutTable() {{
                                e(new AvatarImage(inventory, new AvatarImage.Options(180, 220))).r(10);
                            }
                            });
                        }
                    } else if (type.equals("monster") || type.equals("avatar")) {
                        final String monsterId = (String) getValue();
                        // Monsters and avatars share this lookup by id; without a configured image
                        // the id is checked against the battler registry, and an unknown id logs
                        // an error and shows the debug error image.
                        String avatarPath = AppUtils.getConfig(QuestLogAvatar.class).getAvatar(monsterId);
                        if (null != avatarPath) {
                            final Image avatarImage = new Image(avatarPath, Scaling.none);
                            addActor(new LayoutTable() {{
                                e(avatarImage);
                            }
                            });
                        } else {
                            addActor(new LayoutTable() {{
                                if (App.getManager(BattlerRegistry.class).getBattler(monsterId) == null) {
                                  Log.logError("Cannot find monster id="+getValue());
                                  e(new Image("debug/error.png", Scaling.fit)).c().f();
                                } else {
                                  // Avatars get a 100-unit portrait and monsters a 110-unit one.
                                  int size = type.equals("avatar") ? 100 : 110;
                                  e(new MonsterPortrait((String) getValue(), size, size)).c().w().u().a(0, 0, 0, 5);
                                }
                            }
                            });
                        }
                    } else if (type.equals("path")) {
                        final String path = (String) getValue();
                        // Only .png and .vec paths draw anything, and any other ending leaves the
                        // frame empty; a png path starting with http skips the fixed size given to
                        // other png paths.
                        if (path.endsWith(".png")) { //image
                            if (path.startsWith("http")) {
                                addActor(new LayoutTable() {{
                                    e(new StoryMaskImage(App.getInstance(), path, "ui/quests/questAvatarMask.png", null));
                                }
                                });
                            } else {
                                addActor(new LayoutTable() {{
                                    e(new StoryMaskImage(App.getInstance(), path, "ui/quests/questAvatarMask.png", null)).b(350, 420).o(100);
                                }
                                });
                            }
                        } else if (path.endsWith(".vec")) {
                            addActor(new LayoutTable() {{
                                e(new SvgWidget(path, 200, 200));
                            }
                            });
                        }
                    } else if (type.equals("url")) {
                        e(new RemoteImage((String) getValue())).g(120);
                    }
                }

                public void addActor(Actor actor) {
                    e(actor);
                }
            }).b(116, 107);
            }
            });
            e(stack);
        }};
    }

    /** Returns the first item id carrying the body prefix, with the prefix removed */
    private String findAvatarPath(final Inventory inventory) {
        // Returns the first match in the inventory's id order; with no body item the lookup key is
        // the empty string.
        for (String id : inventory.getItemIds()) {
            if (id.startsWith(bodyPrefix)) {
                // replaceFirst takes a regular expression, but the prefix has no special
                // characters, so only the leading prefix is removed; body-knight gives knight.
                return id.replaceFirst(bodyPrefix, "");
            }
        }
        return "";
    }

    public Object getValue() {
        return value;
    }
}
