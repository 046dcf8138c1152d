/*
 * Builds the page for one arena stage, choosing its background and body by comparing this stage's
 * index with the player's current stage from ArenaStats. onPause creates fresh view and content
 * tables, and deselect then rebuilds the whole layout into them. select marks the page as loading,
 * resets the listener and queues a task that attaches intro animations to content and finishes the
 * task after a delay. The nested RequirementBadge shows either the elo this stage needs or the
 * player's live elo.
 */
package com.quaderio.world.arena.view.stage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.drawable.GradientDrawable;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.ArenaLockPanel;
import com.quaderio.ArenaPage;
import com.quaderio.ArenaPlayPanel;
import com.quaderio.ArenaScreen;
import com.quaderio.ArenaStage;
import com.quaderio.ArenaStats;
import com.quaderio.AffinityWidget;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.DisplayFormatter;
import com.quaderio.MonsterCell;
import com.quaderio.PendingCallbacks;
import com.quaderio.Preconditions;
import com.quaderio.SkinAssets;
import com.quaderio.Stack;
import com.quaderio.StageCompletePanel;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.world.arena.view.widgets.ArenaPlayButton;

public class ArenaPageLayout implements ArenaPage.ArenaPageView {
    /**
     * Passed to ArenaPlayPanel when the current-stage body is built.
     */
    private final App playerSession;
    private final ArenaStage stageProgress;
    /**
     * Supplies the player's stage for the branch choice and the player's elo for PLAYER_ELO
     * badges.
     */
    private final ArenaStats eloProvider;
    private final ArenaScreen.ArenaStageListener listener;
    private final PendingCallbacks loader;
    private LayoutTable view;
    private LayoutTable content;
    /**
     * Set by the locked and current-stage branches and null until one of them has run, so every
     * use checks for null first.
     */
    private ArenaLockPanel progressWidget;
    private StageCompletePanel requirementWidget;
    /**
     * Set only by the current-stage branch; null otherwise until that branch runs.
     */
    private ArenaPlayPanel eloWidget;
    /**
     * True from select until its queued task runs; a rebuild in that window resets eloWidget and
     * shows progressWidget.
     */
    private boolean loading;

    /**
     * Queues the assets of every widget this layout builds, so it must run on the bundle before
     * the first rebuild.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(A.arena.all());
        StageCompletePanel.loadAssets(bundle);
        AffinityWidget.loadAssets(bundle);
        MonsterCell.loadAssets(bundle);
        ArenaPlayButton.loadAssets(bundle);
    }

    public ArenaPageLayout(App playerSession, ArenaStage stageProgress, ArenaStats eloProvider, ArenaScreen.ArenaStageListener listener, PendingCallbacks loader) {
        // The first three arguments go through Preconditions.c, while listener and loader are
        // stored as given.
        this.playerSession = Preconditions.c(playerSession);
        this.stageProgress = Preconditions.c(stageProgress);
        this.eloProvider = Preconditions.c(eloProvider);
        this.listener = listener;
        this.loader = loader;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void setContent(Actor actor) {

    }

    @Override
    public void onDispose() {

    }

    @Override
    public Actor getContent() {
        // Returns null until onPause has created the view.
        return view;
    }

    @Override
    public void onPause() {
        // Each pause swaps in empty tables, so the rebuild never adds to an older layout; view is
        // now non-null, which lets deselect go ahead.
        this.view = new LayoutTable();
        this.content = new LayoutTable();
        deselect();
    }

    @Override
    public void deselect() {
        // Before the first onPause, view is null and nothing is built.
        if (view != null) {
            rebuildLayout();
        }
    }

    @Override
    public void select() {
        this.loading = true;
        listener.onReset();
        // The task runs later, when the loader gets to it; only then are the animations attached
        // and the loading flag cleared.
        loader.enqueue(task -> {
            // Play the intro animations, then complete the task after a delay
            content.a(Actions.a(() -> {
                if (progressWidget != null) {
                    progressWidget.playUnlock();
                }
                if (eloWidget != null) {
                    eloWidget.animateIn();
                }
            }));
            // Completes the task 3.6666667 seconds after it starts; the loading flag below is
            // cleared at once rather than after this delay.
            content.a(Actions.a(3.6666667f, task::execute));
            loading = false;
        });
    }

    private TextButton createPlayButton() {
        return new TextButton(Strings.STAGE_BUTTON, Style.Buttons.createGrayButton(null, false, false)) {{
            // Attaches a lambda that reports onStageResult(true) to the listener.
            a((Actor.a) () -> listener.onStageResult(true));
        }};
    }

    private void rebuildLayout() {
        view.a();

        // The player's stage m picks the look: if m equals this index, magenta-to-purple; if m is
        // higher, plain silver; if m is lower, green-to-teal. For example, m = 3 with index 2
        // gives silver.
        final int m = eloProvider.getStage();
        if (m == stageProgress.getIndex()) {
            view.a(GradientDrawable.a(SkinAssets.skin.d("white"), Style.MAGENTA_ALT, Style.PURPLE));
        } else if (m > stageProgress.getIndex()) {
            view.a(SkinAssets.tint(SkinAssets.white, Style.SILVER));
        } else {
            view.a(GradientDrawable.a(SkinAssets.skin.d("white"), Style.GREEN_NEON, Style.TEAL));
        }

        // content sits inside view, and select attaches its intro actions to it.
        view.e(content);
        view.a(new LayoutTable() {{
            e(new LayoutTable() {{
                am().d().f();
                a(new LayoutTable() {{
                    e(new ImageWidget(new NinePatchDrawable(A.arena.STAGE_FRAME.ninePatch()))).c().f().r(47);
                }}, new LayoutTable() {{
                    e(new LayoutTable() {{
                        // Titles count from 1: index 6 shows stageTitle("7"), and index 7 or above
                        // shows STAGE_TITLE_MAX.
                        final int stageNumber = stageProgress.getIndex() + 1;
                        final String stage = (stageNumber >= 8) ? Strings.STAGE_TITLE_MAX : Strings.stageTitle(String.valueOf(stageNumber));
                        e(new Label(stage.toUpperCase(), Style.createLabelStyle(84, Style.BLACK_ALT), TextAlign.CENTER, NewFontRenderer.Fitting.FIT))
                                .B(415).r(9).v();
                        ae().c().f();
                    }}).c().f();
                }}, new LayoutTable() {{
                    e(new LayoutTable() {{
                        ae().e(72).v();
                        /**
                         * Stage {i} is above the player's current stage and has not yet been reached
                         */
                        if (stageProgress.getIndex() > m) {
                            e(new RequirementBadge(Type.STAGE_REQUIREMENT)).r(10).v();
                            ae().a(1, 68).f().v();
                            e(progressWidget = new ArenaLockPanel(stageProgress.getIndex(), view)).v();
                            ae().a(1, 100).f().v();
                            e(createPlayButton()).e(Style.Buttons.DEFAULT_SIZE).d().g().a(0, 4, 4, 4);
                            /**
                             * Stage {i} is below the player's current stage and has already been passed
                             */
                        } else if (stageProgress.getIndex() < m) {
                            e(new RequirementBadge(Type.STAGE_REQUIREMENT)).r(10).v();
                            ae().a(1, 73).f().v();
                            // The completion panel gets the loading flag as it stands at rebuild
                            // time.
                            e(requirementWidget = new StageCompletePanel(loading, listener, view)).v();
                            ae().a(1, 100).f().v();
                            e(createPlayButton()).e(Style.Buttons.DEFAULT_SIZE).d().g().a(0, 4, 4, 4);
                        } else {
                            /**
                             * Stage {i} is the player's current stage
                             */
                            ae().a(1, 17).f().v();
                            // This badge follows the player's elo while it is attached.
                            e(new RequirementBadge(Type.PLAYER_ELO)).v();
                            ae().a(1, 64).f().v();
                            e(new Stack() {{
                                e(new LayoutTable() {{
                                    e(eloWidget = new ArenaPlayPanel(playerSession, listener::onStart));
                                }});
                                e(new LayoutTable() {{
                                    // Layered over the play panel in the same Stack, with the a
                                    // field of its s() result set to 0.
                                    e(progressWidget = new ArenaLockPanel(stageProgress.getIndex(), view));
                                    progressWidget.s().a = 0;
                                }});
                            }}).d().g().m(5).v();
                            ae().a(1, 100).f().v();
                        }
                        // Reached only when a rebuild happens between select and the run of its
                        // queued task.
                        if (loading) {
                            if (eloWidget != null) {
                                eloWidget.reset();
                            }
                            if (progressWidget != null) {
                                progressWidget.show();
                            }
                        }
                    }}).c().f();
                }}).a(Value.a(.713f)).i(500).f(738).m(12);
            }}).c().f().i(Value.b(.88125f)).m(174).r(7);
        }}).c().f();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Medal icon beside a number: for STAGE_REQUIREMENT, the stage's elo followed by "+" (1500
     * becomes formatNumber(1500) + "+"); for PLAYER_ELO, the player's current elo.
     */
    class RequirementBadge extends LayoutTable implements ArenaStats.StatsListener {
        private final Type type;
        private Label label;

        private RequirementBadge(Type type) {
            this.type = type;

            ae().d().g();
            e(new ImageWidget(A.arena.MEDAL_BIG.drawable())).b(21, 33);
            final String text = (type == Type.STAGE_REQUIREMENT) ? DisplayFormatter.formatNumber(stageProgress.getElo()) + "+" : DisplayFormatter.formatNumber(eloProvider.getElo());
            label = new Label(text, Style.createLabelStyle(45, Style.BLACK_ALT));
            e(label).r(4).w(10);
            ae().d().g();
        }

        @Override
        public void onEloChanged(ArenaStats stats, int elo) {
            // Ignores the elo argument and reads eloProvider again; only PLAYER_ELO badges are
            // registered, so a requirement badge keeps its "+" text.
            label.setText(DisplayFormatter.formatNumber(eloProvider.getElo()));
        }

        @Override
        public void onStageChanged(ArenaStats stats, int stage, int completed) {

        }

        @Override
        protected void T() {
            // Registration here and removal in U use the same type test, so the two must change
            // together or a badge stays registered on eloProvider.
            super.T();
            if (type == Type.PLAYER_ELO) {
                eloProvider.add(this);
            }
        }

        @Override
        protected void U() {
            super.U();
            if (type == Type.PLAYER_ELO) {
                eloProvider.remove(this);
            }
        }
    }

    /**
     * Picks what a RequirementBadge shows and whether it listens for elo changes.
     */
    enum Type {
        STAGE_REQUIREMENT, PLAYER_ELO
    }
}
