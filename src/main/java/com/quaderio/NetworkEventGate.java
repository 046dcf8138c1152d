/*
 * Gates event delivery on the catalog flags from the app config, combined with a WAN switch given
 * at construction and an analytics setting.
 */
package com.quaderio;

/** Decides whether events may be delivered, based on the current policy flags and the "allowWANEventDelivery" setting. */
public class NetworkEventGate implements EventDeliveryPolicy {
    private final EntityFlags policy;
    private final AppServices context;
    private final boolean wanEnabled;

    public NetworkEventGate(AppServices context, boolean wanEnabled) {
        this.context = context;
        this.policy = context.getConfig().getCatalog();
        this.wanEnabled = wanEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Ignored
    }

    @Override
    public boolean canDeliver() {
        boolean networkdlEnabledFlag = context.getAnalytics().getBoolean("allowWANEventDelivery", Boolean.TRUE);
        boolean networkdlEnabled = networkdlEnabledFlag && wanEnabled;
        // Example: a policy that is active and enabled but neither visible nor locked, with the
        // setting true and wanEnabled false, gives false. The same policy marked visible gives
        // true, whatever the WAN values are.
        return policy.isActive() && (policy.isVisible() || policy.isLocked() || (policy.isEnabled() && networkdlEnabled));
    }
}
