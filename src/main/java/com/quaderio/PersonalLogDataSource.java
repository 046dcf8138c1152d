/*
 * Feeds a CollectionView with rows for one selected personal log category. setResponse stores
 * logs, friend requests, crew invitations and categories, and selectCategory then filters logs
 * into visibleEntries, so it must come after setResponse. getCount, getItemHeight and createItem
 * all branch on whether the selected category has type "requests": such rows list crew invitations
 * first and friend requests after them, and every other row is a PersonalLogEntryView.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.crews.CrewInvitation;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.friends.Friends;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.personallog.PersonalLogAPI;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.user.User;

public class PersonalLogDataSource implements CollectionView.DataSource {
	/**
	 * Styling and builder hooks handed to each row and to PersonalLogEntryView; the constructor
	 * replaces a null config with these defaults.
	 */
	public static class PersonalLogViewConfig {
		public Task.Consumer1<LayoutTable> headerBuilder = WidgetUtils::addWhiteDivider;
		public int sortIndex = 0;
		public Task.Consumer2<LayoutTable, ServerInventory> inviteBuilder = (table, inventory) -> {
			AvatarImage.Options options = new AvatarImage.Options(100, 100);
			table.e(new AvatarImage(inventory, options)).n(16);
		};
		public Task.Function3<Actor, ServerInventory, AvatarImage.Options> inventoryBuilder = (inventory, options) -> new AvatarImage(inventory, options);
		public Task.Consumer1<LayoutTable> footerBuilder = WidgetUtils::addWhiteDivider;
		public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
		public LabelStyle detailStyle = SkinAssets.LabelStyles.smallMediumGrayLabel;
		public int spacing = 0;
		public Color flagTint = SkinAssets.Colors.gray170Color;
		public LabelStyle countStyle = SkinAssets.LabelStyles.smallMediumGrayLabel;
		public LabelStyle badgeStyle = SkinAssets.LabelStyles.smallGrayLabel;
	}

	private final PersonalLogEntryView.CrewInviteListener actionListener;
	private final BaseScreen screen;
	private Array<PersonalLogAPI.PersonalLogEntry> entries;
	private Array<PersonalLogAPI.FriendRequest> friendRequests;
	private Array<CrewInvitation> crewInvitations;
	private Array<PersonalLogAPI.PersonalLogCategory> categories;
	private final Array<PersonalLogAPI.PersonalLogEntry> visibleEntries = new Array<>();
	/**
	 * -1 means no category has been chosen, which makes getCount return 0.
	 */
	private int selectedIndex = -1;
	private final App app;
	private PersonalLogViewConfig viewConfig;

	public PersonalLogDataSource(App app, PersonalLogEntryView.CrewInviteListener actionListener, BaseScreen screen, PersonalLogViewConfig viewConfig) {
		this.app = Preconditions.c(app);
		this.viewConfig = viewConfig;
		if (this.viewConfig == null) {
			this.viewConfig = new PersonalLogViewConfig();
		}
		this.actionListener = actionListener;
		this.screen = screen;
	}

	/**
	 * A synthetic "Requests" category is built and handed to the category array only when no
	 * category has type "requests"; that array is the response's own object, so PersonalLogPage,
	 * which keeps response.categories, works on the same one.
	 */
	public void setResponse(PersonalLogAPI.PersonalLogResponse response) {
		this.entries = response.logs;
		this.friendRequests = response.friend_requests;
		this.crewInvitations = response.getTroopRequests();
		this.categories = response.categories;
		boolean hasRequests = false;
		for (PersonalLogAPI.PersonalLogCategory category : categories) {
			if (category.type.equals("requests")) {
				hasRequests = true;
				break;
			}
		}
		if (!hasRequests) {
			this.categories.a(new PersonalLogAPI.PersonalLogCategory() {{
				name = "Requests";
				type = "requests";
			}});
		}
	}

	@Override
	public float getItemHeight(int n) {
		// Request rows are 110 high and log rows 152 for every index; n is not consulted.
		return getSelectedCategory().type.equals("requests") ? 110f : 152f;
	}

	@Override
	public CollectionView.ItemView createItem(final int index) {
		return new CollectionView.ItemView() {

			@Override
			public Widget createContent() {
				return new LayoutTable() {{
					if (getSelectedCategory().type.equals("requests")) {
						final LayoutTable entry = new LayoutTable();
						// Indices run over invitations first, then friend requests: with 2
						// invitations and 3 requests, index 1 is the second invitation and index 3
						// is friend request 1.
						if (index >= crewInvitations.size) {
							final PersonalLogAPI.FriendRequest fr = friendRequests.b(index - crewInvitations.size);
							final User user = fr.toUser();
							entry.e(new FriendRow(app, new FriendRow.FriendRowData(user, false, UserProfileManager.ProfileContext.FRIEND_REQUEST) {
								{
									// The two actions call sendOrAcceptFriendRequest and
									// declineFriendRequest on the Friends manager for this user.
									bindFriendActions(() -> App.getManager(Friends.class).sendOrAcceptFriendRequest(user),
											() -> App.getManager(Friends.class).declineFriendRequest(user));
								}
							}).getRoot()).d().f();
						} else {
							final CrewInvitation invite = crewInvitations.b(index);
							// The handler given to the outer row calls onInvite with the screen
							// and this invitation, and does nothing when no listener was supplied.
							a((Actor.a) () -> {
								if (actionListener != null)
									actionListener.onInvite(screen, invite);
							});
							entry.e(new FlagWidget(invite.crew.flag, 70, 70)).B(100).n(8);

							// Name
							entry.e(new LayoutTable() {{
								e(new Label(invite.crew.name, viewConfig.nameStyle, NewFontRenderer.Fitting.FIT)).d().t().h(390).m(8).v();
								e(new Label(Strings.ajK, viewConfig.countStyle)).d().t().m(8);
							}}).d().t().n(8);

							// Info
							String members = String.format("%2d/%2d", invite.crew.membersAt, invite.crew.membersCap);
							entry.e(new Label(members, viewConfig.nameStyle)).o(32);

							// Arrow
							final ImageWidget rArrow = new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/common/rightArrow.png"), viewConfig.flagTint));
							entry.e(rArrow).o(24);
						}
						entry.a(Touchable.enabled);

						e(entry).c().f();
						// The header hook is invoked only after the entry row has been added to
						// this table.
						viewConfig.headerBuilder.accept(this);
					} else {
						// Non-request rows index into visibleEntries, so selectCategory must have
						// filtered it before items are requested.
						e(new PersonalLogEntryView(visibleEntries.b(index), actionListener, viewConfig).getView()).d().f();
					}
				}};
			}
		};
	}

	@Override
	public void onDataChanged() {}

	@Override
	public int getCount() {
		if (selectedIndex == -1)
			return 0;

		// The request count ignores visibleEntries: 2 invitations plus 3 friend requests give 5
		// rows.
		if (getSelectedCategory().type.equals("requests")) {
			return friendRequests.size + crewInvitations.size;
		} else {
			return visibleEntries.size;
		}
	}

	/**
	 * Rebuilds visibleEntries for the chosen index, keeping in their original order the entries
	 * whose category string equals the category's type.
	 */
	public void selectCategory(int index) {
		selectedIndex = index;
		visibleEntries.a();

		String type = getSelectedCategory().type;
		for(PersonalLogAPI.PersonalLogEntry e : entries) {
			if(e.category.equals(type)) {
				visibleEntries.a(e);
			}
		}
	}

	private PersonalLogAPI.PersonalLogCategory getSelectedCategory() {
		// Returns null when there is no category list or the index lies outside it, including the
		// starting value of -1.
		return (categories == null || selectedIndex < 0 || selectedIndex >= categories.size) ? null : categories.b(selectedIndex);
	}
}
