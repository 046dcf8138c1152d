/*
 * Shows a share dialog as a slide-up and carries out the share when the screen deactivates. The
 * dialog reports the picked app through accept, and onDone handles the "more" key; both set chosen
 * and close the screen. onDeactivate then shares the caption, or the URL when there is no caption,
 * together with the snapshot. Facebook with an image goes through FacebookUtils, another picked
 * app goes to that app through the share manager, and with no app picked the general platform
 * share is used.
 */
package com.quaderio.share;

import com.badlogic.gdx.graphics.Pixmap;
import com.quaderio.App;
import com.quaderio.SingleValueCallback;
import com.quaderio.FacebookUtils;
import com.quaderio.ShareData;
import com.quaderio.ShareDialog;
import com.quaderio.platform.sharing.ExternalApp;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Slideup that lets the user pick an app to share with
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
public class ViralShareSlideupScreen extends LayoutScreen<ShareDialog> implements SingleValueCallback<ExternalApp> {
    private ExternalApp selectedApp;
    private final ViralShare share;
    private final Pixmap snapshot;
    /**
     * Stays false when the slide-up closes without a pick, and then nothing is shared.
     */
    private boolean chosen;

    public ViralShareSlideupScreen(Pixmap screenShot, ViralShare share) {
        super(new ShareDialog(share));
        // Routes the dialog's app selection to accept.
        layout.setSelectionListener(this);
        this.share = share;
        this.snapshot = screenShot;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();

        // Don't do anything if the user didn't click anything
        if (!chosen) {
            return;
        }

        // Share
        final ShareData data = new ShareData();
        // For example, a null caption with URL "u" shares the text "u".
        data.text = share.shareCaption != null ? share.shareCaption : share.shareUrl;
        data.image = snapshot;

        if (selectedApp != null) {
            // Facebook is posted directly only when there is an image; Facebook without an image
            // goes through shareTo like other apps.
            if (selectedApp == ExternalApp.FACEBOOK && data.image != null) {
                // Facebook image shares are posted directly instead of through the share manager
                FacebookUtils.postPixmapImage(new FacebookUtils.FacebookConnectCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onAlreadyConnected() {
                    }

                }, data.image, data.text);
            } else {
                App.getPlatform().getShareManager().shareTo(selectedApp, data);
            }
        } else {
            // Reached from onDone, which sets chosen but leaves selectedApp null.
            App.getPlatform().getShareManager().share(data);
        }
    }

    @Override
    public int getStackDepth() {
        // A share that carries a reward reports the larger depth, 460 instead of 320.
        return (share.reward != null) ? 460 : 320;
    }

    @ScreenAnnotations.RequiredKeys(keys = "more")
    public void onDone() {
        chosen = true;
        close();
    }

    @Override
    public void accept(ExternalApp selectedApp) {
        // Storing the app before close matters, because close leads to the onDeactivate that reads
        // it.
        this.selectedApp = selectedApp;
        chosen = true;
        close();
    }

    @Override
    public void onHide() {

    }
}
