/*
 * Builds the crew members screen: a title with a count, a sort selector, the sorted member or
 * request list, an empty-list message, and a sort menu that slides in as an overlay. buildContent
 * creates the widgets once, and onShow rebuilds the list, title and empty message from the
 * registry chosen by currentSort. showSortList fills and reveals the overlay. hideSortList slides
 * it away and clears it when the slide ends. Taps on users and positions go to the Listener set by
 * the presenter, and notification dots track the number of pending requests.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.user.UserSortType;

public class CrewMembersScreen extends BaseLayout {
    Label titleLabel;
    private Label sortLabel;
    private ImageWidget sortArrow;
    /**
     * The value REQUESTS makes onShow list the requests registry. Every other value lists the
     * members registry.
     */
    private UserSortType currentSort;
    private LayoutTable mainTable;
    LayoutTable emptyContainer;

    private final UserRegistry<CrewUser> members;
    private final UserRegistry<CrewUser> requests;
    /**
     * This holds the registry listed now. It is members until onShow switches it, and titleText
     * reads its size.
     */
    UserRegistry<CrewUser> currentUsers;

    private final Crew crew;
    Actor tabOverlay;
    /**
     * Both dots show the crew's request count. updateNotifications sets them, and it skips either
     * one that has not been built yet.
     */
    private NotificationDot rangerNotification, sortNotification;
    private Listener listener;
    LayoutTable sortTable;
    LayoutTable sortTableContainer;
    private Cell<?> sortTableCell;
    /**
     * The click on the current sort row reads this flag to choose between showing and hiding the
     * sort list.
     */
    private boolean showingSortList = false;
    private LayoutTable currentSortTable;
    LayoutTable titleTable;

    private final LayoutConfig layoutConfig;
    private final boolean hideRequests;

    public CrewMembersScreen(App app, Crew crew, boolean hideRequests) {
        this.app = Preconditions.checkNotNull(app);
        // The layout settings come from the registry under a fixed key. A missing entry fails
        // here, at construction, through the null check.
        this.layoutConfig = Preconditions.checkNotNull(App.getRegistry().get("screens.crew.members.layout"));
        this.crew = crew;
        this.members = crew.getMembers();
        this.requests = crew.getRequests();
        this.hideRequests = hideRequests;
        currentUsers = members;
    }

    @Override
    public void load(AssetBundle ab) {
        super.load(ab);
        CrewSortUi.loadTextures(ab);
        ((CrewUserCell.CrewUserCellStyle)App.getRegistry().get("crew.avatar.cell")).onLoad(ab);
        App.getRegistry().load("ui.widget.dance.crewpositionwidget",ab);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // This subscription pairs with the unsubscribe in onPause, so request-count dots update
        // only while the screen is entered and not paused.
        app.getEventBus().subscribe(this, CrewStore.CrewUpdated.class, t -> updateNotifications());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        app.getEventBus().unsubscribe(this);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        // The tab overlay is built first, so tabOverlay exists before any later code reads it.
        buildTabOverlay();
        Crew c = CrewUtils.currentCrew();
        // The starting sort is the current crew's default category, falling back to LAST_ONLINE
        // when there is no current crew.
        currentSort = c != null ? c.getDefaultCategory() : UserSortType.LAST_ONLINE;
        content.add(titleTable = new LayoutTable()).d().f().e(layoutConfig.rowHeight);
        content.row();
        layoutConfig.rowBuilder.accept(content);
        content.row();
        // The main list, the empty-message container and the sort overlay container are added to
        // the content together. The overlay container holds the sort table above a tappable area.
        content.addAll(new LayoutTable() {{
                        add(mainTable = new LayoutTable()).d().f().v();
                        top().left();
                        }},
                emptyContainer = new LayoutTable(),
                sortTableContainer = new LayoutTable() {{
                            // Clipping keeps the sort table hidden outside its container while the
                            // slide animation moves it.
                            setClip(true);
                            sortTableCell = add(sortTable = new LayoutTable()).d().f().a();
                            row();
                            add(new LayoutTable() {{
                                        setTouchable(Touchable.enabled);
                                        // Tapping the area below the sort table closes the list,
                                        // so a tap outside the menu dismisses it.
                                        addClickListener(() -> CrewMembersScreen.this.hideSortList());
                                        }}).c().f();
                        }}).c().f();
        // The overlay starts out not touchable, so taps reach the member list until showSortList
        // enables the overlay.
        sortTableContainer.setTouchable(Touchable.disabled);
        buildTitle(titleTable);
        CrewSortUi.addSortedMembers(app, mainTable, c, new Array<>(currentUsers.getAll()), currentSort, createMemberListener());
    }

    @Override
    public void onShow() {
        // The registry is chosen again on every refresh, so a change of sort also changes which
        // users are listed and counted in the title.
        currentUsers = (currentSort == UserSortType.REQUESTS) ? requests : members;
        sortLabel.setText(currentSort.getDisplayName());
        sortLabel.setLayoutScale(1.4f);
        titleLabel.setText(titleText());
        // The list and the empty message are cleared before being rebuilt, so repeated refreshes
        // don't stack duplicate rows.
        mainTable.clear();
        Array<CrewUser> users = new Array<>(currentUsers.getAll());
        CrewSortUi.addSortedMembers(app, mainTable, crew, users, currentSort, createMemberListener());
        emptyContainer.clear();
        // The empty label appears when there are no users and no assigned positions, or when the
        // requests view has no users. For example, the members view with no users but with
        // assigned positions shows no label, while an empty requests view always shows it.
        if ((users.size == 0 && !crew.hasAssignedPositions()) || (currentSort == UserSortType.REQUESTS && users.size == 0)) {
            emptyContainer.add(new Label(Strings.emptyUserList, layoutConfig.emptyStyle));
        }
        updateNotifications();
    }

    private void buildTabOverlay() {
        LayoutTable table = new LayoutTable();
        rangerNotification = new NotificationDot();
        table.add(rangerNotification).c().w().u().a(10f, 0f, 0f, 10f);
        tabOverlay = table;
        updateNotifications();
    }

    private void buildTitle(LayoutTable parent) {
        parent.add(titleLabel = new Label(titleText(), layoutConfig.titleStyle)).n(35);
        currentSortTable = new LayoutTable();
        currentSortTable.setTouchable(Touchable.enabled);
        sortNotification = new NotificationDot();
        LayoutTable dotTable = new LayoutTable();
        dotTable.add(sortNotification).c().w().u();
        // The current sort row and the request-count dot are added side by side in the title table
        // after the title label.
        parent.addAll(currentSortTable, WidgetUtils.wrapWithPaddingEach(dotTable, 0, 0, 0f, -9f))
              .y(60).c().f().o(30);

        currentSortTable.add(sortLabel = new Label(currentSortLabelText(), layoutConfig.sortLabelStyle)).c().g();
        currentSortTable.add(sortArrow = new ImageWidget(SkinAssets.loadDrawable("ui/quests/downArrow.png"))).n(10f);
        sortLabel.setWrap(true);
        sortLabel.setAlign(TextAlign.RIGHT);

        // The row works as a toggle. The arrow animation in showSortList turns off touch on this
        // row while it runs, so a quick second tap is not taken.
        currentSortTable.addClickListener(() -> {
            if (showingSortList) {
                hideSortList();
            } else {
                showSortList();
            }
        });
    }

    private String currentSortLabelText() {
        return currentSort.getDisplayName();
    }

    private void hideSortList() {
        showingSortList = false;
        // Touch moves back from the overlay to the member list at the start of the hide, not at
        // the end of the animation.
        sortTableContainer.setTouchable(Touchable.disabled);
        mainTable.setTouchable(Touchable.enabled);
        sortArrow.addAction(Actions.rotateTo(0, 0.15f));
        // The height is captured before the animation starts, because onFinish clears the table.
        final float d = sortTable.getHeight();
        sortTableContainer.addAction(new TimedAction(0.15f) {
            @Override protected void update(float p) {
                // The value passed is -d times the progress. With d of 240, a progress of 0.5
                // gives -120, and a progress of 1 gives -240.
                sortTableCell.r(-d * p);
                sortTable.invalidate();
            }

            @Override protected void onFinish() {
                // The rows are cleared and the value reset to 0 because showSortList appends new
                // rows on each opening. Without the clear, the menu would repeat its entries.
                sortTable.clear();
                sortTableCell.r(0);
            }
        });
    }

    private CrewSortUi.MemberClickListener createMemberListener() {
        return new CrewSortUi.MemberClickListener() {
            @Override
            public void onPositionClicked(CrewPosition position) {
                // A listener may not be set yet, and taps are ignored until setListener is called.
                if(listener != null) {
                    listener.onPositionSelected(position);
                }
            }

            @Override
            public void onUserClicked(CrewUser user) {
                if(listener != null) {
                    listener.onUserSelected(user);
                }
            }
        };
    }

    private void setSort(UserSortType type) {
        currentSort = type;
        // Setting the sort rebuilds the view at once through onShow, which also switches between
        // the members and requests registries.
        onShow();
    }


    private void showSortList() {
        showingSortList = true;
        sortTableContainer.setTouchable(Touchable.enabled);
        // The member list stops taking taps while the menu is open, so touches go to the overlay.
        mainTable.setTouchable(Touchable.disabled);
        // Centering the origin makes the arrow turn in place instead of around its corner.
        sortArrow.setOrigin(sortArrow.getWidth() / 2, sortArrow.getHeight() / 2);
        // Touch on the sort row is turned off before the arrow turns to 180 and turned back on
        // after a further delay, so a tap during the animation can't start a hide.
        sortArrow.addAction(Actions.sequence(Actions.runAfter(0f, () -> currentSortTable.setTouchable(Touchable.disabled))
                , Actions.rotateTo(180, 0.15f)
                , Actions.runAfter(0.5f, () -> currentSortTable.setTouchable(Touchable.enabled))));
        sortTable.setBackground(layoutConfig.background);
        for (UserSortType sT : CrewUtils.memberSortTypes(crew)) {
            NotificationDot dot = null;
            // Only the REQUESTS entry gets a dot, and it shows the number of requests when the
            // menu is opened.
            if (sT == UserSortType.REQUESTS) {
                dot = new NotificationDot();
                dot.setCount(crew.getRequests().size());
            }
            final Actor actor = CrewSortUi.createSortButton(sT, currentSort, dot, App.getRegistry().get("user.sort.config"), st -> {
                // Choosing an entry applies the sort first and then closes the menu.
                setSort(st);
                hideSortList();
            });
            sortTable.add(actor).d().f().e(80);
            sortTable.row();
            layoutConfig.rowBuilder.accept(sortTable);
        }
        // The table is packed after its rows are added, so targetHeight is the height of the
        // filled menu.
        sortTable.pack();
        final float targetHeight = sortTable.getHeight();

        sortTableContainer.addAction(new TimedAction(0.15f) {
            @Override protected void update(float p) {
                // The value starts at -targetHeight and reaches 0 at full progress. For a height
                // of 240, a progress of 0.25 gives -180.
                sortTableCell.r(-targetHeight * (1 - p));
                sortTable.invalidate();
            }
        });
    }

    private String titleText() {
        // With 12 users in the current registry and a cap of 20, the title reads the title string
        // followed by " (12/20)". In the requests view, the count is the number of requests.
        return Strings.crewMembersTitle + " (" + currentUsers.size() + "/" + crew.getMembersCap() + ")";
    }

    private void updateNotifications() {
        // Both dots show the request count whichever sort is active.
        int count = crew.getRequests().size();
        if (rangerNotification != null)
            rangerNotification.setCount(count);
        if (sortNotification != null)
            sortNotification.setCount(count);
    }

    /**
     * Default layout values used when the registry entry doesn't replace them. rowBuilder adds the
     * divider after the title row and after each sort menu row.
     */
    public static class LayoutConfig {
        public Drawable background = SkinAssets.baseDrawable;
        public Task.Consumer1<LayoutTable> rowBuilder = WidgetUtils::addWhiteDivider;
        public LabelStyle emptyStyle = SkinAssets.LabelStyles.largeBoldBlueLabel;
        public LabelStyle sortLabelStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
        public LabelStyle titleStyle = SkinAssets.LabelStyles.largeBoldGrayLabel;
        public int rowHeight = 80;
    }

    public interface Listener {

        void onPositionSelected(CrewPosition position);

        void onUserSelected(CrewUser user);
    }
}
