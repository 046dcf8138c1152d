/*
 * Lifecycle hooks, each given the WebView it concerns, for an implementer to fill.
 */
package com.quaderio;

import android.webkit.WebView;

public interface WebViewCallbacks {
    public void onCreate(WebView wv);

    public void onResume(WebView wv);

    public void onPause(WebView wv);

    public void onDestroy(WebView wv);
}
