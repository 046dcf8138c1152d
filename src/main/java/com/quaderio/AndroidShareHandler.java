/*
 * Shares plain text through Android intents. share opens the system chooser over every app that
 * accepts a text send, shareTo aims the same intent at one package, and canShareTo checks whether
 * that package is installed.
 */
package com.quaderio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.platform.sharing.ExternalApp;

/**
 * Shares text through the system's share sheet, or straight to one app when it is installed.
 */
public class AndroidShareHandler implements ShareHandler {
    private final Activity activity;

    public AndroidShareHandler(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
    }

    @Override
    public void share(ShareData shareData) {
        // A null title leaves the chooser with the system's default heading.
        activity.startActivity(Intent.createChooser(createIntent(shareData), null));
    }

    /**
     * The share sheet opens the same way whichever actor asked for it.
     */
    @Override
    public void shareWithActor(ShareData shareData, Actor from) {
        share(shareData);
    }

    @Override
    public void shareTo(ExternalApp externalApp, ShareData shareData) {
        final Intent intent = createIntent(shareData);
        // With the package set, only that app can receive the intent; canShareTo tells whether it
        // is installed.
        intent.setPackage(externalApp.pkg);
        activity.startActivity(intent);
    }

    @Override
    public boolean canShareTo(ExternalApp externalApp) {
        try {
            // The lookup throws NameNotFoundException when no package of that name is installed,
            // which is read as false.
            activity.getPackageManager().getPackageInfo(externalApp.pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent createIntent(ShareData shareData) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Without text, the intent carries no text extra at all.
        if (shareData.text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, shareData.text);
        }
        return intent;
    }
}
