// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags.client.whispersync.model;

public enum SyncableType {
    HIGHEST_NUMBER, LATEST_NUMBER_LIST
}
