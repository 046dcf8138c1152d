/*
 * Styles the crew roster cells and builds the content for each member. The constructor sets label
 * styles and recolours copies of the shared small white label style. Avatars are 90-size inventory
 * slots, and position summaries are position header widgets. Custom cells wrap a FriendRow set up
 * from the member, the sort type and the current user.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.user.UserSortType;

public class CrewRosterFactory extends CrewUserCell.CrewUserCellStyle {
    private final App context;

    public CrewRosterFactory(App context) {
        this.context = Preconditions.notNull(context);
        titleStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        lastOnlineStyle = UiStyles.simpleLabelStyle(24, UiStyles.gold);
        onlineNameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        valueStyle = UiStyles.simpleLabelStyle(32, UiStyles.gold);
        spacing = 0;
        secondaryStyle = SkinAssets.LabelStyles.smallWhiteLabel.copy();
        nameStyle = SkinAssets.LabelStyles.smallWhiteLabel.copy();
        avatarWidth = 90;
        avatarHeight = 100;
        descriptionStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        secondaryStyle.fontColor = UiStyles.white;
        offlineNameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        nameStyle.fontColor = UiStyles.white;
        showLastOnline = false;
        showLevel = false;
    }

    @Override
    public void onLoad(AssetBundle assets) {
        // FriendRow's assets are queued here because createCustomCell builds FriendRow widgets.
        FriendRow.loadAssets(assets);
    }

    @Override
    public Actor createInventoryView(ServerInventory teamSlot) {
        return new AvatarSlotBuilder(context).setInventory(teamSlot).setSize(90).build().getRoot();
    }

    @Override
    public void applyPressedState(Button.ButtonState state, boolean checked, ImageWidget up, LayoutTable down) {
        // Only the up image is faded: alpha is 0.3 when the button is both down and checked, and 1
        // in every other state.
        final float scale = (state == Button.ButtonState.DOWN && checked) ? 0.3f : 1;
        up.getColor().a = scale;
    }

    @Override
    public CrewPositionWidgets.PositionSummaryWidget createPositionWidget(CrewPosition position) {
        // Delegates to createHeaderWidget, whose position header widget serves as the summary.
        return createHeaderWidget(position);
    }

    public CrewPositionPanels.PositionHeaderWidget createHeaderWidget(CrewPosition position) {
        return new CrewPositionPanels.PositionHeaderWidget(position);
    }

    @Override
    public Actor createCustomCell(CrewUser user, final UserSortType sortType, final Actor suffix) {
        return new LayoutTable() {
            {
                // The row for the signed-in user opens the local profile; every other member opens
                // the crew profile.
                final UserProfileManager.ProfileContext profileContext = App.users().getCurrentUser().equals(user)
                        ? UserProfileManager.ProfileContext.LOCAL : UserProfileManager.ProfileContext.CREW;
                final FriendRow.FriendRowData data = new FriendRow.FriendRowData(user, true, profileContext);
                // Tapping a member's place posts a request on the event bus to switch to that
                // place and room.
                data.placeListener = info -> App.getEventBus().post(PlaceSwitchRequest.forPlaceWithSpawn(info.place, info.roomId));
                // The suffix is left out only when sorting by last online and the member has a
                // room, either through the room field or hasRoom.
                if (sortType != UserSortType.LAST_ONLINE || (user.room == null && !user.hasRoom())) {
                    data.suffix = suffix;
                }
                data.tag = user;
                // Join requests hide details and get accept and decline actions that go to the
                // CrewStore for this user.
                if (sortType == UserSortType.REQUESTS) {
                    final CrewStore crewManager = App.get(CrewStore.class);

                    data.showDetails = false;
                    data.setRequestActions(() -> crewManager.acceptRequest(user), () -> crewManager.declineRequest(user));
                }
                add(new FriendRow(CrewRosterFactory.this.context, data).build()).expandX().fill();
            }
        };
    }
}
