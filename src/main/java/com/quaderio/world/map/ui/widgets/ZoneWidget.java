/*
 * Clickable tile for one zone, looked up by id in ZoneManager, that rebuilds its whole layout in
 * aI() from the zone's current state. Between T() and U() it is registered as the zone's listener,
 * and every listener callback just calls aI() again. The layout stacks a remote thumbnail, a badge
 * chosen by zone type and a status overlay for VIP lock, plain lock or replay, then adds title and
 * countdown rows as the style and zone allow. updateAlpha combines the dimmed and pressed flags
 * and relies on actors that aI() has already built. A tap either dispatches the VIP route event or
 * opens a ZoneLoadingScreen for an unlocked zone.
 */
package com.quaderio.world.map.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.Actions;
import com.quaderio.ActorTutorialTarget;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.ArenaManager;
import com.quaderio.Preconditions;
import com.quaderio.ExtraRewardBuilder;
import com.quaderio.FadeInTransition;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.PlayerUtils;
import com.quaderio.RemoteImage;
import com.quaderio.SkinAssets;
import com.quaderio.StackTable;
import com.quaderio.Task;
import com.quaderio.TutorialManager;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;
import com.quaderio.world.map.ui.detail.ZoneLoadingScreen;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneListener;
import com.quaderio.world.map.zones.ZoneManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents the button for a zone/playlist.
 *
 */
public class ZoneWidget extends Button implements ZoneListener {
    /**
     * Set only by showTutorial; when non-null, a tap that opens an unlocked zone completes this
     * tutorial.
     */
    private String tutorialId;
    private final App injector;
    private final String zoneId;
    private final ZoneWidgetStyle style;
    /**
     * Null when ZoneManager has no zone for zoneId; aI, T and U check for that, and the widget
     * then builds nothing.
     */
    private final Zone zone;
    /**
     * Start at the style's 260 by 260 and are read only when aI() rebuilds.
     */
    private float cellWidth, cellHeight;
    /**
     * badge, content and background are replaced on each aI() rebuild and read by dimContent and
     * updateAlpha, so those must not run before a build has created them.
     */
    private Actor badge;
    private Actor content;
    private Actor background;
    /**
     * Status overlays that updateAlpha sets to 0.3 while pressed and to 1 otherwise; each run of
     * createStatusOverlay adds one.
     */
    private final Set<Actor> dimmableActors = new HashSet<>();
    private boolean dimmed;
    private boolean pressed;

    /**
     * All four styles share a 260 square cell, the small playlist icon and font size 19; only the
     * colours set SMALL_CONTINUE apart, and only BASIC skips the title row in aI().
     */
    public enum ZoneWidgetStyle {
        SMALL_CONTINUE,
        SMALL_PLAYLIST,
        SMALL,
        BASIC;

        float getHeight() {
            return 260;
        }

        Drawable getIcon() {
            return A.mainmenu.PLAYLIST_SMALL.drawable();
        }

        int getFontSize() {
            return 19;
        }

        float getWidth() {
            return 260;
        }

        /**
         * SMALL_CONTINUE uses BLACK_ALT for both accent and text, while the other styles pair a
         * SILVER accent with WHITE text.
         */
        public Color getAccentColor() {
            return this == SMALL_CONTINUE ? Style.BLACK_ALT : Style.SILVER;
        }

        public Color getTextColor() {
            return this == SMALL_CONTINUE ? Style.BLACK_ALT : Style.WHITE;
        }
    }

    /**
     * Queues the common, main menu, skin, timed reward and ui asset groups the widget draws from;
     * ZoneLoadingScreen calls this from queueAssets.
     */
    public static void preloadAssets(AssetBundle bundle) {
        bundle.add(A.common.all());
        bundle.add(A.mainmenu.all());
        bundle.add(A.skin.all());
        bundle.add(A.timedReward.all());
        bundle.add(A.ui.all());
    }

    public ZoneWidget(App app, final String zoneId, ZoneWidgetStyle style) {
        injector = Preconditions.checkNotNull(app);
        this.zoneId = Preconditions.checkNotNull(zoneId);
        this.style = Preconditions.checkNotNull(style);
        cellWidth = this.style.getWidth();
        cellHeight = this.style.getHeight();

        // A missing zone is logged as non-fatal and the constructor returns early, before the
        // touch setup and the click action.
        zone = app.findManager(ZoneManager.class).getZone(zoneId);
        if (zone == null) {
            AppUtils.logNonFatal((Throwable) new RuntimeException(String.format("Zone is null: %s", zoneId)));
            return;
        }

        a(Touchable.enabled);
        // A VIP zone without active VIP dispatches the event resolved from the VIP route;
        // otherwise only an unlocked zone pushes a ZoneLoadingScreen with a fade-in, and a tap on
        // a locked zone does nothing.
        a((Actor.a) () -> {
            if (isVipLocked()) {
                app.getEvents().dispatch((Event) app.getRoutes().resolve("vip.actions.cantthisjustbeanenum.show", new Object[]{null}));
            } else if (!zone.isLocked()) {
                app.getStages().push(null, new ZoneLoadingScreen(app, zone), new FadeInTransition()).start();
                if (tutorialId != null) {
                    app.findManager(TutorialManager.class).completeTutorial(tutorialId);
                }
            }
        });

        g(false);
    }

    /**
     * Each ZoneListener callback ignores its arguments and rebuilds the entire widget through
     * aI(), so any single change redraws title, lock, progress and replay state together.
     */
    @Override
    public void updateUrl(Zone zone, String url) {
        aI();
    }

    @Override
    public void updateLock(Zone zone, String lock) {
        aI();
    }

    @Override
    public void updateProgress(Zone zone, float progress) {
        aI();
    }

    @Override
    public void updateReplayData(Zone zone, Zone.ReplayData replayData) {
        aI();
    }

    @Override
    public void updateRewardExpiry() {
        aI();
    }

    @Override
    public void updateTitle(Zone zone, String title) {
        aI();
    }

    @Override
    public void updateType(Zone zone, Zone.ZoneType type) {
        aI();
    }

    /**
     * A new cell size shows only after the next aI() rebuild.
     */
    public void setCellWidth(float cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setCellHeight(float cellHeight) {
        this.cellHeight = cellHeight;
    }

    /**
     * Stores tutorialId for the click handler and targets this widget through ActorTutorialTarget;
     * tutorialEnd goes into the Tutorial's portrait field.
     */
    public void showTutorial(String tutorialId, Task tutorialEnd) {
        this.tutorialId = Preconditions.checkNotNull(tutorialId);
        ActorTutorialTarget target = new ActorTutorialTarget(null, this);
        injector.findManager(TutorialManager.class).showTutorial(new Tutorial() {
            {
                this.portrait = tutorialEnd;
            }
        }, target, E());
    }

    /**
     * Rebuilds everything from the zone's current state and returns without building anything when
     * the zone was not found.
     */
    @Override
    public void aI() {
        if (zone == null) {
            return;
        }

        a();
        l();
        h(true);
        e(new LayoutTable() {{
            // Art layer, content and status overlay stacked on each other
            a(createThumbnail(zone.getImageFull()), content = createContent(), createStatusOverlay()).b(cellHeight, cellWidth);

            if (style != ZoneWidgetStyle.BASIC) {
                // Add the playlist name and artist name if any
                aG();
                // The title row is 70 high; the artist label is added only when the zone has an
                // artist name.
                e(new LayoutTable() {{
                    LabelStyle titleStyle = Style.createBoldLabelStyle(34, style.getTextColor());
                    e(new Label(zone.getTitle(), titleStyle, TextAlign.LEFT, NewFontRenderer.Fitting.FIT)).c().w().t().v();
                    if (zone.getArtistName() != null) {
                        LabelStyle primaryStyle = Style.createBoldLabelStyle(34, style.getAccentColor());
                        e(new Label(zone.getArtistName(), primaryStyle, TextAlign.LEFT, NewFontRenderer.Fitting.FIT)).c().w().r(-10).t().v();
                    }
                }}).e(70).g().r(14);
            }

            if (zone.getCountdown() != null) {
                // Add countdown timer
                aG();
                LabelStyle praiseStyle = Style.BODY_28;
                // timerLabel keeps empty text until the countdown callback passes a non-null label
                // for which M() holds; it then takes Strings.countdownExpired.
                Label timerLabel = new Label("", praiseStyle);
                timerLabel.a(false);
                a(A.common.ROUNDED_SQUARE.createTinted(Style.RED), new LayoutTable() {{
                    a(timerLabel, new CountdownLabel(zone.getCountdown(), praiseStyle, (label, timestamp) -> {
                        if (label != null && label.M()) {
                            label.a(false);
                            timerLabel.setText(Strings.countdownExpired);
                            timerLabel.a(true);
                        }
                    })).c().f().a(2, 12, 2, 12);
                }}).d().t();
            }

            // Only a locked non-VIP zone gets Touchable.disabled; a locked VIP zone stays enabled,
            // so a tap still reaches the VIP branch of the click action.
            a((!zone.isVip() && zone.isLocked()) ? Touchable.disabled : Touchable.enabled);
        }}).d().g().B(cellHeight);
    }

    /**
     * Registers with the zone before the first build, so later zone updates reach the listener
     * methods and trigger aI().
     */
    @Override
    protected void T() {
        super.T();
        if (zone != null) {
            zone.add(this);
        }
        aI();
    }

    /**
     * UP clears the pressed state at once, DOWN sets it only through a run delayed by 0.5, and any
     * other state throws IllegalStateException.
     */
    @Override
    protected void a(ButtonState state) {
        l();
        switch (state) {
            case UP:
                setPressed(false);
                break;

            case DOWN:
                a(Actions.delayedRun(0.5f, () -> setPressed(true)));
                break;

            default:
                throw new IllegalStateException(state.toString());
        }
    }

    /**
     * Undoes the zone registration made in T().
     */
    @Override
    protected void U() {
        super.U();
        if (zone != null) {
            zone.remove(this);
        }
    }

    /**
     * Black backing with the remote image filling it; the image becomes the background actor that
     * updateAlpha adjusts.
     */
    private LayoutTable createThumbnail(String imageUrl) {
        return new LayoutTable() {{
            // Background behind the image
            a(SkinAssets.tint(SkinAssets.white, Style.BLACK));

            h(true);

            final RemoteImage remoteImage = new RemoteImage(imageUrl, false);
            remoteImage.a(Scaling.fill);
            remoteImage.b(1);
            background = remoteImage;
            e(background).c().f();
        }};
    }

    /**
     * The branches are exclusive and checked in order: VIP lock wins over a plain lock, which wins
     * over replay, so a locked VIP zone for a player without active VIP shows only the VIP state.
     * Each branch dims the widget and its content, and a zone in none of these states leaves the
     * overlay empty.
     */
    private LayoutTable createStatusOverlay() {
        return new LayoutTable() {{
            dimmableActors.add(this);
            ae().e(56).v();

            if (isVipLocked()) {
                // VIP locked
                Label vipLabel = new Label(Strings.vipTitle, Style.createLabelStyle(28, Style.WHITE));
                vipLabel.setAlign(TextAlign.CENTER);
                a(A.mainmenu.VIP.createImage(), vipLabel).v(64);
                setDimmed(true);
                dimContent();

                aG();
                e(createCaption(Strings.vipCaption)).d().g();
            } else if (zone.isLocked()) {
                // Zone is locked
                e(A.mainmenu.LOCK.createImage());
                aG();
                setDimmed(true);
                dimContent();

                // Show the unlocking message at the bottom
                e(createCaption(zone.getLock())).d().g();
            } else if (hasReplay()) {
                // Show a replay watch icon, and maybe a reward for replaying
                e(A.mainmenu.REPLAY_ICON.createImage()).m(15).v();
                // The replay reward row is added only when the reward amount is nonzero.
                if (hasReplayReward()) {
                    e(createReplayReward()).d().g();
                }
                setDimmed(true);
                dimContent();
            }
        }};
    }

    /**
     * Picks the badge by zone type: a playlist label, quest-map progress preceded by a
     * timed-reward icon when a countdown exists, the arena stage number, or nothing for any other
     * type.
     */
    private Actor createBadge(final App app, final Zone zone, final ZoneWidgetStyle style) {
        return new LayoutTable() {{
            switch (zone.getType()) {
                case PLAYLIST:
                    buildPlaylistBadge();
                    break;
                case QUEST_MAP:
                    if (zone.getCountdown() != null) {
                        buildTimedRewardBadge();
                    }
                    buildProgressBadge();
                    break;
                case ARENA:
                    buildArenaBadge();
                    break;
                default:
                    break;
            }
        }

            private void buildArenaBadge() {
                // The stage number is shown one-based: stage 0 is labelled 1 and stage 4 is
                // labelled 5.
                final int index = app.findManager(ArenaManager.class).getStats().getStage();
                e(new LayoutTable() {{
                    e(new Label(Strings.formatText(String.valueOf(index + 1)), Style.LABEL_25)).w(16);
                }}).c().w().t().l(20);
            }

            private void buildPlaylistBadge() {
                e(new LayoutTable() {{
                    a(style.getIcon(), false);
                    e(new Label(Strings.playlistLabel, Style.createBoldLabelStyle(style.getFontSize(), Style.BLACK_ALT))).a(0, 9, 0, 9);
                }}).c().w().t().l(11);
            }

            private void buildProgressBadge() {
                e(new LayoutTable() {{
                    // At progress 0 this table stays empty; otherwise the bar shows the progress
                    // against a maximum of 1.0.
                    if (zone.getProgress() > 0.0f) {
                        e(new ProgressBar(zone.getProgress(), 1.0f, ((Style.ProgressBarStyles) null).createAlternate())).c().f();
                    }
                }}).c().a().g().e(4);
            }

            private void buildTimedRewardBadge() {
                e(createTimedRewardIcon()).v(50).c().a().u().m(16).o(16).v();
            }
        };
    }


    /**
     * Centred, top-aligned, wrapping caption used for the VIP and lock messages.
     */
    private Actor createCaption(String caption) {
        return new LayoutTable() {{
            final Label label = new Label(caption, Style.LABEL_25);
            label.setAlign(TextAlign.CENTER);
            label.setVerticalAlign(Label.VerticalAlign.TOP);
            label.setFitting(NewFontRenderer.Fitting.WRAP);
            e(label).c().f().l(15);
            a(true);
        }};
    }

    /**
     * Also stores the badge in the outer badge field so dimContent can reach it.
     */
    private LayoutTable createContent() {
        return new LayoutTable() {{
            ae().c().f().v();
            Actor badge = createBadge(injector, zone, style);
            ZoneWidget.this.badge = badge;
            a(badge).d().g();
        }};
    }

    /**
     * Replay text sits above the reward. The extra builder maps the reward's own type to a white
     * large trophy, and createActor delegates to createIcon, so both paths produce the same image.
     */
    private Actor createReplayReward() {
        final String replayText = zone.getReplayData().replayText;
        final Reward reward = zone.getReplayData().reward;
        final RewardBuilder builder = new RewardBuilder(reward);
        builder.addBuilder(new ExtraRewardBuilder() {
            @Override
            public Actor createActor(int amount, Reward reward) {
                return createIcon(amount, reward);
            }

            @Override
            public ImageWidget createIcon(int amount, Reward reward) {
                return A.ui.TROPHY_LARGE.createTinted(Style.WHITE);
            }

            @Override
            public String[] getTypes() {
                // Stands in for the replay reward's own type only.
                return new String[]{reward.type};
            }
        });
        return new LayoutTable() {{
            final Label replayTextLabel = new Label(replayText, Style.BODY_28);
            replayTextLabel.setFitting(NewFontRenderer.Fitting.WRAP);
            replayTextLabel.setAlign(TextAlign.CENTER);
            e(replayTextLabel).c().f().m(12).v();
            e(builder.setPadding(23).alignRight().setDirection(Direction.RIGHT).setLabelStyle(Style.BODY_28).disableClickable().build());
            a(true);
        }};
    }

    /**
     * Red circle with the timed clock stacked over it, the clock scaled with Scaling.fillX.
     */
    private Actor createTimedRewardIcon() {
        return new StackTable() {{
            e(A.skin.WHITE_CIRCLE.createTinted(Color.RED));
            e(new LayoutTable() {{
                ImageWidget clock = A.timedReward.TIMED_CLOCK.createImage();
                clock.a(Scaling.fillX);
                e(clock).h(Value.b(0.62f)).c().b();
            }});
        }};
    }

    /**
     * Valid only once createContent has set badge and content for the current build; content gets
     * the same 0.3 value that updateAlpha gives a dimmed, unpressed background.
     */
    private void dimContent() {
        badge.a(false);
        content.c(1, 1, 1, 0.3f);
    }

    /**
     * Locked for VIP when the zone is VIP-only and the player's VIP stats are not active.
     */
    private boolean isVipLocked() {
        return zone.isVip() && !PlayerUtils.getVipStats().active;
    }

    /**
     * Both setters recompute through updateAlpha, so the dimmed and pressed flags are always
     * applied together.
     */
    private void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        updateAlpha();
    }

    private void setPressed(boolean pressed) {
        this.pressed = pressed;
        updateAlpha();
    }

    /**
     * A replay is offered only when replay data exists and progress is exactly 0.
     */
    private boolean hasReplay() {
        return Preconditions.isNotNull(zone.getReplayData()) && zone.getProgress() == 0;
    }

    private boolean hasReplayReward() {
        final Zone.ReplayData replayData = zone.getReplayData();
        return Preconditions.isNotNull(replayData) && replayData.reward.amount != 0;
    }

    /**
     * Pressed and dimmed gives 0.14999998, pressed alone 0.7, dimmed alone 0.3 and neither 1;
     * background must already exist, which createThumbnail ensures during aI().
     */
    private void updateAlpha() {
        final float backgroundAlpha;

        if (pressed && dimmed) {
            backgroundAlpha = 0.14999998f;
        } else if (pressed) {
            backgroundAlpha = 0.7f;
        } else if (dimmed) {
            backgroundAlpha = 0.3f;
        } else {
            backgroundAlpha = 1;
        }

        background.c(1, 1, 1, backgroundAlpha);
        for (Actor actor : dimmableActors) {
            actor.c(1, 1, 1, pressed ? 0.3f : 1);
        }
    }
}
