// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags.client.whispersync.model;

public enum SyncState {
    NOT_SET, DIRTY, SYNCING, SYNCED
}
