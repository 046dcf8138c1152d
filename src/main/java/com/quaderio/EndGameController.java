package com.quaderio;

import com.quaderio.dance.app.config.Song;

/**
 * Controller of the end game screen: keeps the screen that opened it and hands the played song
 * and its statistics to the layout once the layout is bound.
 */
public class EndGameController extends ControllerBase<EndGameController.View> {
    public final BaseScreen parent;
    private final GameContext config;

    public EndGameController(BaseScreen parent, GameContext config) {
        super(config.getApp());
        this.parent = parent;
        this.config = config;
    }

    @Override
    public void onAttach() {
    }

    @Override
    protected void onStateSet() {
        state.onSongSelected(config.getSong());
        state.onStatsSelected(config.getCamera());
    }

    public interface View extends ControllerBase.ControllerState {
        void onSongSelected(Song song);

        void onStatsSelected(PlayStats stats);
    }
}
