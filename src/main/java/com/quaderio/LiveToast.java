package com.quaderio;

/**
 * A short lived LIVE indicator
 */
public class LiveToast extends GameToast {
    public LiveToast(GameContext gameContext) {
        super(gameContext);

        e(100, 100);
    }

    @Override
    protected void attachComponents() {
        content.e(new LayoutTable() {
            {
                e(new ImageWidget(SkinAssets.loadDrawable("ui/toast/live.png")));
            }
        });

        // Runs three actions in sequence, then the toast ends up hidden. It takes 0.6 seconds at
        // alpha 0.2, then 0.6 seconds at alpha 1.0 with the Interpolation.v interpolation, then fades out
        // over 0.2 seconds.
        a(Actions.a(Actions.b(Actions.a(0.2f, 0.6f), Actions.a(1.0f, 0.6f, Interpolation.v), Actions.b(0.2f))));
    }
}
