/*
 * Builds the inbox screen: a cell list wrapped in an ActorContainer with a scroll-shadow
 * background, which is replaced by a lock cell when the inbox feature is locked. load registers
 * the two friends-button textures that buildContent reads back through loadAsset. setThreads
 * refills the cell list from a batch of actors, adding a config-driven row after each one, or an
 * empty-inbox label when the batch is empty. A title overlay with an unread dot is built lazily on
 * first request.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.featurelock.popup.FeatureLockPopup;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.NotificationDot;

public class InboxView extends BaseDetailScreen {
    Table friends;
    NotificationDot notificationDot;
    NotificationDot unreadDot;
    private InboxViewConfig config;
    private Table titleOverlayTable;
    private Table cellList;

    @Override
    public void buildContent(LayoutTable title, LayoutTable content) {
        TextureRegionDrawable upButtonCopy = new TextureRegionDrawable(loadAsset(Texture.class, "ui/messaging/friendsButtonUp.png"));
        TextureRegionDrawable downButtonCopy = new TextureRegionDrawable(loadAsset(Texture.class, "ui/messaging/friendsButtonDown.png"));
        notificationDot = new NotificationDot();
        friends = new Table();
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageDown = downButtonCopy;
        style.imageUp = upButtonCopy;
        Table friendsTable = new Table();
        ImageButton image = new ImageButton(style);
        image.getImage().setScaling(Scaling.none);
        // Scaling.none keeps the image at its texture size inside the 100 by 60 cell.
        friendsTable.add(image).size(100, 60);
        friends.addAll(friendsTable);
        // cellList is assigned here, so setThreads needs buildContent to have run first.
        ActorContainer c = new ActorContainer(cellList = new Table());
        c.getStyle().background = SkinAssets.skin.getDrawable("scrollShadow");
        content.add(c).expandX().grow().row();
        // The lock check runs after the list is added, and clearing content removes the list so
        // only the lock actor remains.
        if (App.getManager(Events.class).isLocked("inbox")) {
            content.clear();
            config.addLockedCell(content);
        }
    }

    @Override
    public void load(AssetBundle assets) {
        // super.load keeps the base screen's assets, and the two paths below must match the ones
        // read in buildContent.
        super.load(assets);
        assets.add(Texture.class, "ui/messaging/friendsButtonDown.png", new TextureLoader());
        assets.add(Texture.class, "ui/messaging/friendsButtonUp.png", new TextureLoader());
    }

    Actor getTitleOverlay() {
        // The overlay is built once and then reused, so unreadDot keeps pointing at the dot shown
        // in it.
        if (titleOverlayTable == null) {
            titleOverlayTable = new Table();
            unreadDot = new NotificationDot();
            titleOverlayTable.add(unreadDot).expandX().row().right().pad(5f, 0f, 0f, 10f);
        }
        return titleOverlayTable;
    }

    void setThreads(Array<Actor> items) {
        cellList.clear();

        // Reads the backing array directly and stops at items.size, since the array can be longer
        // than the live count.
        Actor elements[] = items.items;
        for (int i = 0; i < items.size; i++) {
            Actor c = elements[i];
            cellList.add(c).width(165).expand().center().fill();
            cellList.endRow();
            // After each cell, the cellLayout hook adds its own row, a white divider by default.
            // With two items the list becomes cell, divider, cell, divider.
            Task.Functions.accept(config.cellLayout, cellList);
            cellList.endRow();
        }
        // An empty batch shows the empty-inbox text instead, at least 400 wide.
        if (items.size == 0) {
            cellList.add(new Label(Strings.inboxEmpty, config.emptyLabelStyle)).minWidth(400);
        }
    }


    public static class InboxViewConfig {
        public int cellSpacing = 30;
        public LabelStyle emptyLabelStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
        public int titleSpacing = 0;
        public LabelStyle headerStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public int footerSpacing = 0;
        public LabelStyle footerStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public LabelStyle badgeStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
        public Task.Consumer1<LayoutTable> cellLayout = WidgetUtils::addWhiteDivider;
        public LabelStyle lockStyle = SkinAssets.LabelStyles.smallPinkLabel;

        /**
         * The lock actor is built from the lock message that Events holds for the "inbox" feature.
         */
        public void addLockedCell(LayoutTable t) {
            t.add(FeatureLockPopup.createLockActor(App.getManager(Events.class).getLockMessage("inbox")));
        }
    }
}
