/*
 * Forwards each BridgeMessage to a MessageSink and then to the page in a WebView as JSON, holding
 * messages back while Readiness reports not ready. The constructor registers the bridge as a
 * ReadyListener, and flushPending later posts held messages in arrival order. Every WebView call
 * goes through the Handler's post, so it runs on whatever thread that Handler serves.
 */
package com.quaderio;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <code>WebViewBridge</code> is the class bridging javascript and Java. It
 * passes JSON payloads to the page's message handler.
 */
public class WebViewBridge implements ReadyListener {

    private final Context context;
    final WebView webView;

    private final List<JSONObject> pendingMessages = new ArrayList<>();
    private final Handler handler;
    private final Readiness readiness;
    private final MessageSink messageSink;

    public WebViewBridge(Context context, WebViewCallbacks webViewCallbacks, Readiness readiness, MessageSink messageSink, WebView webView, Handler handler) {
        this.readiness = readiness;
        this.readiness.addListener(this);
        this.context = context;
        this.webView = webView;
        this.messageSink = messageSink;
        this.handler = handler;
    }

    @Override
    public void onMessage(BridgeMessage result) {
        // The sink sees the message before it is converted and sent, whether or not the page is
        // ready.
        this.messageSink.handle(result);
        JSONObject json = result.toJson();
        sendOrQueue(json);
    }

    private void sendOrQueue(JSONObject json) {
        if (this.readiness.isReady()) {
            postToWebView(json);
        } else {
            synchronized (this.pendingMessages) {
                // Checked again under the lock flushPending also holds, since readiness can change
                // while waiting for it; queuing and draining therefore never interleave.
                if (this.readiness.isReady()) {
                    postToWebView(json);
                } else {
                    this.pendingMessages.add(json);
                }
            }
        }
    }

    private void postToWebView(final JSONObject json) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The JSON text becomes the argument of a handleMessage call in the page's script,
                // for example handleMessage({"a":1}).
                WebViewBridge.this.webView.loadUrl("javascript:handleMessage(" + json.toString() + ")");
            }
        });
    }

    @Override
    public void flushPending() {
        synchronized (this.pendingMessages) {
            // Posts go out in list order, and the list is emptied while the lock is still held.
            for (JSONObject json : this.pendingMessages) {
                postToWebView(json);
            }
            this.pendingMessages.clear();
        }
    }
}
