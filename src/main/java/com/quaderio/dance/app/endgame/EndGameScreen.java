/*
 * Hosts the end-of-game flow by pairing an EndGameController with an EndGameWidget as the layout,
 * and sends analytics events at lifecycle points. The layout's complete listener and the back
 * button both lead to transition. transition gives this screen, and any open AlbumArtScreen,
 * either a slide-up frame or a plain one. It also closes that screen unless animated is set,
 * refreshes the controller and runs the callback. Deactivation posts a DismissEvent. EndGameLayout
 * stores the song and stats that the controller's view callbacks deliver, together with the parent
 * screen and the completion listener.
 */
package com.quaderio.dance.app.endgame;

import com.quaderio.Analytics;
import com.quaderio.App;
import com.quaderio.AppContext;
import com.quaderio.BaseScreen;
import com.quaderio.Event;
import com.quaderio.Callback;
import com.quaderio.Preconditions;
import com.quaderio.ScreenTransition;
import com.quaderio.EndGameBackground;
import com.quaderio.EndGameWidget;
import com.quaderio.GameContext;
import com.quaderio.MonsterData;
import com.quaderio.MusicPlayback;
import com.quaderio.EndGameController;
import com.quaderio.BaseLayout;
import com.quaderio.GcController;
import com.quaderio.SlideInTransition;
import com.quaderio.PlayStats;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

/**
 * Screen shown at the end of a game.
 */
@GcController.GcPermit
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Transient
@ScreenAnnotations.Backable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Cacheable
@ScreenAnnotations.Fadeable(enabled=false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.Scrollable
@ScreenAnnotations.LayerBounds
public class EndGameScreen extends ControllerScreen<EndGameController, EndGameController.View, EndGameScreen.EndGameLayout> {

    /**
     * Application context.
     */
    protected final App context;
    /**
     * Run at the end of every transition, after the frames are set and the controller is
     * refreshed.
     */
    private final Callback callback;
    /**
     * When true, transition leaves an open AlbumArtScreen in place instead of closing it.
     */
    private boolean animated;

    /**
     * Tracks an exit event whose name ends with the outcome, for example "end_game,exit," followed
     * by the given outcome text.
     */
    public static void logExit(String outcome){
        Analytics.track(String.format( "end_game,exit,%s", outcome), new String[0]);
    }

    public EndGameScreen(App context, BaseScreen parent, GameContext config,
                         GameResult gameResult, MonsterData monsterXP, Callback callback,
                         boolean animated) {
        // The controller is built from the parent and game config. The widget is built from the
        // game result's extras and the monster XP, and serves as this screen's layout.
        super(new EndGameController(parent, config),
                new EndGameWidget(context, gameResult.getExtras(), monsterXP, config));
        this.context = Preconditions.notNull(context);
        layout.setParent(this);
        // When the layout reports completion, its boolean goes to transition, where true selects
        // the slide-up frame.
        layout.setCompleteListener(b1 -> transition(b1));
        this.callback = callback;
        this.animated = animated;
    }

    public EndGameScreen(App context, BaseScreen parent, GameContext config,
                         GameResult gameResult, MonsterData monsterXP, Callback callback){
        // Defaults animated to false, so transition closes an open AlbumArtScreen.
        this(context, parent, config, gameResult, monsterXP, callback, false);
    }

    @Override
    public void handleBack() {
        super.handleBack();
        // Going back always takes the non-sliding path: both frames become plain ScreenTransitions
        // and the callback still runs.
        transition(false);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        Analytics.track("end_game,screen,did_hide", new String[0]);
        // Tells the listeners on the app's event bus that the end game screen has gone away.
        AppContext.getEvents().post(new DismissEvent());
    }

    @Override
    public void onActivate(){
        super.onActivate();
        Analytics.track("end_game,screen,did_show", new String[0]);
        AppContext.getManager(MusicPlayback.class).resumeMusic();
    }

    @Override
    public void show(){
        super.show();
        Analytics.track("end_game,screen,will_hide", new String[0]);
    }

    @Override
    public void create(){
        super.create();
        Analytics.track("end_game,screen,will_show", new String[0]);
    }

    /**
     * h chooses between an upward slide and a plain ScreenTransition, for the album art screen (if
     * one is found) and for this screen alike. The controller refresh and the callback run whether
     * or not an AlbumArtScreen exists.
     */
    private void transition(boolean h) {
        AlbumArtScreen screen = AppContext.getStageManager().find(AlbumArtScreen.class);
        if (screen != null) {
            if (h) {
                screen.setFrame(new SlideInTransition(Direction.UP));
            } else {
                screen.setFrame(new ScreenTransition());
            }
            if (!animated) {
                screen.close();
            }
        }
        if (h) {
            setFrame(new SlideInTransition(Direction.UP));
        } else {
            setFrame(new ScreenTransition());
        }
        controller.refreshScreen();
        Callback.Invoker.run(callback);
    }

    /**
     * Posted on the app's event bus each time this screen deactivates.
     */
    public static class DismissEvent extends Event {}

    /**
     * EndGameLayout
     * <p>
     * Base class for all end game layouts.
     */
    public static abstract class EndGameLayout extends BaseLayout implements EndGameController.View {
        /**
         * Public so the background can be assigned from outside the layout.
         */
        public EndGameBackground background;
        /**
         * Receives true or false when the layout finishes. In EndGameScreen this value decides
         * whether transition slides up.
         */
        protected Callback.ValueCallback<Boolean> completeListener;
        protected BaseScreen parent;
        protected Song song;
        /**
         * Holds the play statistics last delivered through onStatsSelected; it stays null until
         * that call.
         */
        protected PlayStats statRecording;

        /**
         * Set the end game listener for the layout.<br/>
         *
         * @param listener the listener
         */
        public void setCompleteListener(final Callback.ValueCallback<Boolean> listener) {
            this.completeListener = listener;
        }

        /**
         * Set the parent screen.
         *
         * @param parent The parent screen.
         */
        public void setParent(final BaseScreen parent) {
            this.parent = parent;
        }

        /**
         * Sets the active song.
         *
         * @param song the song object
         */
        @Override
        public void onSongSelected(final Song song) {
            this.song = song;
        }

        /**
         * Sets the stat recording.
         *
         * @param stat the end game play statistics
         */
        @Override
        public void onStatsSelected(final PlayStats stat) {
            this.statRecording = stat;
        }

        /**
         * Performs the layout for the end game.
         */
        protected abstract void buildLayout();
    }
}
