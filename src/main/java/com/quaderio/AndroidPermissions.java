/*
 * Maps the app's Permission values to Android manifest permission strings, checks them against the
 * activity and asks the system for any that are missing. requestPermissions sends every request
 * with REQUEST_CODE. Completion is signalled only when the activity's result reaches
 * onRequestPermissionsResult, which drops other codes and then calls onRequestComplete on
 * PermissionsOS.
 */
package com.quaderio;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quaderio.debug.Log;
import com.quaderio.platform.permissions.PermissionsOS;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of {@link PermissionsOS} for Android
 */
public class AndroidPermissions extends PermissionsOS {
    /**
     * Results carrying any other request code are ignored in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 3871;
    private final Log log4 = new Log(getClass(), true, true, true);
    private final Activity activity;

    public AndroidPermissions(Activity activity) {
        this.activity = Preconditions.requireNonNull(activity);
    }

    /**
     * Only the four listed values have an Android counterpart; any other Permission throws
     * IllegalArgumentException, which also aborts isGranted and requestPermissions.
     */
    private static String permissionName(Permission permission) {
        switch (permission) {
            case READ_STORAGE:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case RECORD_AUDIO:
                return Manifest.permission.RECORD_AUDIO;
            case USE_CAMERA:
                return Manifest.permission.CAMERA;
            case AUDIO_SETTINGS:
                return Manifest.permission.MODIFY_AUDIO_SETTINGS;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Completion is signalled whatever grantResults holds. The arrays are only logged, so whether
     * anything was granted has to be read back through isGranted.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }

        log4.verboseFormat("onRequestPermissionsResult(%d, %s, %s)", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        onRequestComplete();
    }

    @Override
    public boolean isGranted(Permission permission) {
        log4.verboseFormat("getAccess(%s)", permission);

        // Runtime permission prompts exist from API level 23 on. Older devices grant permissions
        // at install, so every Permission counts as granted there.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            log4.verboseFormat("Prompt not required, SDK=%d", android.os.Build.VERSION.SDK_INT);
            return true;
        }

        final String androidPermission = permissionName(permission);
        if (ContextCompat.checkSelfPermission(activity, androidPermission) == PackageManager.PERMISSION_GRANTED) {
            log4.verbose("Currently granted");
            return true;
        }

        log4.verbose("Not currently granted");
        return false;
    }

    @Override
    public void requestPermissions(List<Permission> permissions) {
        log4.verboseFormat("request(%s)", permissions);
        final String[] androidRequests = new String[permissions.size()];
        // Requests keep the list's order, and a single unmapped entry throws before the system
        // request is made.
        for (int i = 0, size = permissions.size(); i < size; i++) {
            androidRequests[i] = permissionName(permissions.get(i));
        }
        ActivityCompat.requestPermissions(activity, androidRequests, REQUEST_CODE);
    }
}
