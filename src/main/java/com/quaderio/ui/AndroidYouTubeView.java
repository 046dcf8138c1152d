/*
 * Android WebView set up to render supplied HTML with JavaScript enabled, a transparent background
 * and wide-viewport scaling, while swallowing every touch.
 */
package com.quaderio.ui;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.badlogic.gdx.Gdx;
import com.quaderio.YoutubeWidget;

/**
 * WebView that plays embedded YouTube content from supplied HTML.
 *
 * Android specific.
 */
public class AndroidYouTubeView extends WebView {

    public AndroidYouTubeView(Activity activity) {
        super(activity);
        // A fully transparent ARGB colour, so whatever lies behind the view shows through until
        // content draws.
        setBackgroundColor(0x00000000);
        setWebChromeClient(new WebChromeClient());
        getSettings().setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture only exists from API level 17, so on older devices
        // the playback default is left alone.
        if (Gdx.app.getVersion() >= 17) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        //keep navigation inside this view
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load the URL itself instead of passing it to
                // another app.
                return false;
            }
        });
        //consume all touch events
        setOnTouchListener((v, event) -> true);
    }

    /**
     * The argument is loaded as HTML markup, not navigated to. Relative references in that markup
     * resolve against YoutubeWidget.youtubeUrl as the base URL.
     */
    public void loadYouTubeURL(String url) {
        loadDataWithBaseURL(YoutubeWidget.youtubeUrl, url, "text/html", "utf-8", null);
    }


}
