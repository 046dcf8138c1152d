package com.quaderio;

import com.quaderio.dance.game.play.context.GameResult;

/**
 * Gameplay proper: the chart's notes come, the input controller is told that the song is playing,
 * the song's track plays once it is loaded, and the end of the song ends the game, won while
 * stamina is left.
 */
public class PlayingState extends GameplayState {
    private boolean trackStarted;

    @Override
    protected void onBegin() {
        super.onBegin();
        context.getInputHandler().setNotes(((NoteTrack) context.getAsset(context.getSong().getChartUrl())).getNotes());
        final GameListener session = context.getService(GameListener.class);
        session.setPlaying(true);
        session.setEnabled(true);
        session.addListener(new NoteEventListener.NoteEventAdapter() {
            @Override
            public void onComplete() {
                final GameResult.Type type = context.getService(Stamina.class).getStamina() > 0 ? GameResult.Type.WIN : GameResult.Type.LOSE;
                post(() -> stateMachine.setState(new ExitState(new GameOverState(type, null, null))));
            }
        });
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (!trackStarted && context.getListener() != null) {
            trackStarted = true;
            context.getStatistics().play(null, null);
        }
    }
}
