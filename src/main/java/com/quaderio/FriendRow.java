package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.settings.PlaceManager;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.user.User;

/**
 * A row for one user: avatar, name and, when asked, the room the user is in with a way to join
 * it, a suffix actor, or accept and decline buttons for a request. Tapping the row opens the
 * user's profile in the row's profile context.
 */
public class FriendRow {
    /** What a row shows and what its buttons do. */
    public static class FriendRowData {
        public final User user;
        /** Whether the room the user is in is shown, with a join button when it can be joined. */
        public final boolean showPresence;
        public final UserProfileManager.ProfileContext profileContext;
        /** Told of the room to join when the join button is tapped. */
        public Task.Consumer1<PlaceManager.JoinInfo> placeListener;
        /** Shown at the end of the row, when set. */
        public Actor suffix;
        /** Carried along for the row's owner. */
        public Object tag;
        public boolean showDetails = true;
        private Task acceptAction;
        private Task declineAction;
        private boolean requestActions;

        public FriendRowData(User user, boolean showPresence, UserProfileManager.ProfileContext profileContext) {
            this.user = Preconditions.checkNotNull(user);
            this.showPresence = showPresence;
            this.profileContext = profileContext;
        }

        /** Shows accept and decline buttons that run the given tasks. */
        public void setRequestActions(Task accept, Task decline) {
            this.acceptAction = accept;
            this.declineAction = decline;
            this.requestActions = true;
        }

        public void bindFriendActions(Task accept, Task decline) {
            setRequestActions(accept, decline);
        }
    }

    private final App app;
    private final FriendRowData data;
    private LayoutTable root;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/common/rightArrow.png", new TextureLoader());
    }

    public FriendRow(App app, FriendRowData data) {
        this.app = Preconditions.checkNotNull(app);
        this.data = Preconditions.checkNotNull(data);
    }

    /** The row, built on first use. */
    public Actor build() {
        if (root == null) {
            root = createRow();
        }
        return root;
    }

    public Actor getRoot() {
        return build();
    }

    private LayoutTable createRow() {
        final User user = data.user;
        final LayoutTable row = new LayoutTable();
        row.add(new AvatarImage(user.getInventory(), new AvatarImage.Options(90, 100))).size(90, 100).padRight(20);

        final LayoutTable info = new LayoutTable();
        info.add(new Label(user.getLogin() != null ? user.getLogin() : "", SkinAssets.LabelStyles.mediumBoldWhiteLabel, NewFontRenderer.Fitting.FIT)).expandX().left();
        final PlaceManager.JoinInfo joinInfo = user.room != null ? user.room.joinInfo : null;
        if (data.showDetails && data.showPresence && user.room != null) {
            info.row();
            info.add(new Label(user.room.name != null ? user.room.name : "", SkinAssets.LabelStyles.smallBlueLabel, NewFontRenderer.Fitting.FIT)).expandX().left();
        }
        row.add(info).expandX().fillX().left();

        if (data.showPresence && joinInfo != null && joinInfo.canJoin && data.placeListener != null) {
            final TextButton join = new TextButton(Strings.join, Style.Buttons.createGreenButton(null, true, false));
            join.b(new ClickListener() {
                {
                    setStopPropagation(true);
                }

                @Override
                public void onClick() {
                    data.placeListener.accept(joinInfo);
                }
            });
            row.add(join).padLeft(10);
        }
        if (data.requestActions) {
            final TextButton accept = new TextButton(Strings.accept, Style.Buttons.createGreenButton(null, true, false));
            accept.b(new ClickListener() {
                {
                    // The answer is the button's alone: the touch does not reach the row, which opens the profile.
                    setStopPropagation(true);
                }

                @Override
                public void onClick() {
                    Task.Functions.run(data.acceptAction);
                }
            });
            final TextButton decline = new TextButton(Strings.decline, Style.Buttons.createGrayButton(null, true, false));
            decline.b(new ClickListener() {
                {
                    setStopPropagation(true);
                }

                @Override
                public void onClick() {
                    Task.Functions.run(data.declineAction);
                }
            });
            row.add(accept).padLeft(10);
            row.add(decline).padLeft(10);
        }
        if (data.suffix != null) {
            row.add(data.suffix).padLeft(10);
        }

        row.a(Touchable.enabled);
        row.b(new ClickListener() {
            @Override
            public void onClick() {
                app.getStages().open(null, App.getRegistry().create(WidgetIds.userProfileScreen, new UserProfileManager(user, data.profileContext)), new ResumeTransition()).start();
            }
        });
        return row;
    }
}
