/*
 * Hosts the personal log: a loading indicator, a category dropdown, and a CollectionView driven by
 * PersonalLogDataSource, plus a dot counting pending crew invites and incoming friend requests.
 * buildContent creates the data source and views, so it must run before onPersonalLogReceived or
 * selectCategory. A response stores the categories, feeds the data source, selects
 * currentSortIndex, rebuilds the dropdown and calls onShow. After onPause, responses are ignored.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.friends.Friends;
import com.quaderio.gen.Strings;
import com.quaderio.personallog.PersonalLogAPI;
import com.quaderio.personallog.ui.PersonalLogScreen;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.ui.widgets.NotificationDot;

public class PersonalLogPage extends BaseLayout implements PersonalLogController.PersonalLogListener {
	/**
	 * Page styling; a null config, whether passed in or returned by the global lookup, is replaced
	 * by these defaults.
	 */
	public static class PersonalLogConfig {
		public Color backgroundColor = SkinAssets.Colors.whiteColor;
		public Task.Consumer1<LayoutTable> layoutCallback = WidgetUtils::addWhiteDivider;
		public LabelStyle emptyLabelStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
	}

	public Button friends;
	public final NotificationDot notificationDot = new NotificationDot();
	Button close;
	private Array<PersonalLogAPI.PersonalLogCategory> categories;
	private final LayoutTable ddTitleTab = new LayoutTable();
	private final LayoutTable ddContentTab = new LayoutTable();
	private final LayoutTable emptyTab = new LayoutTable();
	private final LayoutTable notificationTable = new LayoutTable();
	public int currentSortIndex = 0;
	private PersonalLogDataSource entryViewSource;
	private boolean willHide;
	private LayoutTable loading;
	private CollectionView entryView;
	private final App app;
	private final PersonalLogEntryView.CrewInviteListener actionListener;
	private PersonalLogPage.PersonalLogConfig config;

	public PersonalLogPage(App app, PersonalLogEntryView.CrewInviteListener actionListener) {
		this(app, actionListener, (PersonalLogConfig) App.getGlobalConfig().call("screen.personallog.config"));
	}

	public PersonalLogPage(App app, PersonalLogEntryView.CrewInviteListener actionListener, PersonalLogConfig config) {
		this.app = Preconditions.c(app);
		this.actionListener = actionListener;
		this.config = config;
		if (this.config == null) {
			this.config = new PersonalLogConfig();
		}
	}

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);
		// PersonalLogDataSource draws rightArrow.png and the friends button here draws
		// friendsButtonUp.png by path, so these assets must be added before content and rows are
		// built.
		bundle.add(Texture.class, "ui/common/rightArrow.png", new TextureLoader());
		bundle.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
		bundle.add(Texture.class, "ui/messaging/friendsButtonUp.png", new TextureLoader());
		bundle.addAll(Dropdown.createAssets());

		PersonalLogEntryView.loadAssets(bundle);
		FriendRow.loadAssets(bundle);
	}

	/**
	 * Hands the filtering to the data source, then onShow rebuilds the list and updates the empty
	 * and loading tabs.
	 */
	public void selectCategory(int index) {
		entryViewSource.selectCategory(index);
		onShow();
	}

	/**
	 * buildContent passes this screen to the data source and checks it for PersonalLogScreen, so
	 * it must be set before that call.
	 */
	public void setScreen(LayoutScreen<?> screen) {
		this.screen = screen;
	}

	public LayoutTable getNotificationTable() {
		updateNotificationDot();
		return notificationTable;
	}

	@Override
	public void onPersonalLogReceived(PersonalLogAPI.PersonalLogResponse response) {
		// onPause sets willHide, and nothing in this class clears it, so every response arriving
		// after a pause is dropped.
		if(willHide) {
			return;
		}

		// This is the same array the data source may extend with a "Requests" category, so the
		// dropdown built afterwards lists that category too.
		this.categories = response.categories;
		this.entryViewSource.setResponse(response);
		this.entryViewSource.selectCategory(currentSortIndex);
		this.buildDropdownTabs();
		this.onShow();
	}

	@Override
	public void onPause() {
		super.onPause();
		willHide = true;
	}
	
	@Override
	public void buildContent(LayoutTable titleTable, final LayoutTable table) {
		friends = new Button() {
				{
					e(new ImageWidget(SkinAssets.loadDrawable("ui/messaging/friendsButtonUp.png"), Scaling.fit)).o(Style.gridUnits(3));
					d(true);
				}
		};

		table.a(SkinAssets.tint(SkinAssets.white, this.config.backgroundColor));

		entryViewSource = new PersonalLogDataSource(app, this.actionListener, screen, (PersonalLogDataSource.PersonalLogViewConfig) App.getGlobalConfig().call("screen.personallog.view.config"));
		entryView = new CollectionView(entryViewSource);

		// Only a PersonalLogScreen gets title text with a close button; on any other screen close
		// stays unset.
		if (screen instanceof PersonalLogScreen) {
			WidgetUtils.addTitleText(table, Strings.cln, close = createDefaultCloseButton(), null);
		}
		emptyTab.a();
		emptyTab.a(false);
		emptyTab.e(new Label(Strings.oo, config.emptyLabelStyle)).m(60);
		loading = StageScreen.wrapWithBackground(StageScreen.createLoadingIndicator());

		table.a(loading, new LayoutTable() {
			{
				e(ddTitleTab).d().f().v();
				a(entryView.getView(), emptyTab, ddContentTab).c().f();
			}
		}).c().f();
	}

	@Override
	public void onShow() {
		// categories stays null until the first response; loading receives !loaded, emptyTab
		// receives true only when loaded with zero rows, and the list is rebuilt only once loaded.
		boolean loaded = (categories != null);
		loading.a(!loaded);
		emptyTab.a(loaded && entryViewSource.getCount() == 0);
		if (loaded) {
			entryView.rebuild();
		}
		// The dot shows pending crew invites plus incoming friend requests: 1 invite and 2
		// requests give 3.
		notificationDot.setCount(app.findManager(CrewStore.class).getPendingInviteCount() + app.findManager(Friends.class).getIncomingRequests().getCount());
	}

	private void updateNotificationDot() {
		int count = App.getManager(CrewStore.class).getPendingInviteCount() + App.getManager(Friends.class).getIncomingRequests().getCount();
		notificationTable.a();
		notificationTable.e(notificationDot).c().w().u().a(5, 0, 0, 0);
		notificationDot.setCount(count);
	}
	
	private HeaderActor buildSortDropdown() {
		final Array<String> categories = new Array<>();
		String requestsName = null;
		// Dropdown labels follow category order, so a selected index matches the data source's
		// category index; requestsName keeps the name of the last "requests" category for its
		// count badge.
		for (PersonalLogAPI.PersonalLogCategory category : this.categories) {
			categories.a(category.name);
			if (category.type.equals("requests")) {
				requestsName = category.name;
			}
		}

		final Dropdown.DropdownOptions options = (Dropdown.DropdownOptions) App.getGlobalConfig().call("scren.newsfeed.config");

		options.setIncludeContent(false);

		// The header starts on currentSortIndex, and each selection goes through selectCategory,
		// which filters and refreshes the list.
		HeaderActor header = new HeaderActor(categories, this.currentSortIndex, options);
		header.setOnSelect(this::selectCategory);
		int count = App.getManager(CrewStore.class).getPendingInviteCount() + App.getManager(Friends.class).getIncomingRequests().getCount();
		if (requestsName != null)
			header.setCount(requestsName, count);
		updateNotificationDot();
		return header;
	}

	/**
	 * The header goes into the title tab, followed by the config's layoutCallback, and its popup
	 * goes into the content tab.
	 */
	private void buildDropdownTabs() {
		final HeaderActor dropdown = buildSortDropdown();
		ddTitleTab.a();
		ddContentTab.a();
		ddTitleTab.e(dropdown).c().f();
		Task.Util.accept(config.layoutCallback, ddTitleTab);
		ddContentTab.e(new LayoutTable() {
			{
				e(dropdown.getPopup()).c().g().w();
			}
		}).c().f();
	}
}
