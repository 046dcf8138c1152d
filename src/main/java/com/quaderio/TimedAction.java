package com.quaderio;

/**
 * An action that runs over a duration: begins once, is updated each frame with its eased
 * progress from 0 to 1, and ends once when the duration has passed.
 */
public class TimedAction extends Actions.Temporal implements Task {
    private boolean ended;

    public TimedAction(float duration) {
        this(duration, null);
    }

    public TimedAction(float duration, Interpolation interpolation) {
        super(duration, interpolation);
    }

    @Override
    public boolean a(float delta) {
        boolean done = super.a(delta);
        if (done && !ended) {
            ended = true;
            end();
        }
        return done;
    }

    /** Called once, before the first update. */
    @Override
    protected void begin() {
        e();
        onStart();
    }

    /** Called each frame with the eased progress, 1 on the last frame. */
    @Override
    protected void update(float percent) {
        c(percent);
        apply(percent);
        applyStep(percent);
    }

    /** Called once, after the last update. */
    protected void end() {
        g();
        onEnd();
        onFinish();
    }

    protected void e() {
    }

    protected void onStart() {
    }

    protected void c(float percent) {
    }

    protected void apply(float percent) {
    }

    protected void applyStep(float percent) {
    }

    protected void g() {
    }

    protected void onEnd() {
    }

    protected void onFinish() {
    }

    /** Sets the action back to its start, so that it runs again. */
    @Override
    public void restart() {
        super.restart();
        ended = false;
    }
}
