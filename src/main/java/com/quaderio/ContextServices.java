/*
 * Builds one Android-backed instance of each store from a Context and the app info when
 * constructed, then hands back those same instances from every getter, so all callers share their
 * state.
 */
package com.quaderio;

import android.content.Context;

/*** Android context backed providers */
public class ContextServices implements ComponentProvider {
    private final PreferenceStore cacheStore;
    private final FileStore fileStore;
    private final EntityFlags contextStore;
    private final NamedRecord databaseStore;
    private final DeviceLocaleInfo memoryStore;

    public ContextServices(Context context, TitledText appInfo) {
        this.cacheStore = new SharedPreferencesStore(context, appInfo);
        // The file store is rooted in a private app directory named after the app title;
        // Context.getDir creates the directory if it does not exist yet.
        this.fileStore = new AppFileSystem(context.getDir(appInfo.getTitle(), Context.MODE_PRIVATE));
        this.contextStore = new AndroidEntityFlags(context);
        this.databaseStore = new AndroidNamedRecord(context);
        this.memoryStore = new AndroidDeviceInfo();
    }

    /**
     * Getter names do not follow the stored types: this one returns the file store, and
     * getInventory returns the preference store.
     */
    @Override
    public FileStore getPlayerState() {
        return fileStore;
    }

    @Override
    public PreferenceStore getInventory() {
        return cacheStore;
    }

    @Override
    public EntityFlags getCatalog() {
        return contextStore;
    }

    @Override
    public NamedRecord getDebugConfig() {
        return databaseStore;
    }

    @Override
    public DeviceLocaleInfo getSession() {
        return memoryStore;
    }
}
