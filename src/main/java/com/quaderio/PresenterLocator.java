/*
 * Holds one static SpawnRegistrar provider. getPresenter asks the provider on every call and
 * throws a NullPointerException if setPresenterProvider was never called. The setter does no
 * check, so a later call replaces the provider.
 */
package com.quaderio;

public final class PresenterLocator {
    private static Task.Producer<SpawnRegistrar> presenterProvider;

    public static SpawnRegistrar getPresenter() {
        return presenterProvider.get();
    }

    public static void setPresenterProvider(final Task.Producer<SpawnRegistrar> provider) {
        presenterProvider = provider;
    }
}
