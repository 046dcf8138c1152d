package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.groupchat.data.ChatGroup;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.util.TimeUtils;

public class ChatGroupCell {
    private final LayoutTable root;
    private final ChatGroup group;
    private Actor overlay;
    private ChatGroupListener listener;
    protected LayoutTable deleteArea;
    private LayoutTable avatarHolder;
    /**
     * Static: each constructor reloads it, so every live cell shares whatever style was loaded
     * last.
     */
    private static ChatGroupCellStyle style;

    public interface ChatGroupListener {
        void onSelected(ChatGroup group);

        void onDeleted(ChatGroup group);
    }

    public static class ChatGroupCellStyle {
        public Color titleColor = SkinAssets.Colors.gray216Color;
        public Drawable background = SkinAssets.whiteOutlineThin;
        public Color badgeColor = SkinAssets.Colors.gray230Color;
        public LabelStyle titleStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public LabelStyle subtitleStyle = SkinAssets.LabelStyles.mediumBoldWhiteLabel;
        public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public Color timeColor = SkinAssets.Colors.blueColor;
        public int padding = 0;
        public LabelStyle timeStyle = SkinAssets.LabelStyles.smallGrayLabel;
    }

    public static AssetBundle createAssets() {
        AssetBundle assets = new AssetBundle();
        assets.add(Texture.class, "ui/groupchat/delete.png", new TextureLoader());
        assets.add(Texture.class, "ui/groupchat/deleteDown.png", new TextureLoader());
        assets.add(Texture.class, "ui/groupchat/bubble.png", new TextureLoader());
        assets.add(Texture.class, "ui/groupchat/plus.png", new TextureLoader());
        return assets;
    }

    public ChatGroupCell(ChatGroup group) {
        style = (ChatGroupCellStyle) App.getConfigStore().get("screens.groupchat.cell");
        if (style == null) {
            style = new ChatGroupCellStyle();
        }

        this.group = group;
        root = new LayoutTable();
        root.setTouchable(Touchable.enabled);
        root.addListener(createTouchListener());
        rebuild();
        // overlay is guaranteed to exist here because rebuild always creates the overlay table,
        // whether or not group is null.
        overlay.setVisible(false);
    }

    public Actor getActor() {
        return root;
    }

    public void setOverlayVisible(boolean visible) {
        overlay.setVisible(visible);
    }

    /**
     * The overlay and avatarHolder are reused across rebuilds so external references and the
     * pressed-state visibility persist.
     */
    public void rebuild() {
        root.clear();
        Stack stack = new Stack();
        stack.add(new ImageWidget(SkinAssets.tint(style.background, style.titleColor)));
        LayoutTable overlayTable = new LayoutTable() {
            {
                if (overlay == null) {
                    overlay = new ImageWidget(SkinAssets.tint(SkinAssets.whiteOutline, style.timeColor));
                }
                add(overlay).expand().fill();
            }
        };
        if (group != null) {
            LayoutTable avatarTable;
            if (avatarHolder == null) {
                avatarTable = new LayoutTable();
                avatarHolder = avatarTable;
            } else {
                avatarTable = avatarHolder;
            }
            stack.add(avatarTable);

            stack.add(new LayoutTable() {
                {
                    add(new CoverImage(group.getImage().getUrl())).expand().fillY().prefHeight(150).right();
                }
            });

            stack.add(new LayoutTable() {
                {
                    Label label = new Label(getSubtitle(), style.subtitleStyle);
                    label.setMarkupEnabled(false);
                    label.setWrap(true);
                    label.setAlign(TextAlign.CENTER);
                    add(label).expand().fill().padTop(25);
                    row();
                    add(new LayoutTable() {
                        {
                            Label lbl = new Label(getTitle(), style.titleStyle);
                            lbl.setAlign(TextAlign.CENTER);
                            lbl.setWrap(true);
                            add(lbl).expandX().fill();
                            row();
                            add(new Label(getTimestamp(), style.timeStyle));
                        }
                    }).expandX().fill().height(83).pad(20, 10, 10, 10);
                }
            });

            // The delete area and member count appear only for groups with an id; a group without
            // one is shown without delete.
            if (group.getId() != null) {
                stack.add(new LayoutTable() {
                    {
                        final Button deleteButton = new Button(SkinAssets.loadDrawable("ui/groupchat/delete.png"),
                                SkinAssets.loadDrawable("ui/groupchat/deleteDown.png"));

                        deleteArea = new LayoutTable();
                        deleteArea.setTouchable(Touchable.enabled);
                        deleteArea.add(deleteButton).expand().right().bottom().pad(10, 0, 0, 10);
                        deleteArea.addListener(new ClickListener() {
                            @Override
                            public void onClick() {
                                if (listener != null) {
                                    listener.onDeleted(group);
                                }
                            }
                        });
                        // A minWidth of 90 widens the touch target beyond the button itself.
                        add(deleteArea).expand().right().bottom().minWidth(90);
                    }
                });
            }
            // The overlay is added after the content so the press highlight draws over it, and
            // before the dot so the unread badge stays on top.
            stack.add(overlayTable);
            stack.add(new LayoutTable() {
                {
                    final NotificationDot dot = new NotificationDot(NotificationDot.Size.LARGE,
                            (NotificationDot.DotConfig) App.getConfigStore().get("dot.config"));
                    dot.pack();
                    dot.setCount(group.getUnread());
                    // Negative padding lets the dot overhang the top-right corner by 15 units.
                    add(dot).expand().top().right().pad(-15, -15, 0, 0);
                }
            });
        } else {
            // A null group renders the create-new tile with the plus icon; the getTitle and
            // getTimestamp paths are never reached there.
            stack.add(new LayoutTable() {
                {
                    addAll(new Actor[]{new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/groupchat/bubble.png"), style.badgeColor)),
                            new LayoutTable() {
                                {
                                    add(new ImageWidget(SkinAssets.loadDrawable("ui/groupchat/plus.png"))).pad(0, 0, style.padding, 0);
                                }
                            }}).expand().fillY().right().grow();
                    add(new Label(Strings.ckP, style.nameStyle)).expand().pad(30, 20, 30, 20);
                }
            });
            stack.add(overlayTable);
        }
        root.add(stack).expand().fill();
    }

    private ClickListener createTouchListener() {
        return new ClickListener() {

            {
                // Stops the click from also reaching ancestor listeners such as a scrolling
                // container.
                setStopPropagation(true);
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onSelected(group);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The highlight shows only when a listener exists and the event was not cancelled;
                // the return value still reflects super.
                boolean fired = super.touchDown(event, x, y, pointer, button);
                boolean cancelled = event.h();
                if (fired && listener != null && !cancelled) {
                    setOverlayVisible(true);
                }
                return fired;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Hiding is deferred to a task so the highlight is visible for at least one frame
                // after release.
                App.getStageManager().getTasks().add(() -> setOverlayVisible(false)).start();
            }
        };
    }

    private String getTitle() {
        final String name = group.getName();

        // For a group with an id the result reads as "name (count)", e.g. "Team (5)", even when
        // the name is null, which prints "null (5)".
        if (group.getId() != null) {
            return String.format("%s (%d)", group.getName(), group.getMemberCount());
        } else if (name != null && name.length() > 0) {
            return group.getName();
        }
        return Strings.ckP;
    }

    private String getSubtitle() {
        if (group != null) {
            String lastMsg = group.getLastMessage();
            if (lastMsg != null) {
                // Truncates the last message preview to 40 characters.
                return DisplayFormatter.truncate(lastMsg, 40);
            }
        }
        return Strings.ctz;
    }

    private String getTimestamp() {
        // Returns an empty string when there is no last-message time, so the label stays blank.
        return group.getLastMessageTime() != null ? TimeUtils.TimeStyle.HUMAN_TIMESTAMP.format(group.getLastMessageTime().millis) : "";
    }
}
