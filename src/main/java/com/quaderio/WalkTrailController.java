/*
 * Turns anchor attach and detach events for the local player into camera track events: attaching
 * sends a reset followed by a gradual track with the anchor's priority and offset, detaching sends
 * an instant track.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Sends track events when an anchor attachment of the local player is
 * attached or detached.
 */
public class WalkTrailController extends BaseSystem {
    @ScreenAnnotations.Subscribe(event = AnchorAttachment.AttachEvent.class)
    private void onWalkStart(AnchorAttachment.AttachEvent e) {
        if (e.attachment.getEntity().has(LocalPlayer.class)) {
            // The anchor's priority becomes the track event's target value.
            float targetTime = e.attachment.getAnchorPoint().getPriority();
            // Anchors without a positive priority send no event.
            if (targetTime > 0) {
                TrackEvent event = new TrackEvent(e.attachment.getEntity());
                event.targetValue = targetTime;
                event.offset.i(e.attachment.getAnchorPoint().getOffset());
                event.instant = false;

                // The reset is fired before the new track is dispatched, so subscribers see reset
                // then track.
                getContext().getEventBus().fire(TrackResetEvent.class);
                getContext().getEventBus().dispatch(event);
            }
        }
    }

    @ScreenAnnotations.Subscribe(event = AnchorAttachment.DetachEvent.class)
    private void onWalkStop(AnchorAttachment.DetachEvent e) {
        if (e.attachment.getEntity().has(LocalPlayer.class)) {
            TrackEvent event = new TrackEvent(e.attachment.getEntity());
            // The detach track carries no target value or offset.
            event.instant = true;
            getContext().getEventBus().dispatch(event);
        }
    }
}
