package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.user.UserSortType;
import com.quaderio.util.TimeUtils;

import java.util.Comparator;

/**
 * Group members screen
 *
 * Use this screen to view all members of a group and to approve or reject requests.
 *
 */
public class GroupMembersLayout extends BaseDetailScreen implements GroupMembersView.MemberRowFactory {
	private static MembersLayoutConfig layoutConfig;

	/**
	 * The text label that tells the user how many members are currently in the group out of how many the group can have.
	 */
	protected Label membersTitle;

	/**
	 * The listener for accepting a request.
	 */
	private ValueListener<ButtonEvent<Button, GroupChatUser>> acceptListener;

	/**
	 * The listener for rejecting a request.
	 */
	private ValueListener<ButtonEvent<Button, GroupChatUser>> rejectListener;

	/**
	 * The back button.
	 */
	private Button close;

	/**
	 * The list of this group's members. Rows are built by this screen.
	 */
	private GroupMembersView list;

	/**
	 * Listens for when a user in the member list has been pressed.
	 */
	private ValueListener<GroupChatUser> selectionListener;

	private UserSortType currentSort;
	/**
	 * The label for the sort by value. Ex: 'Power', 'Last Online', etc.
	 */
	private Label sortLabel;
	/**
	 * The arrow next to the sort label.
	 */
	private Group sortArrowGroup;

	/**
	 * The container of the list table currently being shown on the UI.
	 */
	private Table tableContainer;
	/**
	 * The container of the selectable sort list when this is inflated.
	 */
	private Table sortTableContainer;

	/**
	 * The table cell for the sortTableContainer.
	 */
	private Cell<?> sortTableCell;
	/**
	 * Distinguishes between if the sortTableContainer is expanded or not.
	 */
	private boolean showingSortList;
	private NotificationDot sortNotification;
	private Table notificationContainer;
	private final ChatGroupEntry config;

	public static class MembersLayoutConfig {
		public LabelStyle listStyle;
		public Action.Consumer1<LayoutTable> contentDecorator;
		public Action.Consumer1<LayoutTable> sortListHeader;
		public Color arrowColor;
		public Action.Consumer1<LayoutTable> sortListDivider;
		public LabelStyle sortLabelStyle;
		public TextAlign titleAlign;
		public int titleBarHeight;
		public int titleGap;
		public LabelStyle titleStyle;

		public MembersLayoutConfig() {
			listStyle = new LabelStyle(SkinAssets.Fonts.mediumBoldFont, 30, SkinAssets.Colors.blueColor);
			contentDecorator = WidgetUtils::addWhiteDivider;
			sortListHeader = null;
			arrowColor = SkinAssets.Colors.grayColor;
			sortListDivider = t -> t.e(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray230Color))).d().f().v();
			sortLabelStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
			titleAlign = TextAlign.CENTER;
			titleBarHeight = 80;
			titleGap = 35;
			titleStyle = SkinAssets.LabelStyles.largeBoldGrayLabel;
		}
	}

	public GroupMembersLayout(ChatGroupEntry config) {
		// The registry entry overrides the static layout for every instance of this screen.
		// Default values are used when the entry is missing.
		layoutConfig = (MembersLayoutConfig) App.getRegistry().get("screens.group.members.layout");
		if (layoutConfig == null) {
			layoutConfig = new MembersLayoutConfig();
		}
		this.config = config;
		this.currentSort = UserSortType.POWER;
	}

	@Override
	public void load(AssetBundle b) {
		super.load(b);

		b.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
		b.addAll(GroupMembersView.createAssets());
	}

	@Override
	public Actor buildActions(GroupChatUser user) {
		final LabelStyle style = layoutConfig.listStyle;
		final String text = rowText(user);

		// A pending request gets accept and reject buttons, which answer it through the screen's
		// listeners; the touch stays with the button and does not open the row's profile.
		if (user.isRequested()) {
			final Table actions = new Table();
			final TextButton accept = new TextButton(Strings.accept, Style.Buttons.createGreenButton(null, true, false));
			accept.b(new ClickListener() {
				{
					setStopPropagation(true);
				}

				@Override
				public void onClick() {
					acceptListener.accept(new ButtonEvent<>(accept, user));
				}
			});
			final TextButton reject = new TextButton(Strings.reject, Style.Buttons.createGrayButton(null, true, false));
			reject.b(new ClickListener() {
				{
					setStopPropagation(true);
				}

				@Override
				public void onClick() {
					rejectListener.accept(new ButtonEvent<>(reject, user));
				}
			});
			actions.e(accept).o(10);
			actions.e(reject);
			return actions;
		}
		return new Label(text, style);
	}

	@Override
	public void buildContent(LayoutTable top, LayoutTable t) {
		WidgetUtils.addTitleLabel(top, skin, config.group.getName(), this.close = createBackButton(), null);

		this.list = new GroupMembersView();
		this.list.setAdapter(this);
		this.list.setListener(clicked -> {
			if (this.selectionListener != null) {
				this.selectionListener.accept(clicked);
			}
		});

		t.e(new Table() {
			{
				e(createTitleBar()).d().f().e(layoutConfig.titleBarHeight).v();
				Action.Functions.accept(layoutConfig.contentDecorator, this);
				aG();

				a(tableContainer = new Table(), sortTableContainer = new Table()).c().f();
				sortTableContainer.h(true);
				sortTableContainer.a(Touchable.disabled);
			}
		}).c().f();

		tableContainer.e(this.list.getRoot()).c().f();

		// Fills the title, sort label and list right away. It relies on membersTitle, sortLabel
		// and list having been created above.
		onShow();
	}

	@Override
	public void onShow() {
		updatePlaceholder();

		updateMembersTitle();

		refreshSortLabel();

		// Runs last, so the rows are built after currentSort has been updated. rowText reads
		// currentSort for each row.
		this.list.setMembers(sortedUsers(currentSort));
	}

	public void setAcceptListener(ValueListener<ButtonEvent<Button, GroupChatUser>> acceptListener) {
		this.acceptListener = acceptListener;
	}

	public void setRejectListener(ValueListener<ButtonEvent<Button, GroupChatUser>> rejectListener) {
		this.rejectListener = rejectListener;
	}

	public void setSelectionListener(ValueListener<GroupChatUser> selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void updatePlaceholder() {
	}

	@Override
	public boolean canRemove(GroupChatUser user) {
		return true;
	}

	private int countRequests() {
		// Counts only users with pending requests. This count feeds both the sort-list dot and the
		// title-bar dot.
		return CollectionUtils.count(config.group.getUsers(), input -> input.isRequested());
	}

	private Actor createSortList() {
		Table sortList = new Table();
		Action.Functions.accept(layoutConfig.sortListHeader, sortList);
		for (UserSortType t : getSortTypes()) {
			NotificationDot requestNotification = null;
			// Only the REQUESTS entry gets a notification dot. That entry exists only for admins,
			// as set in getSortTypes.
			if (t == UserSortType.REQUESTS) {
				requestNotification = new NotificationDot();
				requestNotification.setCount(countRequests());
			}
			sortList.e(CrewSortUi.createSortButton(t, currentSort, requestNotification, (CrewSortUi.SortConfig) App.getRegistry().get("user.sort.config"), sort -> {
				setSort(sort);
				hideSortList();
			})).d().f().e(80);
			Action.Functions.accept(layoutConfig.sortListDivider, sortList);
		}
		return sortList;
	}

	private Actor createTitleBar() {
		final Table titleBar = new Table();
		titleBar.d(15, 0, 15, 0);
		titleBar.e(this.membersTitle = new Label("", layoutConfig.titleStyle)).n(layoutConfig.titleGap).h(320);
		this.membersTitle.setFitting(NewFontRenderer.Fitting.FIT);
		this.membersTitle.setAlign(layoutConfig.titleAlign);

		final Table labelAndArrow = new Table();
		labelAndArrow.a(Touchable.enabled);

		this.sortNotification = new NotificationDot();
		titleBar.e(labelAndArrow).y(20).c().f().o(8);
		titleBar.e(this.notificationContainer = new Table()).o(8);
		this.notificationContainer.e(this.sortNotification);

		// Create the sort label and arrow
		labelAndArrow.e(this.sortLabel = new Label(currentSortName(), layoutConfig.sortLabelStyle)).c().g();
		labelAndArrow.e(this.sortArrowGroup = new Group() {
			{
				final Image image = new Image(SkinAssets.tint(SkinAssets.loadDrawable("ui/quests/downArrow.png"), layoutConfig.arrowColor));
				c(image);
				e(image.H(), image.u());
				b(H() / 2, u() / 2);
			}
		}).n(10);

		this.sortLabel.setWrap(true);
		this.sortLabel.setAlign(TextAlign.RIGHT);

		// Register click listener
		labelAndArrow.a((Actor.a) () -> {
			if (showingSortList) {
				hideSortList();
			} else {
				showSortList();
			}
		});

		return titleBar;
	}

	private String currentSortName() {
		return this.currentSort.getDisplayName();
	}

	/**
	 * Determines the text to use for the row based on the current sort.
	 */
	private String rowText(final GroupChatUser user) {
		switch (this.currentSort) {
		case POWER:
			return TextFormatter.formatNumber(user.getPr());
		case LAST_ONLINE:
			// Assumes getLastOnline() is never null; a null value throws here. A null formatted
			// result is shown as empty text.
			final String time = TimeUtils.TimeStyle.SINCE.format(user.getLastOnline().getTime());
			return time == null ? "" : time;
		case REQUESTS:
			return "";
		default:
			return TextFormatter.formatNumber(user.getPr());
		}
	}

	/**
	 * Gets a sorted list of users based off the passed-in sort type.
	 */
	private Array<GroupChatUser> sortedUsers(final UserSortType sort) {
		// In REQUESTS mode only requesters are kept. Every other sort keeps only members who are
		// not requesters.
		final Array<GroupChatUser> users = CollectionUtils.toArray(config.group.getUsers(), input -> {
			final boolean isRequester = input.isRequested();
			return (UserSortType.REQUESTS == sort) == isRequester;
		});

		users.a((Comparator<GroupChatUser>) (friend, target) -> {
			final int compare;
			switch (sort) {
			case POWER:
				// Descending by power. The subtraction can overflow if power values are near the
				// int limits.
				compare = target.getPr() - friend.getPr();
				break;
			case LAST_ONLINE:
				// Ascending by last-online time, so the oldest comes first.
				compare = friend.getLastOnline().compareTo(target.getLastOnline());
				break;
			case REQUESTS:
				compare = target.getPr() - friend.getPr();
				break;
			default:
				// Unknown sort types are ordered by login alone.
				return friend.getLogin().compareTo(target.getLogin());
			}

			// Ties are broken by login so the order stays stable between refreshes.
			return compare == 0 ? friend.getLogin().compareTo(target.getLogin()) : compare;
		});

		return users;
	}

	private void hideSortList() {
		this.showingSortList = false;
		this.sortTableContainer.a(Touchable.disabled);
		// Rotates the arrow back to 0° over the same 0.15 s as the slide.
		this.sortArrowGroup.a(Actions.f(0, 0.15f));

		// Start animation
		final float d = this.sortTableContainer.u();
		this.sortTableContainer.a(new TimedAction(0.15f) {

			@Override
			protected void g() {
				tableContainer.a(Touchable.enabled);
				// The sort list is removed only when the slide ends. Until then the container
				// stays non-touchable, and the list is touchable again.
				sortTableContainer.a();
			}

			@Override
			protected void c(float percentDelta) {
				// Slides from offset 0 to -d as percentDelta goes from 0 to 1.
				sortTableCell.r(-d * percentDelta);
				sortTableContainer.d_();
			}
		});
	}

	private Array<UserSortType> getSortTypes() {
		Array<UserSortType> baseValues = new Array<>(new UserSortType[] { UserSortType.POWER, UserSortType.LAST_ONLINE });

		if (this.config.group.isAdmin()) {
			baseValues.a(UserSortType.REQUESTS);
		}

		return baseValues;
	}

	private void setSort(final UserSortType sort) {
		this.currentSort = sort;
		this.onShow();
	}

	private void showSortList() {
		this.showingSortList = true;
		// Blocks taps on the member list while the sort list covers it.
		this.tableContainer.a(Touchable.disabled);
		this.sortArrowGroup.a(Actions.f(180, 0.15f));

		// Construct the sort list view
		this.sortTableCell = this.sortTableContainer.e(createSortList()).c().g().w();

		// Lay out the container so its height is known
		this.sortTableContainer.aO();

		// Start the animation
		final float d = this.sortTableContainer.u();
		this.sortTableContainer.a(new TimedAction(0.15f) {

			@Override
			protected void g() {
				sortTableContainer.a(Touchable.enabled);
			}

			@Override
			protected void c(float percentDelta) {
				// The reverse slide: from -d back to 0.
				sortTableCell.r(-d * (1 - percentDelta));
				sortTableContainer.d_();
			}
		});
	}

	private void updateMembersTitle() {
		// Example output: "<title> (12/30)", showing members out of the limit.
		this.membersTitle.setText(String.format("%s (%d/%d)", Strings.cdH, this.config.group.getMemberCount(), this.config.group.getMemberLimit()));
	}

	private void refreshSortLabel() {
		this.sortLabel.setText(currentSortName());

		// Show the number of pending requests next to the sort label.
		final int requestCount = countRequests();
		this.sortNotification.setCount(requestCount);
		// The dot is removed and added back only when there are pending requests, so a zero count
		// shows no dot.
		this.notificationContainer.a();
		if (requestCount > 0) {
			this.notificationContainer.e(this.sortNotification);
		}
	}
}
