// Stand-in for ExoPlayer's utilities (kept under the name the game uses): the user agent of media requests.
package com.quaderio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class AudioUtil {
    private AudioUtil() {
    }

    /** The application name and version, then the platform. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
