/*
 * Release configuration for the dance app. Its static block installs the instance resolver and
 * runs the dance and shared module setup once, when the class first initialises and before any
 * subclass instance exists. Its overrides then supply theme, background colour, asset location,
 * naming and the server context.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.quaderio.ui.utility.UtilityBar;

public abstract class DanceBaseConfig extends ReleaseAppConfig {
    static {
        InstanceRegistry.setResolver(new ServiceClassMap());
        DanceModuleSetup.run();
        SharedModuleSetup.run();
    }

    private final String version;

    public DanceBaseConfig() {
        this.version = "a.3.15.0.7801";
    }

    @Override
    public Color getBackgroundColor() {
        return ThemeFactory.BACKGROUND_COLOR;
    }

    @Override
    public String getAssetsUrl() {
        // Every platform other than iOS, desktop included, maps to the android asset folder.
        String platform = Gdx.app.getType() == Application.ApplicationType.iOS ? "ios" : "android";
        // On iOS the result is the CDN base followed by
        // com.quaderio.dance/game/ios/assets/library.
        return String.format("%s/%s/game/%s/assets/library", ReleaseAppConfig.Cdn.BASE_URL, "com.quaderio.dance", platform);
    }

    @Override
    public String getPlatformName(boolean common) {
        // With common true this gives "quaderio/dance/common"; otherwise a set variant "x" yields
        // "quaderio/dance//_x" and a null variant yields "quaderio/dance/".
        return "quaderio/dance/" + (common ? "common" : variant != null ? "/_" + variant : "");
    }

    @Override
    public ThemeRenderer createTheme(UtilityBar.AppTheme defaultTheme) {
        return ThemeFactory.create(defaultTheme);
    }

    @Override
    protected ServerContext createContext() {
        return new DanceApp();
    }

    @Override
    public boolean usesCustomLayout() {
        return true;
    }

    @Override
    public String getThemeName() {
        return "rooftop";
    }

    @Override
    public String getAppName() {
        return "NEXT Music";
    }

    @Override
    public String getVersionName() {
        return this.version;
    }
}
