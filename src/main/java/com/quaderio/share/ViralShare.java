/*
 * Describes an in-game share and presents it. fromMap builds it from snake_case keys. show
 * captures a screenshot, fades in a snapshot overlay and then hands off to dispatchShare;
 * showPixmap goes straight to dispatchShare with a caller image. dispatchShare opens a slide-up
 * screen when both slide-up title and message are set. Otherwise it passes the image and caption
 * to the platform share manager, anchored to an actor when one is given.
 */
package com.quaderio.share;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.FadeInTransition;
import com.quaderio.FadeOutTransition;
import com.quaderio.ScreenshotCapture;
import com.quaderio.ShareData;
import com.quaderio.SlideInTransition;
import com.quaderio.Task;
import com.quaderio.connect.common.SnapshotOverlay;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

/**
 * Description of a "viral" in-game share
 */
public class ViralShare implements Serializable {
    public Reward reward;
    public String shareCaption, shareText, shareUrl;
    public String shareSlideupMessage, shareSlideupTitle;

    /**
     * A null map yields an instance whose fields are all null.
     */
    public static ViralShare fromMap(GdxMap<String, Object> map) {
        ViralShare v = new ViralShare();
        if (map != null) {
            // reward is parsed only when its key is present; the string fields are read either
            // way.
            if (map.a("reward")) {
                v.reward = Reward.fromMap(map.g("reward"));
            }
            v.shareCaption = map.i("share_caption");
            v.shareText = map.i("share_text");
            v.shareUrl = map.i("share_url");
            v.shareSlideupTitle = map.i("share_slideup_title");
            v.shareSlideupMessage = map.i("share_slideup_message");
        }
        return v;
    }

    /** Display a viral share with an image provided by the caller */
    public static void showPixmap(final Task callback, final Pixmap pixmap, final ViralShare share, final Actor parent) {
        // Skips the screenshot and overlay; the caller's pixmap goes out unchanged.
        dispatchShare(callback, pixmap, share, parent);
    }

    /** Displays a viral share modal. May use SlideupScreen or Platform sharing */
    public static void show(final Task callback, final ViralShare share, final Actor parent) {
        final BaseScreen snapshot = new SnapshotOverlay();
        // Captured before the overlay is shown, which only happens when the transition starts.
        final Pixmap pm = ScreenshotCapture.capture();
        // The share is dispatched only after the fade-in completes.
        App.getStageManager().show(null, snapshot, new FadeInTransition()).keepAlive().then(new Runnable() {
            @Override
            public void run() {
                // Wraps the caller's callback so the overlay is faded out first; a null callback
                // only hides the overlay.
                dispatchShare(new Task() {
                    @Override
                    public void execute() {
                        App.getStageManager().hide(snapshot, new FadeOutTransition()).start();
                        if (callback != null) {
                            callback.execute();
                        }
                    }
                }, pm, share, parent);
            }
        }).start();
    }

    public static void show(final Task callback, final ViralShare share) {
        // Passing a null parent leads to an unanchored platform share.
        show(callback, share, null);
    }

    public static void shareMessage(String text) {
        shareMessage(text, null);
    }

    public static void shareMessage(String text, Actor parent) {
        ShareData data = new ShareData();
        data.text = text;

        // Anchor the share to the given actor when there is one
        if (parent != null) {
            App.getPlatform().getShareManager().shareWithActor(data, parent);
        } else {
            App.getPlatform().getShareManager().share(data);
        }
    }

    private static void dispatchShare(final Task callback, Pixmap pixmap, final ViralShare share, final Actor parent) {
        // A null share or a missing slide-up field falls through to a direct platform share.
        if (share != null && share.hasSlideup()) {
            App.getStageManager().show(null, new ViralShareSlideupScreen(pixmap, share), new SlideInTransition(Direction.UP)).start();
        } else {
            ShareData data = new ShareData();
            data.image = pixmap;
            if (share != null) {
                // Only the caption is sent; shareText and shareUrl are not used in this path.
                data.text = share.shareCaption;
            }

            // Anchor the share to the given actor when there is one
            if (parent != null) {
                App.getPlatform().getShareManager().shareWithActor(data, parent);
            } else {
                App.getPlatform().getShareManager().share(data);
            }

        }
        // The callback is handed on right after the slide-up or platform share is started, not
        // when the user finishes sharing.
        Task.RUNNER.run(callback);
    }

    private boolean hasSlideup() {
        // Both strings must be non-null; either one alone does not open a slide-up.
        return shareSlideupMessage != null && shareSlideupTitle != null;
    }
}
