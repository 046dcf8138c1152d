/*
 * Component naming a character's type, which refreshInventory and applyShadow read, along with
 * readiness and pending-refresh flags. markReady can only set ready to true, while refreshPending
 * can be set either way.
 */
package com.quaderio;

public class CharacterType extends BaseComponent<CharacterType> {
    /**
     * Fixed at construction; CharacterFactory passes the alias-resolved type.
     */
    public final String typeName;

    public CharacterType(String typeName) {
        this.typeName = typeName;
    }

    private boolean ready;
    private boolean refreshPending;
    /** Whether the character keeps its facing when targeted; nothing locks it in this version. */
    private boolean facingLocked;

    public boolean isReady() {
        return ready;
    }

    public boolean isFacingLocked() {
        return facingLocked;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public void markReady() {
        this.ready = true;
    }
}
