/*
 * Collects popup descriptions from several incoming events (API responses, popup events, screen
 * messages and story auto-actions) and funnels them into showPopups. showPopups posts a
 * ServerPopupEvent for each description in order and stops early once a CancelPopupsEvent has set
 * the shared cancelled flag. The flag is cleared before and after each batch, so a cancel only
 * cuts short the batch in progress.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.story.StoryResponseAutoActionType;
import com.quaderio.vw.popups.ServerPopup;

/**
 * Handles popups from server messages.
 *
 */
public class PopupController {
    public static class PopupsEvent extends Event {
        public final Array<ObjectMap<String, Object>> popups;

        public PopupsEvent(Array<ObjectMap<String, Object>> popups) {
            this.popups = Preconditions.checkNotNull(popups);
        }
    }

    public static class CancelPopupsEvent extends Event {
    }

    private final App context;

    /**
     * Volatile so that a cancel written from another thread is seen by the loop in showPopups.
     */
    private volatile boolean cancelled;

    public PopupController(App context) {
        this.context = Preconditions.checkNotNull(context);
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onScreenPopups(ApiClient.ApiReceivedEvent event) {
        if (event.responseMap.containsKey("popups")) {
            showPopups(event.responseMap.n("popups"));
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CancelPopupsEvent.class)
    private void onCancelPopups() {
        cancelled = true;
    }

    @ScreenAnnotations.ThreadedCall(listener = PopupsEvent.class)
    private void onPopupsEvent(PopupsEvent event) {
        showPopups(event.popups);
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onMessage(TypedScreenData event) {
        ObjectMap<String, Object> data2 = event.values.g("data");
        boolean exists = event.values.containsKey("popups");
        Array<ObjectMap<String, Object>> popups = null;
        // Lookup order is top-level "popups", then "popups" inside "data", then inside "message".
        // The first place whose key exists wins, and exists stays false when none has the key.
        if (exists) {
            popups = event.values.n("popups");
        } else if (data2 != null && (exists = data2.containsKey("popups"))) {
            popups = data2.n("popups");
        } else if (event.values.containsKey("message") && (exists = event.values.g("message").containsKey("popups"))) {
            popups = event.values.g("message").n("popups");
        }

        if (exists) {
            // The key was present but the value came back null. The message class and the lookups
            // are logged and "Broken Popups" is reported as non-fatal, with nothing shown.
            if (popups == null) {
                context.getOsInstance().getLogger().log("message=type=" + event.className);
                context.getOsInstance().getLogger().log("popups, exists=" + event.values.containsKey("popup"));
                context.getOsInstance().getLogger().log("popups, value=" + popups);
                context.getOsInstance().getLogger().log("popups, is=" + event.values.g("popups"));
                AppUtils.logNonFatal(new IllegalStateException("Broken Popups"));
            } else {
                showPopups(popups);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @ScreenAnnotations.ThreadedCall(listener = StoryPageItems.class)
    private void onAutoAction(final StoryPageItems event) {
        final Array<ObjectMap<String, Object>> popups = new Array<>();
        for (final StoryAutoAction action : event.items) {
            if (action.type == StoryResponseAutoActionType.POPUP) {
                // The data of each POPUP auto-action is taken as a popup map; actions of other
                // types are ignored.
                popups.add((ObjectMap<String, Object>) action.data);
            }
        }
        if (popups.size > 0) {
            Log.logFormat("%d AutoAction POPUPs processed", popups.size);
            showPopups(popups);
        }
    }

    private void showPopups(Array<ObjectMap<String, Object>> popups) {
        // Clearing here means a cancel received before this batch does not suppress it.
        cancelled = false;
        for (ObjectMap<String, Object> map : popups) {
            context.getOsInstance().getLogger().log("receivedPopup " + map);
            try {
                context.getEvents().post(new ServerPopupEvent(new ServerPopup(map)));
            } catch (Throwable t) {
                // A failure while building or posting any popup skips the rest of the batch and
                // carries the map in the message. The flag is cleared again at the start of the
                // next batch.
                throw new RuntimeException("Exception parsing popup => map=" + map, t);
            }
            // Checked after each post, so the popup during whose post the cancel arrived has
            // already gone out; only later ones are skipped.
            if (cancelled) {
                break;
            }
        }
        cancelled = false;
    }
}
