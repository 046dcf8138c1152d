package com.quaderio;

/**
 * Flags of the settings screen, registered under "screen.settings.config"; SettingsScreen sets
 * them from the account, referral and invite state before building its layout.
 */
public class SettingsConfig {
    public boolean hasAccount;
    public boolean canConnect;
    public boolean hasReferral;
    public boolean hasInvite;
}
