// Stand-in for the Fabric SDK's utilities (io.fabric.sdk.android).
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class CommonUtils {
    /** Whether the device looks rooted: a test-keys build or an su binary on the path. */
    public static boolean h(Context context) {
        final String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        return new File("/system/app/Superuser.apk").exists() || new File("/system/xbin/su").exists()
                || new File("/system/bin/su").exists();
    }
}
