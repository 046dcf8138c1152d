/*
 * Shows benchmark milestones as scroll pages of five reward cells, each preceded by a progress
 * bar, above a panel with the selected milestone's reward, a time label, a status line and a claim
 * button. The layout is built once, on the first ak call. After that, every aI refresh recomputes
 * the selection, the claim button, the cells and the bars from the shared milestone list and
 * progress value. Cells, bars and milestones share one index, because createRow appends a bar and
 * a cell for each milestone in list order. Claiming marks a milestone claimed in the local list
 * and then refreshes.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.events.benchmark.api.BenchmarkAPI;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.api.Reward;

import java.util.HashMap;
import java.util.Map;

public class BenchmarkRewardWidget extends LayoutTable {
    /**
     * getBarFraction takes the previous milestone's benchmarkTime as the start of each segment, so
     * the list is read in milestone order.
     */
    private final Array<BenchmarkMilestone> milestones;
    private SnapScrollPane scrollPane;
    private LayoutTable claimButton;
    private Label statusLabel;
    private LayoutTable rewardHolder;

    private Map<Integer, Array<ProgressBar>> barsByRound = new HashMap<>();
    private Array<BenchmarkRewardCell> cells = new Array<>();
    private Array<ProgressBar> bars = new Array<>();
    private long progress;
    /**
     * The index of the cell shown as selected, whose reward fills rewardHolder; every aI resets it
     * to the first unclaimed milestone, and taps change it in between.
     */
    private int selectedIndex = 0;

    /**
     * Registers the A.benchmarkRewards and A.common groups that this widget and its cells
     * reference, without needing an instance.
     */
    public static void loadAssets(final AssetBundle bundle) {
        bundle.addAll(A.benchmarkRewards.a());
        bundle.add(A.common.a());
    }

    public BenchmarkRewardWidget(final Array<BenchmarkMilestone> milestones, final long progress) {
        this.milestones = Preconditions.c(milestones);
        this.progress = progress;

        a(SkinAssets.tint(A.common.ROUNDED_SQUARE.b(), Style.NEAR_BLACK), false);
    }

    @Override
    public void ak() {
        super.ak();

        // scrollPane is assigned only in buildLayout, so this test lets the layout be built a
        // single time even if ak runs again.
        if (scrollPane == null) {
            buildLayout();
        }
    }

    /**
     * An equal value triggers no refresh. A changed value runs aI, which reads scrollPane,
     * claimButton and rewardHolder, so buildLayout must have run first.
     */
    public void setProgress(final long newProgress) {
        if (newProgress != progress) {
            progress = newProgress;
            aI();
        }
    }

    @Override
    public void aI() {
        super.aI();

        // updateSelection runs first because refreshCells reads selectedIndex for the cell states,
        // the reward and the time label.
        updateSelection();
        updateClaimButton();
        refreshCells();
        updateBars();
    }

    private void addProgressBar(final LayoutTable row, final int milestoneIndex) {
        // Only milestone 0's bar gets a tinted empty drawable and an extra leading cell in its
        // wrapper; later bars use SkinAssets.white for both empty and full.
        final boolean left = milestoneIndex == 0;

        ProgressBar.ProgressBarStyle progressBarStyle = ((Style.ProgressBarStyles) null).createRoundedGreen();
        progressBarStyle.emptyColor = Style.GRAY;

        if (left) {
            progressBarStyle.empty = SkinAssets.tint(progressBarStyle.empty, progressBarStyle.emptyColor);
        } else {
            progressBarStyle.empty = progressBarStyle.full = SkinAssets.white;
        }

        final ProgressBar pb = new ProgressBar(0, 1, progressBarStyle);
        pb.setAnimateChanges(false);

        final LayoutTable wrapper = new LayoutTable() {
            {
                am().e().z();
                ae().v();

                if (left) {
                    ae().d().y().o(5);
                }

                e(pb).a(Value.a(0.057692308f)).d().y().g().b().o(left ? -5 : 0);
            }
        };
        row.e(wrapper).i(Value.a(0.48076922f)).f();

        // bars gets one entry per milestone in build order, so updateBars can pass its loop index
        // straight to getBarFraction.
        bars.a(pb);
    }

    /**
     * Returns the filled share of the segment from the previous milestone's time (0 for the first
     * milestone) to this one's. With times 100 and 250 and progress 160, milestone 1 gives
     * (160-100)/150 = 0.4. A claimed or reached milestone gives 1, and an index past the list
     * gives 0.
     */
    private float getBarFraction(final int milestoneIndex) {
        if (milestoneIndex > milestones.size - 1) {
            return 0f;
        }

        final BenchmarkMilestone milestone = milestones.b(milestoneIndex);
        if (BenchmarkMilestone.isClaimed(milestone) || progress >= milestone.benchmarkTime) {
            return 1f;
        }

        final long previousBenchmark;
        if (milestoneIndex > 0) {
            previousBenchmark = milestones.b(milestoneIndex - 1).benchmarkTime;
        } else {
            previousBenchmark = 0l;
        }

        return Math.min(1f, (progress - previousBenchmark) / (float) (milestone.benchmarkTime - previousBenchmark));
    }

    /**
     * The first reached, unclaimed milestone is marked claimed locally right after the API call,
     * then the widget refreshes, so the selection moves on to the next unclaimed milestone.
     */
    final void claimSelected() {
        BenchmarkAPI.claimBenchmark();
        for (int i = 0; i < milestones.size; i++) {
            if (progress >= milestones.b(i).benchmarkTime && !BenchmarkMilestone.isClaimed(milestones.b(i))) {
                milestones.b(i).claimed = true;
                break;
            }
        }
        aI();
    }

    private String getStatusText() {
        // The lambda tests each milestone for not being claimed, and the result of that test picks
        // Strings.cux. Otherwise the text follows the selected milestone's remaining time, where
        // exactly 0 takes the else branch.
        if (!milestones.l().b(milestone -> !BenchmarkMilestone.isClaimed(milestone))) {
            return Strings.cux;
        }

        if (getRemainingTime() < 0) {
            return Strings.cuO;
        } else {
            final long remainingTime = getRemainingTime();
            return Strings.ai(DisplayFormatter.a(DisplayFormatter.c(remainingTime), Style.YELLOW));
        }
    }

    private void buildLayout() {
        ImageWidget backdrop = A.benchmarkRewards.BACKGROUND.c();
        rewardHolder = new LayoutTable();
        this.a(backdrop, rewardHolder).a(Value.b(0.71428573f)).d().g().v();

        scrollPane = new SnapScrollPane();

        a(new LayoutTable() {
            {
                h(true);
                am().d().g();
                e(scrollPane).a(Value.b(0.18571429f)).e(Value.b(-0.08928572f)).v();
                scrollPane.b(BenchmarkRewardWidget.this.H() * 0.18571429f);

                e(statusLabel = new Label("", Style.createBoldLabelStyle(34, Style.WHITE), TextAlign.LEFT, NewFontRenderer.Fitting.FIT)).a(26, 24, 29, 24);
            }
        }, claimButton = new LayoutTable() {
            {
                // claims the selected milestone when tapped
                a((Actor.a) () -> claimSelected());
            }
        });

        // There is one page per five milestones, rounded up: 12 milestones give ceil(2.4) = 3
        // pages, and the last page holds two cells.
        final int groupCount = (int) Math.ceil(milestones.size / 5f);
        for (int i = 0; i < groupCount; i++) {
            scrollPane.addPage(createRow(i)).c().f().x();
        }
        scrollPane.ak();

        // Ending with aI gives the new cells, bars, button and labels their first state.
        aI();
    }

    private Actor createRow(final int rowIndex) {
        return new LayoutTable() {
            {
                am().e();

                for (int col = 0; col < 5; col++) {
                    // Page 2, column 3 maps to milestone 13. The break ends the last page early
                    // when the list runs out.
                    final int milestoneIndex = rowIndex * 5 + col;
                    if (milestoneIndex >= milestones.size) {
                        break;
                    }

                    addProgressBar(this, milestoneIndex);

                    // A tap only moves selectedIndex through selectMilestone; it does not claim
                    // anything.
                    final BenchmarkRewardCell cell = new BenchmarkRewardCell(milestoneIndex, () -> selectMilestone(milestoneIndex));
                    e(cell).h().i(Value.a(0.5f));
                    cells.a(cell);
                }

                ae().d();
            }
        };
    }

    private long getRemainingTime() {
        // This goes negative once progress passes the selected milestone's time: a time of 300
        // with progress 320 gives -20.
        return milestones.b(selectedIndex).benchmarkTime - progress;
    }

    private void updateSelection() {
        // set selectedIndex to the first unclaimed
        for (int index = 0; index < milestones.size; index++) {
            // If every milestone is claimed, the loop never assigns and selectedIndex keeps its
            // earlier value.
            if (!BenchmarkMilestone.isClaimed(milestones.b(index))) {
                selectedIndex = index;
                break;
            }
        }

        // Pages hold five cells each, so milestone 7 scrolls to page 1.
        scrollPane.scrollToIndex(selectedIndex / 5);
    }

    private void selectMilestone(final int index) {
        // Tapping the already selected cell does nothing. Otherwise only the cells and the reward
        // panel are redrawn, because the bars and the claim button do not read the selection.
        if (selectedIndex == index) {
            return;
        }

        selectedIndex = index;

        // refresh cells and reward
        refreshCells();
    }

    private void updateClaimButton() {
        // Each refresh resets the button to false and Touchable.disabled. It is set back to true
        // and enabled only when some milestone has been reached by progress but is still
        // unclaimed.
        claimButton.a(false);
        claimButton.a(Touchable.disabled);

        for (int i = 0; i < milestones.size; i++) {
            if (progress >= milestones.b(i).benchmarkTime && !BenchmarkMilestone.isClaimed(milestones.b(i))) {
                claimButton.a(true);
                claimButton.a(Touchable.enabled);

                break;
            }
        }
    }

    private void updateBars() {
        for (int i = 0; i < bars.size; i++) {
            bars.b(i).o(getBarFraction(i));
        }
    }

    private void refreshCells() {
        // refresh states
        for (int i = 0; i < cells.size; i++) {
            // Cell i matches milestone i because createRow appended both in the same order.
            cells.b(i).setState(selectedIndex, BenchmarkMilestone.isClaimed(milestones.b(i)));
        }

        // refresh milestone time
        rewardHolder.a();

        // reward
        final Reward reward = milestones.b(selectedIndex).reward;
        final RewardBuilder rb = new RewardBuilder(reward);
        // Monster or piece rewards get padding 300; all other rewards get 150.
        rb.setPadding(reward.isMonsterOrPiece() ? 300 : 150).setLabelStyle(Style.N);
        rewardHolder.e(rb.build()).v(300).c().b().v();

        // At zero or less remaining, Strings.awp is shown. Otherwise the milestone's own
        // benchmarkTime, not the remaining time, fills Strings.ak and is uppercased.
        final String time = getRemainingTime() <= 0 ? Strings.awp : Strings.ak(DisplayFormatter.c(milestones.b(selectedIndex).benchmarkTime)).toUpperCase();
        rewardHolder.e(new Label(time, Style.createLabelStyle(28, Style.WHITE), TextAlign.CENTER)).d().g().m(22);

        // refresh status label
        statusLabel.setText(getStatusText());
    }

    /**
     * A serialized milestone record. claimed is also set locally by claimSelected, and
     * benchmarkTime is compared directly with the widget's progress value.
     */
    public static class BenchmarkMilestone extends AnnotatedDataObject<Object> {
        @AnnotatedDataObject.SerializedField(name = "reward")
        private Reward reward;
        @AnnotatedDataObject.SerializedField(name = "claimed")
        private boolean claimed;
        @AnnotatedDataObject.SerializedField(name = "benchmark")
        private long benchmarkTime;

        static boolean isClaimed(final BenchmarkMilestone milestone) {
            return milestone.claimed;
        }
    }
}
