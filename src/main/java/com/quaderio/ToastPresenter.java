package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.toast.Toast;
import com.quaderio.toast.ToastContainer;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.popups.NonInteractableToastDisplaySystem;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class ToastPresenter extends ManagedListener {
    public Toast toast;

    private final ObjectMap<String, TimeUtils.Timestamp> lastShownTimes = new ObjectMap<>();

    public ToastPresenter(App context) {
        super(context);
    }

    /**
     * Picks one of three display routes: a stage push when isAutoDismiss() is true, otherwise a popup sent
     * either to the regular popup system or to the non-interactable toast system, depending on
     * isDismissible().
     */
    public void showToast() {
        ReverseSlideInTransition transition = new ReverseSlideInTransition(Direction.DOWN, SlideTransition.SLIDE_STYLE, 0.2f);
        if (toast.isAutoDismiss()) {
            app.getStages().pushScreenWithTransition(null, new ToastContainer(toast), transition).runSequence();
        } else {
            PopupDisplaySystem.PopupProvider popup = PopupDisplaySystem.createPopup(new ToastContainer(toast), ScreenLayer.ABOVE_CONTENT, transition, toast.getId(), true, false);
            if (toast.isDismissible()) {
                app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(popup));
            } else {
                app.getEvents().post(new NonInteractableToastDisplaySystem.ProviderEvent(popup));
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ToastPostEvent.class)
    private void onToastEvent(ToastPostEvent event) {
        // The toast is kept in a field because showToast reads it from there rather than taking a
        // parameter.
        toast = event.toast;
        // Toasts without an id are never throttled.
        if (toast.getId() == null) {
            showToast();
        } else {
            //If the toast has an id assigned then try to enforce the minimum display time
            TimeUtils.Timestamp timestamp = lastShownTimes.b(toast.getId());
            // Toasts sharing an id are dropped if one was shown 3000 ms ago or less; a suppressed
            // toast does not reset the timestamp, so the window counts from the last one actually
            // shown.
            if (timestamp != null && timestamp.elapsedMillis() <= 3000L) {
                // Last shown less than 3 seconds ago, skip
                Log.logVerboseObject("Toast suppressed due to timeout");
            } else {
                showToast();
                lastShownTimes.a(toast.getId(), TimeUtils.Timestamp.now());
            }
        }
    }
}
