/*
 * Shows a crew's missions in two tabs, ongoing and finished, each a scrolling list of rows with a
 * timer, image, title, progress bar with milestone buttons, reward preview and, for claimable
 * missions, a claim button. buildContent creates the tab toggle and the tables, and rebuildTables
 * refills both tab tables from the ongoing and finished lists on every call, then places only the
 * selected one. The lists are replaced from the current crew by crew update events and by onShow.
 * onShow also rebuilds, refreshes the claimable counts on the tabs and the header dot, and scrolls
 * each list back to the last claimed row. Claims go to a listener set from outside, with a
 * callback that restores the button and calls onShow on a response. getOverlayTable must run
 * before the first updateBadges, because it creates the header dot.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.api.requests.CrewMissionClaimRequest;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.crews.missions.CrewMissionData;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.world.map.zones.Zone;

import java.util.ArrayList;

/**
 * CrewMissionsLayout is a scrollable list of all the Crew Missions, split into an ongoing and a finished tab.
 */
public class CrewMissionsLayout extends BaseLayout {
    /**
     * Height for a row on the list
     */
    private final int HEIGHT = 400;
    /**
     * Maximum number of rewards displayed for a milestone
     */
    private final int MAX_DISPLAY = 2;

    /**
     * Missions for the finished tab; replaced from the current crew by onShow and by crew update
     * events, and null when the screen is opened through the constructor that passes no lists.
     */
    public ArrayList<CrewMissionData> finished;
    /**
     * Missions for the ongoing tab; the countdown callback in createTimer can move entries from
     * here into finished.
     */
    public ArrayList<CrewMissionData> ongoing;
    /**
     * ongoingTable and finishedTable are refilled on every rebuildTables, and mainTable holds
     * whichever of them matches the selected tab.
     */
    private LayoutTable ongoingTable, finishedTable, mainTable;
    /**
     * Recreated by each fillMissionList call, so onShow always scrolls the containers from the
     * latest rebuild.
     */
    private ScrollContainer ongoingScroll, finishedScroll;
    /**
     * Text at the top of the layout to describe which container is being shown
     */
    private ToggleGroup optionsLabel;
    /**
     * Replaced with a new table each time getOverlayTable runs.
     */
    private LayoutTable overlayTable;
    private Task close;
    /**
     * False until the toggle selects index 1; decides which tab table rebuildTables places into
     * mainTable.
     */
    private boolean isFinishTab;
    /**
     * Allows actions to take place immediately upon the button getting clicked. Specified by the CrewMissionsScreen.
     */
    private Task.Consumer2<String, CrewMissionClaimRequest.CrewMissionClaimCallback> onClaimPressedListener;
    /**
     * Shows the sum of claimable missions in both tabs; updateBadges dereferences it, so it must
     * already have been created by getOverlayTable.
     */
    private NotificationDot tabDot;
    /**
     * Row index of the last mission claimed in the finished tab, used to restore the scroll position
     */
    private int finishedClaimIndex = 0;
    /**
     * Row index of the last mission claimed in the ongoing tab, used to restore the scroll position
     */
    private int ongoingClaimIndex = 0;

    /**
     * Registers for crew updates right away, which dispose undoes; either list may be null, and
     * the methods that read them check for that.
     */
    public CrewMissionsLayout(ArrayList<CrewMissionData> ongoing, ArrayList<CrewMissionData> finished) {
        this.ongoing = ongoing;
        this.finished = finished;
        subscribeToUpdates();
        isFinishTab = false;
    }

    /**
     * Queues the textures that the rows load by path, among them the timer backgrounds, progress
     * bar background, milestone icons and info button states.
     */
    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/red_timer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/progressBg.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/check.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/pinkgift.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/gift.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/yellow_overlay.png", new TextureLoader());
        bundle.add(Texture.class, "ui/gift/blueArrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/mentorship/info.png", new TextureLoader());
        bundle.add(Texture.class, "ui/mentorship/infoDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/profileAvatarMask.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/itemAmount.png", new TextureLoader());
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // Removes the handler added by subscribeToUpdates, so crew updates stop writing into this
        // layout's lists.
        App.getEventBus().unregister(this);
    }

    /**
     * Returns the LayoutTable for the header found at the top of the screen.
     * 
     * @return the Header LayoutTable
     */
    public LayoutTable getOverlayTable() {
        // Each call builds a fresh dot and table, so later badge updates reach only the dot from
        // the most recent call.
        createTabDot();
        return overlayTable;
    }
    
    /**
     * Creates one mission row of the ScrollContainer.
     */
    public Actor createMissionRow(final CrewMissionData m, final boolean isFinished, final int index) {
        // The row stacks the timer over the mission image and title, then adds the progress bar,
        // an optional error message and the milestone reward panel, and adds a claim strip only
        // for claimable missions; index is the row's position among the rows actually shown.
        return new LayoutTable() {
            {
                am().d().f().a(0, 35, 0, 35);
                e(new StackLayout() {
                    {
                        e(new LayoutTable() {
                            {
                                e(createTimer(m, isFinished)).o(2).r(10).c().w().u();
                            }
                        });
                        e(new LayoutTable() {
                            {
                                StackLayout s = new StackLayout();
                                s.e(new LayoutTable() {
                                    {
                                        final CrewMissionData data = m;
                                        // Tapping the image opens a MissionDetailPopup for this
                                        // mission.
                                        a((Actor.a) () -> {
                                            MissionDetailPopup popup = new MissionDetailPopup(data);
                                            App.getStageManager().push(null, new Popup.DancePopup(popup), new ResumeTransition()).show();
                                            Log.logError("clicked on mission");
                                        });
                                        RemoteImage v = new RemoteImage(m.image);
                                        v.a(Scaling.fillX);
                                        e(WidgetUtils.wrapCentered(v)).e(110).d().f();
                                    }
                                });
                                s.e(createTitle(m));
                                e(s).r(40);
                            }
                        });
                    }
                }).v();
                e(new LayoutTable() {
                    {
                        e(createProgressBar(m)).d().g().v();
                        if (m.errorMessage != null) {
                            e(createEmptyMessage(m.errorMessage)).d().g().v();
                        }
                        e(new LayoutTable() {
                            {
                                a(Touchable.enabled);
                                final CrewMissionData data = m;
                                // Tapping the reward panel opens the mission page at milestone 0
                                // with false, and hands it this layout's onShow as a callback.
                                a((Actor.a) () -> {
                                    CrewMissionPage page = new CrewMissionPage(data, CrewMissionsLayout.this::onShow, 0, false);
                                    App.getStageManager().push(null, new Popup.DancePopup(page), new ResumeTransition()).show();
                                    Log.logError("clicked on milestone");
                                });
                                NinePatchDrawable drawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("bottomcell"));
                                // The nine-patch is used only for rows that are not claimable;
                                // claimable rows get a tinted white background instead.
                                drawable.a(Color.a(m.claimable ? "211e28" : "231e29"));
                                a(m.claimable ? SkinAssets.tint(SkinAssets.white, Color.a("231e29")) : drawable);
                                final int milestoneIndex;
                                milestoneIndex = findMilestoneToClaim(m); // next milestone waiting to be claimed, or the last one

                                // Claimable rows name the milestone by its 1-based number, so
                                // milestoneIndex 1 shows the prefix, 2 and the suffix; other rows
                                // show the generic milestone rewards label, with 20 rather than 10
                                // top and bottom padding only when claimable.
                                e(new Label(!m.claimable ? Strings.milestoneRewards
                                        : String.format("%s %d %s",Strings.milestoneRewardPrefix, milestoneIndex + 1, Strings.milestoneRewardSuffix), UiStyles.labelStyleAlt(32, UiStyles.white))).d().t().a(m.claimable ? 20 : 10, 30, m.claimable? 20 : 10, 0);
                                e(new LayoutTable() {
                                    {
                                        // At most MAX_DISPLAY rewards are built; with 5 rewards,
                                        // two are shown and the label below reads "+3".
                                        int min = Math.min(MAX_DISPLAY, m.milestones.get(milestoneIndex).rewards.size());
                                        for (int i = 0; i < min; i++) {
                                            RewardBuilder builder = new RewardBuilder(m.milestones.get(milestoneIndex).rewards.get(i)).disableClickable().setPadding(35);
                                            // Rewards with an amount above 1 get right alignment,
                                            // a smaller label style and padding for the amount.
                                            if (m.milestones.get(milestoneIndex).rewards.get(i).amount > 1) {
                                                builder.alignRight();
                                                builder.setLabelStyle(UiStyles.labelStyleAlt(27, UiStyles.white));
                                                builder.setPaddingEach(0, 0, 0, 10);
                                            }
                                            e(builder.build()).a(3, 20, 3, 20);
                                        }
                                        if (m.milestones.get(milestoneIndex).rewards.size() > MAX_DISPLAY) {
                                            e(new Label("+" + (m.milestones.get(milestoneIndex).rewards.size() - MAX_DISPLAY),
                                                    UiStyles.simpleLabelStyle(32, UiStyles.white)));
                                        }
                                    }
                                }).n(-220).c();
                            }
                        }).n(-1).d().g().v();
                    }
                }).v();
                if (m.claimable) {
                    e(new LayoutTable() {
                        {
                            NinePatchDrawable backgroundDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("bottomcell"));
                            backgroundDrawable.a(Color.a("3b394a"));
                            a(backgroundDrawable);

                            final UiStyles.ButtonStyles styles = null;
                            final TextButton.TextButtonStyle buttonStyle = styles.grayButton(UiStyles.sizedFont(36));
                            final TextButton claimButton = new TextButton(Strings.claim, buttonStyle);
                            final CrewMissionData data = m;
                            final boolean finishedRow = isFinished;
                            final int rowIndex = index;
                            // Clicking does nothing until a listener has been set, which the
                            // screen does in its constructor; otherwise it shows a spinner on the
                            // button before the request is sent.
                            claimButton.a((Actor.a) () -> {
                                if (onClaimPressedListener != null) {
                                    Spinner.showBar(claimButton);
                                    claimButton.f(true);
                                    // The listener receives the mission id and this callback,
                                    // which it must call back on completion.
                                    onClaimPressedListener.accept(data.missionId, new CrewMissionClaimRequest.CrewMissionClaimCallback() {

                                        @Override
                                        public void onDone() {
                                            // Ends the spinner and restores the button whether or
                                            // not a response arrived.
                                            Spinner.dismiss();
                                            claimButton.f(false);
                                        }

                                        @Override
                                        public void onResponse(CrewMissionClaimRequest.CrewMissionClaimResponse resp) {
                                            // Remembers the claimed row's position in its tab so
                                            // onShow can scroll back to it; row 3 gives an offset
                                            // of 3 * HEIGHT = 1200.
                                            if (finishedRow) {
                                                finishedClaimIndex = rowIndex;
                                            }
                                            else {
                                                ongoingClaimIndex = rowIndex;
                                            }
                                            Spinner.dismiss();
                                            claimButton.f(false);
                                            // Rebuilds the lists from the current crew, which now
                                            // reflects the claim.
                                            CrewMissionsLayout.this.onShow();
                                        }

                                    });
                                }

                            });
                            e(claimButton).B(280).r(10);
                        }
                    }).d().g().e(95).v();
                }
            }
        };
    }

    /**
     * Fills the given table with the missions of one tab, or with a message when there are no finished missions.
     * 
     * @param table the LayoutTable to be either ongoingTable of finishedTable
     * @param finishedTab true if the tab is the finished tab and false if on ongoing table
     */
    public void fillMissionList(LayoutTable table, final boolean finishedTab) {
        table.a();
        // The empty-state message appears only for the finished tab when finished is non-null and
        // empty; a null finished list still builds a scroll container, just with no rows.
        if (!finishedTab || this.finished == null || !this.finished.isEmpty()) {
            LayoutTable cell = new LayoutTable();
            cell.am().r(34);
            if (finishedTab) {
                finishedScroll = new ScrollContainer(cell);
            }
            else {
                ongoingScroll = new ScrollContainer(cell);
            }
            // Counts only rows that are added, so skipped missions take no index and the claim
            // index matches the visible position.
            int index = 0;
            ArrayList<CrewMissionData> list;
            if (finishedTab) {
                list = finished;
            }
            else {
                list = ongoing;
            }
            if (list != null) {
                for (CrewMissionData data : list) {
                    // Missions whose action targets the arena are hidden while the arena is
                    // locked.
                    if (data.go != null && Zone.ZoneType.ARENA.toString().equals(data.go.place) && App.getManager(Events.class).isLocked("arena"))
                        continue;
                    // The finished tab hides missions past their claim expiry, the ongoing tab
                    // those past their mission time.
                    if ((finishedTab ? data.expirationSeconds : data.missionSeconds).isExpired())
                        continue;
                    cell.e(createMissionRow(data, finishedTab, index)).v();
                    index += 1;
                }
            }
            table.e(finishedTab ? finishedScroll : ongoingScroll).c().g().w();
        }
        else {
            // Title, heading and description for the empty finished tab, with the heading and
            // description wrapped and centered.
            Label titleLabel = new Label(Strings.noFinishedMissionsTitle, UiStyles.simpleLabelStyle(28, UiStyles.white));
            Label label = new Label(Strings.noFinishedMissionsHeading, UiStyles.simpleLabelStyle(42, UiStyles.white));
            Label label1 = new Label(Strings.noFinishedMissionsDescription, UiStyles.simpleLabelStyle(28, UiStyles.translucentWhite));
            titleLabel.setWrap(true);
            label.setWrap(true);
            label.setAlign(TextAlign.CENTER);
            label1.setWrap(true);
            label1.setAlign(TextAlign.CENTER);
            table.e(titleLabel).d().B(550).a(20, 0, 20, 0).v();
            WidgetUtils.addDefaultDivider(table);
            table.ae().c().f().v();
            table.e(label).d().B(550).v();
            table.e(label1).d().B(380).r(40).v();
            table.ae().c().f();
        }
    }

    /**
     * Sets the close task.
     */
    public void setCloseListener(Task closeTask) {
        this.close = closeTask;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Returns before buildContent has created mainTable, or when mainTable.M() is false.
        if (mainTable == null || !mainTable.M())
            return;
        // Reads the lists directly from the current crew, so any lists handed to the constructor
        // are replaced here.
        finished = CrewUtils.currentCrew().getFinishedMissions();
        ongoing = CrewUtils.currentCrew().getOngoingMissions();
        rebuildTables();
        updateBadges();
        // Restores each list to the last claimed row using a fixed HEIGHT per row; index 2 scrolls
        // to 800.
        if (finishedScroll != null) {
            finishedScroll.d(false);
            finishedScroll.ak();
            finishedScroll.e_();
            finishedScroll.u(finishedClaimIndex*HEIGHT);
        }
        if (ongoingScroll != null) {
            ongoingScroll.d(false);
            ongoingScroll.ak();
            ongoingScroll.e_();
            ongoingScroll.u(ongoingClaimIndex*HEIGHT);
        }
    }
    
    @Override
    public void buildContent(LayoutTable leftTable, LayoutTable rightTable) {
        // The toggle's entry 0 is the ongoing tab and entry 1 the finished tab; updateBadges sets
        // dot counts by these same positions.
        rightTable.e(optionsLabel = new ToggleGroup(new Array<String>(new String[] {Strings.ongoingTab,Strings.finishedTab }), UiStyles.toggleButtonStyle())).e(60).d().g().a(8, 35, 2, 35).v();
        WidgetUtils.addGradientDividerDefault(rightTable).r(10);
        rightTable.e(mainTable = new LayoutTable()).w().c().f();
        ongoingTable = new LayoutTable();
        finishedTable = new LayoutTable();
        // Each selection rebuilds both tables and shows the one chosen.
        optionsLabel.setTargetScreen((Task) () -> {
            isFinishTab = optionsLabel.getSelected() == 1;
            rebuildTables();
        });
        // Needs tabDot, so getOverlayTable must have run before this.
        updateBadges();
        rebuildTables();
    }

    /**
     * Sets the listener for the Claim Button.
     */
    void setOnClaimPressedListener(Task.Consumer2<String, CrewMissionClaimRequest.CrewMissionClaimCallback> onClaimPressedListener) {
        this.onClaimPressedListener = onClaimPressedListener;
    }

    /**
     * Updates the claimable mission counts on the tabs and on the header dot
     */
    private void updateBadges() {
        // Null lists count as zero; with 2 claimable ongoing missions and 1 claimable finished
        // mission, the tabs show 2 and 1 and the header dot shows 3.
        int ongoingCount = 0;
        if (ongoing != null) {
            for (int i = 0; i < ongoing.size(); i += 1) {
                if (ongoing.get(i).claimable) {
                    ongoingCount += 1;
                }
            }
        }
        int finishedCount = 0;
        if (finished != null) {
            for (int i = 0; i < finished.size(); i += 1) {
                if (finished.get(i).claimable) {
                    finishedCount += 1;
                }
            }
        }
        optionsLabel.setDotValue(ongoingCount, 0);
        optionsLabel.setDotValue(finishedCount, 1);
        tabDot.setCount(ongoingCount + finishedCount);
    }

    /**
     * Puts a new notification dot into a new overlay table and keeps both in fields for
     * updateBadges and getOverlayTable.
     */
    private void createTabDot() {
        tabDot = new NotificationDot();
        overlayTable = new LayoutTable();
        overlayTable.e(tabDot).c().w().u().a(10, 0, 0, 10);
    }

    /**
     * Calculates the total progress in the mission.
     * 
     * @param mission the mission the progress is calculated for
     * @return the accumulated progress for the mission
     */
    private float computeProgress(CrewMissionData mission) {
        // Each reached milestone adds a fifth of the last milestone's points, and the points
        // within the current milestone add a matching fraction; with last milestone 500,
        // currentMilestone 2, previous milestone 200, currentPoints 250 and totalPoints 300,
        // progress is 2*100 + 50/100*100 = 250.
        float milestoneRatio = mission.milestones.get(mission.milestones.size() - 1).points / 5;
        float progress = mission.currentMilestone * milestoneRatio;
        float prevPoints = 0;
        if (mission.currentMilestone > 0) {
            prevPoints = mission.milestones.get(mission.currentMilestone - 1).points;
        }
        // find where the points are relative to the scale and then add that to the sub progress
        progress += ((float) mission.currentPoints - prevPoints) / (mission.totalPoints - prevPoints) * milestoneRatio;
        return progress;
    }

    /**
     * Creates a LayoutTable that displays a mission's error message
     */
    private LayoutTable createEmptyMessage(final String message) {
        // Used for a mission's errorMessage, shown in coral below the progress bar.
        return new LayoutTable() {
            {

                a(SkinAssets.tint(SkinAssets.white, Color.a("3b394a")));
                Label label = new Label(message, UiStyles.simpleLabelStyle(28, UiStyles.coral));
                label.setWrap(true);
                label.setAlign(TextAlign.CENTER);
                e(label).m(15).B(520);
            }
        };
    }

    /**
     * Finds the milestone in the list to display in the CrewMissionCell. Mainly called to increment the milestones to display from the claimText
     * 
     * @param mission the mission to find the milestone to display
     * @return index of the milestone
     */
    private int findMilestoneToClaim(CrewMissionData mission) {
        // Returns the first milestone that is achieved but not claimed, so with milestones 0
        // claimed and 1 achieved but unclaimed it returns 1; callers index milestones with the
        // result, so the list must not be empty.
        for (int i = 0; i < mission.milestones.size(); i++) {
            if (mission.milestones.get(i).achieved && !mission.milestones.get(i).claimed) {
                return i;
            }
        }
        return mission.milestones.size() - 1; //default to the last one if no milestone is waiting to be claimed
    }

    /**
     * Creates the progress bar with its milestone buttons on the CrewMissionCell.
     * 
     * @param mission to display accompanying progress
     * @return the Actor to go into the Cell
     */
    private Actor createProgressBar(final CrewMissionData mission) {
        return new StackLayout() {
            {
                // The bar's value comes from computeProgress and its maximum is the last
                // milestone's points, so both use the same scale.
                final ProgressBar bar = new ProgressBar(computeProgress(mission), mission.milestones.get(mission.milestones.size() - 1).points,
                        UiStyles.saveMeProgressStyle());
                e(new LayoutTable() {
                    {
                        e(bar).r(20).e(25).d().g();
                    }
                });
                e(new LayoutTable() {
                    {
                        // milestone buttons laid over the progress bar
                        a(Touchable.enabled);
                        // A tap on the strip outside a milestone button opens the mission page at
                        // milestone 0 with false.
                        b(new TapListener() {
                            {
                                setConsumesTouch(true);
                            }

                            @Override
                            public void onTap() {
                                CrewMissionPage page = new CrewMissionPage(mission, CrewMissionsLayout.this::onShow, 0, false);
                                App.getStageManager().push(null, new Popup.DancePopup(page), new ResumeTransition()).show();
                            }
                        });
                        a(SkinAssets.loadDrawable("ui/crews/progressBg.png"));
                        // One button per milestone, each opening the mission page at its own index
                        // with true.
                        for (int i = 0; i < mission.milestones.size(); i++) {
                            final int index = i;
                            Button b = new Button() {
                                {
                                    am().m(10).d().u();
                                    b(new TapListener() {
                                        @Override
                                        public void clicked(InputEvent e, float x, float y) {
                                            e.f();
                                            CrewMissionPage page = new CrewMissionPage(mission, CrewMissionsLayout.this::onShow, index, true);
                                            App.getStageManager().push(null, new Popup.DancePopup(page), new ResumeTransition()).show();
                                        }
                                    });
                                    // Achieved and claimed shows a check, achieved but unclaimed a
                                    // pink gift, and not yet achieved a plain gift.
                                    ImageWidget widget = new ImageWidget(
                                            SkinAssets.loadDrawable(mission.milestones.get(index).achieved ? (mission.milestones.get(index).claimed 
                                            ? "ui/crews/check.png" : "ui/crews/pinkgift.png") : "ui/crews/gift.png"));
                                    widget.a(Scaling.fit);
                                    // Milestones are numbered from 1 on their buttons.
                                    Label label = new Label(Integer.toString(index + 1), UiStyles.labelStyle(18, UiStyles.white));
                                    label.setAlign(TextAlign.CENTER);
                                    label.setFitting(NewFontRenderer.Fitting.FIT);
                                    e(widget).b(19, 23).o(2).m(10).v();
                                    e(label).b().e(Value.b(0.825f)).f(Value.b(0.015f));
                                }
                            };
                            e(b).i(Value.b(0.186f));
                        }

                    }
                });
            }
        };
    }

    private void subscribeToUpdates() {
        // Only swaps the lists; nothing is rebuilt here, so the display changes on the next onShow
        // or tab switch, and updates are ignored while there is no current crew.
        App.getEventBus().register(this, CrewStore.CrewUpdated.class, event -> {
            if (CrewUtils.currentCrew() == null)
                return;
            finished = CrewUtils.currentCrew().getFinishedMissions();
            ongoing = CrewUtils.currentCrew().getOngoingMissions();
        });
    }

    /**
     * Creates the timer on the left of each CrewCell and is updated upon onShow().
     * 
     * @param mission the CrewCell the timer is being added to
     * @return the Actor (LayoutTable) to go in the cell
     */
    private Actor createTimer(final CrewMissionData mission, final boolean isFinished) {

        return new LayoutTable() {
            {
                a(SkinAssets.loadDrawable("ui/crews/red_timer.png"));
                am().m(55);
                final ImageWidget timerIcon = new ImageWidget(SkinAssets.loadDrawable("ui/dailyRewards/timer.png"));
                e(timerIcon).o(5).n(35).v(20);
                // Finished rows count down to claim expiry and ongoing rows to mission end,
                // matching the filter in fillMissionList.
                final CountdownLabel timeLabel = new CountdownLabel((isFinished ? mission.expirationSeconds : mission.missionSeconds),
                        UiStyles.labelStyle(28, UiStyles.white), (countdown, expireSeconds) -> {
                            // When the countdown ends for a claimable mission whose claim window
                            // is still open, it moves from ongoing to finished, and both lists are
                            // written back to the current crew.
                            if (mission.claimable && mission.expirationSeconds.isInFuture()) {
                                ongoing.remove(mission);
                                finished.add(mission);
                                CrewUtils.currentCrew().setFinishedMissions(finished);
                                CrewUtils.currentCrew().setOngoingMissions(ongoing);
                            }
                            // Hands timerIcon a Runnable that calls onShow through
                            // Task.Functions.run, so the list is rebuilt after the countdown ends.
                            timerIcon.a((Runnable) () -> {Task.Functions.run(CrewMissionsLayout.this::onShow);});
                        });
                timeLabel.setFitting(NewFontRenderer.Fitting.FIT);
                e(timeLabel).B(75);
            }
        };

    }

    /**
     * Creates the title and description portion of the {@link CrewMissionData}.
     */
    private LayoutTable createTitle(final CrewMissionData m) {
        return new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        a(Touchable.disabled);
                        e(new LayoutTable() {
                            {
                                Label title = new Label(m.title, UiStyles.labelStyleAlt(44, UiStyles.white));
                                title.setWrap(true);
                                title.setAlign(TextAlign.LEFT);
                                // The title's cell width is fixed to its preferred width, and the
                                // info button sits next to it.
                                e(title).k(title.getPrefWidth()).o(10);
                                e(new ImageButton(SkinAssets.loadDrawable("ui/mentorship/info.png"), SkinAssets.loadDrawable("ui/mentorship/infoDown.png"))).m(6).a()
                                        .v(30);
                            }
                        }).d().t().v();
                        // The description shows the points in color markup and the milestone
                        // number from 1; with 120 of 300 points at currentMilestone 1, it reads
                        // 120 / 300, the points label, the milestone label and 2.
                        String str = String.format("[#ffc936]%d /[/] %d [#B1B1B1]%s[/] %s %d",m.currentPoints, m.totalPoints, Strings.pointsLabel, Strings.milestoneLabel, m.currentMilestone +1);
                        Label desc = new Label(str, UiStyles.simpleLabelStyle(32, UiStyles.white));
                        e(desc);
                    }
                }).d().n(30).t();
            }
        };
    }

    private void rebuildTables() {
        // Refills both tab tables even though only one is shown, then places the selected one; it
        // needs the tables from buildContent.
        mainTable.a();
        fillMissionList(ongoingTable, false);
        fillMissionList(finishedTable, true);
        mainTable.e(isFinishTab ? finishedTable : ongoingTable).c().f();
    }
}
