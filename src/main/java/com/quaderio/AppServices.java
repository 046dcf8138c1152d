/*
 * Declares accessors for shared application services, each returned as its own component type,
 * plus a reset method; the shown code defines no implementation.
 */
package com.quaderio;

import com.amazon.insights.core.http.HttpClient;

public interface AppServices {
    public abstract TitledText getAccounts();

    public abstract PersistentSettingsStore getAnalytics();

    public abstract TextValue getPurchases();

    public abstract HttpClient getHttpClient();

    public abstract Session getSession();

    public abstract AttributeSource getAds();

    public abstract ComponentProvider getConfig();

    public abstract void reset();

    public abstract Refreshable getStore();
}
