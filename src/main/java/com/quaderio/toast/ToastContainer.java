/*
 * Hosts one Toast as its own screen, placing the toast's actor in the content table by position
 * and margin. The screen closes on a swipe, on a tap, or after the toast's duration. Every one of
 * these paths ends in close(), where the dismissed flag lets only the first call pop the screen
 * with a slide-out and turn the overlay off. The toast's asset bundle is queued together with the
 * screen's own assets.
 */
package com.quaderio.toast;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.App;
import com.quaderio.ClickHandler;
import com.quaderio.ReverseSlideOutTransition;
import com.quaderio.ScreenManager;
import com.quaderio.SlideTransition;
import com.quaderio.TapListener;
import com.quaderio.Task;
import com.quaderio.Actions;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

/**
 * Screen for a single toast.
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Blocking
@ScreenAnnotations.Dimmable
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Layoutable
public class ToastContainer extends StageScreen implements ScreenAnnotations.Toggleable {
    private final Toast toast;
    private final Toast.ToastPosition position;
    private final float margin;
    private boolean dismissed;
    private Actor actor;

    public ToastContainer(final Toast toast) {
        this.toast = toast;
        // Position and margin are read only once here, so later changes on the toast do not move a
        // screen that is already built.
        position = toast.getPosition();
        margin = toast.getMargin();
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        bundle.addAll(toast.getBundle());
    }

    @Override
    public void close() {
        // The swipe, the tap and the delayed action can all reach close, and this guard lets only
        // the first of them pop the screen.
        if (dismissed) {
            return;
        }
        dismissed = true;

        // Dismiss toast
        final ScreenManager screenManager = App.getStageManager();
        screenManager.popScreen(this, new ReverseSlideOutTransition(Direction.UP, SlideTransition.SLIDE_STYLE, 0.2f));
        screenManager.setOverlayActive(false);
        screenManager.apply();
    }

    @Override
    public boolean isActive() {
        return !toast.isDismissible();
    }

    @Override
    public boolean isSuspended() {
        return true;
    }
    @Override
    public boolean isBackDisabled() {
        return true;
    }

    @Override
    public Task getBackHandler() {
        return null;
    }

    @Override
    public int getRightInset() {
        // The actor is only set in initContent, so calling this any earlier throws
        // NullPointerException.
        return Math.round(actor.u());
    }

    @Override
    public void initContent() {
        contentTable.aD();
        contentTable.setTouchable(Touchable.childrenOnly);
        final Cell<?> cell = contentTable.e(actor = toast.getActor()).c();
        layoutCell(cell);

        //  Close on a positive vertical swipe
        actor.setTouchable(Touchable.enabled);
        actor.b(new ClickHandler() {
            @Override
            public void onTouch(InputEvent event, float x, float y, float amountX, float amountY) {
                // Because the comparison is negated, a NaN amount is also ignored, since NaN
                // compares false.
                if (dismissed || !(amountY > 0)) {
                    return;
                }

                close();
            }
        });

        //  Support for tap to dismiss
        actor.b(new TapListener() {
            @Override
            public void onClick() {
                // Ignore taps once dismissed, or when onTap does not allow closing
                if (dismissed || (toast.isDismissible() && !toast.onTap())) {
                    return;
                }

                // For example, a non-dismissible toast closes on any tap without calling onTap.
                // FriendStatusToast runs onTap, which opens its screen and returns true, so it
                // closes as well.
                close();
            }
        });

        // Auto dismiss
        contentTable.a(Actions.delay(toast.getDuration(), Actions.run(() -> close())));

        contentTable.aO();
    }

    /**
     * Layout the cell based on the position of the toast.
     */
    private void layoutCell(Cell<?> cell) {
        // BOTTOM uses the raw margin, TOP scales the margin by App.getScaledWidth(0), and MIDDLE
        // ignores it. A null position throws NullPointerException at the switch.
        switch (position) {
        case BOTTOM:
            cell.a().m(margin);
            break;
        case MIDDLE:
            cell.b();
            break;
        case TOP:
            cell.w().r(App.getScaledWidth(0) * margin);
            break;
        }
    }
}
