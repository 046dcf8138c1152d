/*
 * Lists group members in a CollectionView layered over a loading placeholder, acting as the
 * collection's data source. setMembers copies the members, drops cached rows, hides the
 * placeholder and rebuilds; the collection then asks for fixed-height rows and builds each one
 * through createItem, which caches one row per user. An optional MemberRowFactory decides per user
 * whether the row shows a press highlight and supplies an actions widget. An optional listener
 * receives taps. Row looks come from the MemberListStyle in the config store, or from defaults
 * when none is stored.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CollectionView;

import java.util.HashMap;
import java.util.Map;

public class GroupMembersView implements CollectionView.DataSource {

    /**
     * canRemove returning true gives the row a highlight style; buildActions supplies a widget
     * placed beside the name row.
     */
    public interface MemberRowFactory {
        boolean canRemove(GroupChatUser user);
        Actor buildActions(GroupChatUser user);
    }

    public static class MemberListStyle {
        /**
         * Applied to each row button after a row break, so the divider it adds sits below the row
         * content.
         */
        public Task.Consumer1<LayoutTable> widgetFactory = WidgetUtils::addWhiteDivider;
        public int rowHeight = 75;
        /**
         * When true, the admin icon goes before the name; when false, it goes after it.
         */
        public boolean showAdminIcon = false;
        public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
        public int padding = 0;
        public LabelStyle adminNameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        /**
         * Tint applied to the white drawable for the pressed and checked highlight.
         */
        public Color color = SkinAssets.Colors.gray241Color;
    }

    private final LayoutTable root;
    private final LayoutTable placeholder;
    private final CollectionView collection;
    private final LayoutTable contentArea;
    /**
     * Read when rows are built and tapped; rows already cached keep the adapter they were built
     * with until setMembers clears them.
     */
    MemberRowFactory adapter;
    SingleValueCallback<GroupChatUser> listener;
    MemberListStyle style;

    /**
     * One row per user, reused across rebuilds and emptied in setMembers.
     */
    private final Map<GroupChatUser, CollectionView.ItemView> rows = new HashMap<>();
    private final Array<GroupChatUser> members = new Array<>();

    /**
     * Bundles the two textures that rows load by the same paths for the admin and pending icons.
     */
    public static AssetBundle createAssets() {
        AssetBundle assets = new AssetBundle();
        assets.add(Texture.class, "ui/crews/adminIndicator.png", new TextureLoader());
        assets.add(Texture.class, "ui/crews/pending.png", new TextureLoader());
        return assets;
    }

    public GroupMembersView() {
        root = new LayoutTable();

        Stack stack = new Stack();
        // The content area is stacked on top and is empty until members arrive, so the loading
        // indicator beneath it shows until setMembers hides it.
        placeholder = StageScreen.wrapWithBackground(StageScreen.createLoadingIndicator());
        stack.add(placeholder);

        collection = new CollectionView(this);
        contentArea = new LayoutTable();
        contentArea.add(collection.getView()).expand().fill();
        stack.add(contentArea);

        root.add(stack).expand().fill();
        style = (MemberListStyle) App.getConfigStore().get("screens.group.member");
        // Falls back to default row styling when no style is stored under the key.
        if (style == null) {
            style = new MemberListStyle();
        }
    }

    public Actor getRoot() {
        return root;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public float getItemHeight(int index) {
        // Every row has the same height, 75 unless the stored style changes it.
        return style.rowHeight;
    }

    @Override
    public CollectionView.ItemView createItem(int index) {
        final GroupChatUser user = members.get(index);
        CollectionView.ItemView row = rows.get(user);
        if (row == null) {
            row = new CollectionView.ItemView(App.getLayoutWidth(ScreenType.FULL_SCREEN)) {
                @Override
                public Widget createContent() {
                    return new Button() {
                        {
                            // Without an adapter every row is highlighted; with one, only users it
                            // allows removing are, and the other rows never call setStyle.
                            if (adapter == null || adapter.canRemove(user)) {
                                final Drawable highlight = SkinAssets.tint(SkinAssets.white, style.color);
                                // libGDX ButtonStyle arguments are up, down and checked, so the
                                // row has no background at rest and shows the highlight when
                                // pressed or checked.
                                setStyle(new ButtonStyle(null, highlight, highlight));
                            }
                            add(new LayoutTable() {
                                {
                                    add(new LayoutTable() {
                                        {
                                            // The two admin checks are exclusive, so an admin gets
                                            // exactly one icon, either before or after the name.
                                            if (user.isAdmin() && style.showAdminIcon) {
                                                add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/adminIndicator.png"))).padRight(20);
                                            }
                                            // The current user's name uses nameStyle and everyone
                                            // else's uses adminNameStyle.
                                            add(new Label(user.getLogin(), user.isCurrentUser() ? style.nameStyle : style.adminNameStyle)).top().pad(0, 20, 0, 20);
                                            if (user.isAdmin() && !style.showAdminIcon) {
                                                add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/adminIndicator.png")));
                                            }
                                            // Pending users get a marker at least 30 wide, offset
                                            // by style.padding.
                                            if (user.isRequested()) {
                                                add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/pending.png"))).minWidth(30).padLeft(style.padding);
                                            }
                                        }
                                    }).expand().fillX().top();
                                    if (adapter != null) {
                                        add(new LayoutTable() {
                                            {
                                                add(adapter.buildActions(user)).expand().fill();
                                            }
                                        }).padBottom(20);
                                    }
                                    setTouchable(Touchable.enabled);
                                    addListener(new ClickListener() {
                                        {
                                            setStopPropagation(true);
                                        }

                                        @Override
                                        public void onClick() {
                                            if (listener != null) {
                                                listener.accept(user);
                                            }
                                            // Unchecks the button through a queued stage task, so
                                            // the checked highlight does not stay on after a tap.
                                            App.getStageManager().getTasks().add(() -> setChecked(false));
                                        }
                                    });
                                }
                            }).expand().fill();
                            row();
                            style.widgetFactory.accept(this);
                        }
                    };
                }
            };
            // Cached under the user so later createItem calls for the same user return this row.
            rows.put(user, row);
        }
        return row;
    }

    @Override
    public int getCount() {
        return members.size;
    }

    public void setAdapter(MemberRowFactory adapter) {
        this.adapter = adapter;
    }

    public void setListener(SingleValueCallback<GroupChatUser> listener) {
        this.listener = listener;
    }

    /**
     * Rows are cleared so they are rebuilt with the current adapter and style; the placeholder
     * stays hidden from here on while the content area is shown again.
     */
    public void setMembers(Array<GroupChatUser> array) {
        hideContent();
        members.clear();
        members.addAll(array);
        rows.clear();
        contentArea.setVisible(true);
        collection.rebuild();
        contentArea.invalidateHierarchy();
    }

    /**
     * Hides both layers; setMembers turns the content area back on right after.
     */
    private void hideContent() {
        placeholder.setVisible(false);
        contentArea.setVisible(false);
    }

}
