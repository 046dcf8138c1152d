package com.quaderio;

import com.quaderio.dance.game.play.context.GameResult;

/**
 * Gameplay proper: the chart's notes come, the input controller is told that the song is playing,
 * the song's track plays once it is loaded, and the end of the song ends the game, won while
 * stamina is left; the game is lost as soon as the stamina runs out.
 */
public class PlayingState extends GameplayState {
    private boolean trackStarted;
    private NoteEventListener noteListener;
    private StaminaListener staminaListener;

    @Override
    protected void onBegin() {
        super.onBegin();
        // A save-me's revive resumes the song under way: given again, the notes that passed would be missed again.
        if (!(this instanceof SaveMeFailedState || this instanceof RetryWarningState)) {
            context.getInputHandler().setNotes(((NoteTrack) context.getAsset(context.getSong().getChartUrl())).getNotes());
        }
        final GameListener session = context.getService(GameListener.class);
        session.setPlaying(true);
        session.setEnabled(true);
        session.addListener(noteListener = new NoteEventListener.NoteEventAdapter() {
            @Override
            public void onComplete() {
                final GameResult.Type type = context.getService(Stamina.class).getStamina() > 0 ? GameResult.Type.WIN : GameResult.Type.LOSE;
                post(() -> stateMachine.setState(new ExitState(new GameOverState(type, null, null))));
            }
        });
        context.getService(Stamina.class).add(staminaListener = new StaminaListener() {
            @Override
            public void onStaminaSet(float stamina, float maxStamina) {
                if (stamina <= 0) {
                    post(() -> stateMachine.setState(new ExitState(new GameOverState(GameResult.Type.LOSE, null, null))));
                }
            }

            @Override
            public void onStaminaGained(float amount) {
            }
        });
    }

    @Override
    protected void onGameplayEnd() {
        // The listeners go with the state: a game lost or left does not end again.
        context.getService(GameListener.class).removeListener(noteListener);
        context.getService(Stamina.class).remove(staminaListener);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (!trackStarted && context.getListener() != null) {
            trackStarted = true;
            // The track is prepared, then played.
            context.getListener().seek(() -> context.getStatistics().play(null, null), null);
        }
    }
}
