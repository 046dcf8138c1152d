package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/** Shows the time left in the song, as minutes and seconds. */
public class TimerView extends BaseView {
    private final TextLabel label = ScoreCounterView.createLabel("0123456789:");
    private final StringBuilder text = new StringBuilder();
    private long shownSeconds = -1;

    public TimerView(GameContext game) {
        super(game);
        showSeconds(secondsLeft());
        e(label.j(), label.i());
        c(label);
    }

    @Override
    public void onUpdate(float delta) {
        long seconds = secondsLeft();
        if (seconds != shownSeconds) {
            showSeconds(seconds);
        }
    }

    /** The whole seconds left in the song, rounded up; 0 once it has ended. */
    private long secondsLeft() {
        long left = gameContext.getSong().getDuration() - gameContext.getElapsedTime();
        return left <= 0 ? 0 : (left + 999) / 1000;
    }

    private void showSeconds(long seconds) {
        shownSeconds = seconds;
        text.setLength(0);
        text.append(seconds / 60).append(':');
        if (seconds % 60 < 10) {
            text.append('0');
        }
        text.append(seconds % 60);
        label.setText(text);
    }
}
