package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.HashSet;
import java.util.Set;

/**
 * When entities are tapped {@link com.quaderio.InteractionRequest} might be created for
 * interaction systems to handle. This system disables {@link com.quaderio.InteractionRequest} from happening based
 * on {@link #addBlockKey(com.quaderio.InteractionBlocker.BlockEvent)}
 *
 * @see com.quaderio.InteractionBlocker.BlockEvent
 * @see com.quaderio.InteractionBlocker.UnblockEvent
 */
public class InteractionBlocker extends BaseSystem {
    /**
     * Event ids of interactions that tapping must not trigger. Null keys are never stored.
     */
    private final Set<String> blockedKeys = new HashSet<>();
    private boolean suspended;

    /*** Adds a key to the blocked key set
     */
    public static class BlockEvent extends Event {
        public final String key;

        public BlockEvent(String key) {
            this.key = key;
        }
    }

    /*** Removes a key from the blocked key set
     *
     * If the key is not blocked, it will do nothing
     */
    public static class UnblockEvent extends Event {
        public final String key;

        public UnblockEvent(String key) {
            this.key = key;
        }
    }

    /**
     * While a tutorial runs, taps bypass blocking entirely until the tutorial ends.
     */
    @ScreenAnnotations.ThreadedCall(listener = TutorialStartEvent.class)
    private void suspendBlocking() {
        suspended = true;
    }

    /*** Add the event key to set of block keys, provided the key is not null
     *
     * @param event Event with the key to block
     */
    @ScreenAnnotations.ThreadedCall(listener = BlockEvent.class)
    private void addBlockKey(BlockEvent event) {
        if (event.key != null)
            blockedKeys.add(event.key);
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialEndEvent.class)
    private void resumeBlocking() {
        suspended = false;
    }

    /*** Remove the event key from the set of block keys, provided the key is not null
     *
     * @param event Event with the key to remove
     */
    @ScreenAnnotations.ThreadedCall(listener = UnblockEvent.class)
    private void removeBlockKey(UnblockEvent event) {
        if (event.key != null)
            blockedKeys.remove(event.key);
    }

    /*** Check against the interaction keys to see if they have been blocked
     *
     * @param interactions List of interactions in use on an entity
     * @return True if any of the interactions match the block keys currently active
     */
    private boolean isBlocked(InteractionList interactions) {
        // An entity is blocked when any one of its interactions has a blocked event id.
        int cnt = interactions.count();
        for (int i = 0; i < cnt; i++) {
            if (blockedKeys.contains(interactions.get(i).getEventId())) {
                return true;
            }
        }
        return false;
    }

    /*** Block {@link com.quaderio.InteractionRequest} from going to other execute systems if one with the block key
     * is active
     *
     * @param event Event containing one of the entities that was tapped
     */
    @ScreenAnnotations.ThreadedCall(listener = TapSystem.TapEvent.class)
    private void onTap(TapSystem.TapEvent event) {
        // When suspended, the tap is left unhandled for other systems.
        if (suspended) {
            return;
        }
        // Taps are ignored while a popup is showing, so the popup is not covered by an
        // interaction.
        if (!PopupScreens.isPopupShowing()) {
            final InteractionList interactions = event.entity.get(InteractionList.class);
            // Return if there are no interactions or they are already enabled
            if (interactions == null || interactions.hasEnabled()) {
                return;
            }
            // Send event to interaction system driver
            if (!isBlocked(interactions)) {
                final InteractionRequest request = new InteractionRequest(event.entity, interactions);
                App.getEventBus().post(request);
                // Marked handled only when a request was actually sent; blocked taps stay
                // unhandled.
                event.handled = true;
            }
        }

    }
}
