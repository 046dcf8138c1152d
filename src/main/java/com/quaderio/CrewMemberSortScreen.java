/*
 * Lets the user pick a crew member for one crew position from a list that can be re-sorted.
 * buildContent lays out a title row with back and save buttons, an optional header, the position's
 * details, a tappable sort header, and a layer holding the member list under a sort menu that
 * slides down over it. The screen's fields tie these together: currentSort sets both the list
 * order and the sort label, and each tap on the header flips showingSortList by calling
 * showSortList or hideSortList. onShow rebuilds the member cells and keeps the current selection.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.user.User;
import com.quaderio.user.UserSortType;

public class CrewMemberSortScreen extends BaseLayout {
    /**
     * config for screen widgets
     */
    public static class CrewMemberSortConfig {
        /**
         * builds header in overall layout above position picker
         */
        public Task.Consumer1<LayoutTable> headerBuilder;

        /**
         * style for the label above the member list.
         */
        public LabelStyle titleStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;

        /**
         * given the table showing sorting options, adds a divider between the rows
         */
        public Task.Consumer1<LayoutTable> rowDivider = rows -> rows.add(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray230Color))).d().f();

        /**
         * builds the sort header row.
         */
        public Task.Consumer4<LayoutTable, String, Actor, Actor> sortHeaderBuilder = (layout, text, left, right) -> WidgetUtils.addSectionHeader(layout, SkinAssets.skin, text, left, right);

        /**
         * size of the position icon in a user cell
         */
        public float cellSize = 50;

        /**
         * style for the save button in the top right.
         */
        public TextButton.TextButtonStyle saveButtonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.orangeStyle) {
            {
                // Clearing the disabled, down and up backgrounds leaves the save button drawn as
                // orange text only, in every state.
                disabled = null;
                down = null;
                up = null;
                font = new Font(SkinAssets.Fonts.mediumFont.font, 38);
                fontColor = SkinAssets.Colors.orangeColor;
            }
        };

        /**
         * style for the label of the button to show the sort options.
         */
        public LabelStyle sortLabelStyle = SkinAssets.LabelStyles.smallBoldBlueLabel;

        /**
         * total width of the button (specified width includes the little arrow)
         */
        public int sortWidth = 145;

        /**
         * background color of user cells.
         */
        public Color backgroundColor = SkinAssets.Colors.blueColor;

        /**
         * border color of user cells.
         */
        public Color borderColor = SkinAssets.Colors.gray241Color;

        /**
         * builds the widget describing the given position.
         */
        public LayoutTable createPositionWidget(CrewPosition position) {
            // A config stored in the registry can override this method to replace the details
            // block placed under the header; buildContent calls it once, for the screen's
            // position.
            return new CrewPositionWidgets.PositionInfoWidget(position).buildDetails();
        }

    }

    private final Crew crew;
    /**
     * The position being filled; its userId is the fallback selection when no member has been
     * picked yet.
     */
    private final CrewPosition position;

    private LayoutTable mainContent;
    private ScrollContainer scroll;
    private LayoutTable scrollContent;
    LayoutTable sortTable;
    /**
     * Cell holding sortTable; both slide animations update it on each frame with a value between
     * -h and 0, where h is the list's height.
     */
    private Cell<?> sortTableCell;
    LayoutTable sortTableContainer;
    /**
     * True from the moment the menu starts opening until hiding starts; the header's tap handler
     * reads it to choose between showing and hiding.
     */
    private boolean showingSortList = false;
    /**
     * Sort applied to the member list; it starts as POWER and is changed only through setSortType.
     */
    private UserSortType currentSort;

    Button backButton;
    private ImageWidget sortArrow;

    private Label sortLabel;
    public Button saveButton;
    private CrewMemberSortConfig config;
    private UserPicker users;
    /**
     * Maps each list panel to the member it shows; rebuildUserCells clears and refills it together
     * with the picker.
     */
    private ObjectMap<FriendPanel, CrewUser> cells;

    public CrewMemberSortScreen(final Crew crew, final CrewPosition position) {
        this.crew = crew;
        this.position = position;
        this.currentSort = UserSortType.POWER;

        // A config stored in the registry under this key replaces the defaults; a stored value of
        // any other type fails this cast with a ClassCastException.
        this.config = (CrewMemberSortConfig) App.getRegistry().get("screens.crew.position");
        if (config == null) {
            config = new CrewMemberSortConfig();
        }
    }

    @Override
    public void buildContent(final LayoutTable root, final LayoutTable table) {
        // The picker must exist before the layout below, which places users.getActor() in the
        // scroll content.
        initUsers();

        backButton = createBackButton();
        saveButton = new TextButton(Strings.saveLabel, config.saveButtonStyle);

        WidgetUtils.addTitleLabel(table, skin, Strings.crewPositionTitle, backButton, new LayoutTable() {
            {
                add(saveButton).h(100);
            }
        });

        // headerBuilder has no default value, so it stays null unless a registered config sets it.
        Task.Dispatcher.accept(config.headerBuilder, table);

        Actor positionInfo = config.createPositionWidget(position);
        table.add(positionInfo).d().f().l(24);
        table.aG();

        table.add(new LayoutTable() {
            {
                a(Touchable.enabled);
                // createSortHeader runs here and sets sortLabel and sortArrow, which onShow and
                // both slide methods depend on.
                config.sortHeaderBuilder.accept(this, Strings.sortByLabel, null, createSortHeader());
                a((Actor.a) () -> {
                    // Each tap on the header flips the menu: open closes it, closed opens it.
                    if (showingSortList) {
                        hideSortList();
                    }
                    else {
                        showSortList();
                    }
                });
            }
        }).d().f().v();

        mainContent = new LayoutTable() {
            {
                Label title = new Label(Strings.memberListHint, config.titleStyle, NewFontRenderer.Fitting.FIT);
                title.setAlign(TextAlign.CENTER);
                add(title).d().f().a(16, 22, 16, 22).v();

                scrollContent = new LayoutTable() {
                    {
                        add(users.getActor()).c().f().v();
                        ae().c();
                    }
                };

                add(scroll = new ScrollContainer(scrollContent)).c().f();
            }
        };

        // Layer over mainContent: the sort list at the top and, below it, a background filling the
        // rest that closes the menu when tapped.
        sortTableContainer = new LayoutTable() {
            {
                h(true);

                sortTable = new LayoutTable();
                sortTableCell = add(sortTable).d().f().a().v();

                LayoutTable bg = new LayoutTable();
                bg.a(Touchable.enabled);
                bg.a((Actor.a) () -> hideSortList());
                add(bg).c().f();

            }
        };

        table.a(new Actor[]{mainContent, sortTableContainer}).c().f();
        // Starts with the menu closed: touch is turned off on the overlay and back on for the
        // scroll, and sortTable is emptied. This needs scroll, sortTable and sortArrow, which
        // exist only from this point.
        hideSortList();
    }

    @Override
    public void onShow() {
        // Re-sorts the members by currentSort and refreshes the label, so a sort chosen through
        // setSortType shows up in both.
        rebuildUserCells();
        sortLabel.setText(currentSort.getDisplayName());
    }

    public CrewUser getSelectedUser() {
        // The picker is single-select, so this is the one chosen member, cast to CrewUser.
        return (CrewUser) users.getSelected();
    }

    private LayoutTable createSortHeader() {
        final LayoutTable button = new LayoutTable();
        button.a(Touchable.enabled);
        sortLabel = new Label(currentSortName(), config.sortLabelStyle);
        button.add(sortLabel).c().g();
        sortArrow = new ImageWidget(SkinAssets.loadDrawable("ui/quests/downArrow.png"));
        button.add(sortArrow).n(10);
        sortLabel.setWrap(true);
        sortLabel.setAlign(TextAlign.RIGHT);

        LayoutTable wrapper = new LayoutTable();
        wrapper.add(button).B(config.sortWidth);
        return wrapper;
    }

    private void initUsers() {
        // The cell factory marks members who already hold a position in the crew with that
        // position's icon, sized cellSize on both sides (50 by default).
        users = new UserPicker(skin, (user, panel) -> {
            return new UserCells.UserCell(panel, config.borderColor, config.backgroundColor) {
                {
                    CrewPosition userPos = crew.findPosition((CrewUser) user);
                    if (userPos != null) {
                        addIcon(CrewPositionWidgets.createPositionIcon(userPos, true, false), config.cellSize, config.cellSize);
                    }
                }
            };
        });
        users.setMultiSelect(false);
        cells = new ObjectMap<>();
        // First fill of the list; onShow later fills it again with the same steps.
        rebuildUserCells();
    }

    private String currentSortName() {
        return currentSort.getDisplayName();
    }

    private void hideSortList() {
        showingSortList = false;

        // While closed, the overlay ignores touches and the member list scrolls again.
        sortTableContainer.a(Touchable.disabled);
        scroll.a(Touchable.enabled);
        sortArrow.a(Actions.rotateTo(0, 0.1f));

        // h is read once, when hiding starts, so the slide covers the height the list had while it
        // was open.
        final float h = sortTable.u();
        sortTableContainer.a(new TimedAction(0.1f) {
            @Override
            protected void end() {
                // Once the list is out of view its rows are dropped and the cell is reset to 0, so
                // the next showSortList builds on an empty table.
                sortTable.a();
                sortTableCell.r(0);
            }

            @Override
            protected void update(float t) {
                // With h = 400, t = 0.5 gives -200 and t = 1 gives -400, a full height up and out
                // of view.
                sortTableCell.r(-h * t);
                sortTable.d_();
            }
        });
    }

    private void setSortType(UserSortType sortType) {
        currentSort = sortType;
        // onShow does the re-sort and the label update, and the current selection survives it.
        onShow();
    }

    private void showSortList() {
        showingSortList = true;

        sortTable.a((Drawable) App.getRegistry().get("ui.root.background"));
        // While open, the overlay takes touches and the member list under it does not scroll.
        sortTableContainer.a(Touchable.enabled);
        scroll.a(Touchable.disabled);

        sortArrow.b(sortArrow.H() / 2, sortArrow.u() / 2);
        sortArrow.a(Actions.rotateTo(180, 0.1f));

        // Rows are rebuilt on every open, so the highlighted row follows currentSort.
        sortTable.a();
        for (final UserSortType sortType : CrewUtils.defaultSortTypes()) {
            sortTable.add(CrewSortUi.createSortButton(sortType, currentSort, null, (CrewSortUi.SortConfig) App.getRegistry().get("user.sort.config"), (type) -> {
                // Choosing a row applies its sort, which re-sorts the list and updates the label,
                // and then closes the menu.
                setSortType(type);
                hideSortList();
            })).d().f().e(80);
            sortTable.aG();
            // A divider follows every row, including the last one.
            config.rowDivider.accept(sortTable);
            sortTable.aG();
        }
        sortTable.aO();

        // h is read after the rows are added, so it is the height of the rebuilt list.
        final float h = sortTable.u();
        sortTableContainer.a(new TimedAction(0.1f) {
            @Override
            protected void update(float t) {
                // The reverse of hiding: with h = 400, t = 0 gives -400 and t = 1 gives 0, which
                // ends with the list fully in place.
                sortTableCell.r(-h * (1 - t));
                sortTable.d_();
            }
        });
    }

    private void rebuildUserCells() {
        // The selection is read before clearing so it can be restored by userId once the list is
        // rebuilt.
        final User selected = users.getSelected();

        users.clear();
        cells.clear();

        // Sorting is done on a new Array built from the members, not on the member collection
        // itself.
        Array<CrewUser> sortedMembers = new Array(crew.getMembers().getAll());
        sortedMembers.sort(CrewSortUi.comparatorFor(currentSort));

        for (User crewUser : sortedMembers) {
            CrewUser user = (CrewUser) crewUser;
            FriendPanel panel = users.add(user);
            cells.put(panel, user);

            CrewPosition userPos = crew.findPosition(user);
            if (userPos != null) {
                // Members who hold a position get 26 of padding on one side, the same members
                // whose cells the factory gives a position icon.
                panel.setPadding(0, 26, 0, 0);
            }

        }
        users.refresh();

        // On the first show nothing is selected yet, so the member holding this position is
        // selected; after that, the user's own pick is kept across re-sorts.
        users.select(selected != null ? selected.userId : position.userId, true);
    }
}
