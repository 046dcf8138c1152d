/*
 * Starts the Adjust attribution SDK when the application process is created, using an app token
 * and an environment read from the application meta-data in the manifest.
 */
package com.quaderio;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.quaderio.debug.Log;

public class QuadeRioApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.logI("onCreate");
        initializeAdjust();
    }
    
    private String getEnvironment() {
        return getMetadata("AdjustEnvironment");
    }
    
    /**
     * Returns null on any failure, such as a missing key, absent meta-data or a failed package
     * lookup.
     */
    private String getMetadata(String name) {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }
    
    private String getToken() {
        return getMetadata("AdjustAppToken");
    }
    
    private void initializeAdjust() {
        String appToken = getToken();
        // Only the exact value "sandbox" selects the sandbox environment with verbose logging; any
        // other value, or none, gives production with warnings only.
        boolean isSandbox = "sandbox".equals(getEnvironment());
        String environment = isSandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(isSandbox ? LogLevel.VERBOSE : LogLevel.WARN);
        Adjust.onCreate(config);
    }
}
