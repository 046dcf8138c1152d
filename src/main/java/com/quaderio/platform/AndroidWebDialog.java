/*
 * Full-screen dialog that shows a URL in a JavaScript-enabled WebView beneath a black header bar.
 * The constructor builds the view tree through getContent, which calls createWebview for the page
 * and getHeader for the bar; getHeader calls createImage for a close button on the left and a
 * refresh button on the right. Close cancels the dialog, and refresh reloads the URL the dialog
 * was opened with.
 */
package com.quaderio.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.design.R;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaderio.ResourceIds;

public class AndroidWebDialog extends Dialog {
    public AndroidWebDialog(final String url, final Context context) {
        super(context, R.style.ThemeOverlay_AppCompat_ActionBar);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        this.getWindow().setLayout(-1, -1);
        setContentView(getContent(context, url));
    }

    private View.OnClickListener closeListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // cancel rather than dismiss, so any cancel listener set on the dialog is notified
                // before it closes.
                AndroidWebDialog.this.cancel();
            }
        };
    }

    /**
     * Below API 21 this returns a bare ImageView with no drawable, size or click listener, so the
     * header buttons are blank and do not respond.
     */
    private ImageView createImage(final Context context, final int dr, final int rule, final View.OnClickListener ocl) {
        final ImageView close = new ImageView(context);
        if (Build.VERSION.SDK_INT >= 21) {
            close.setImageDrawable(ContextCompat.getDrawable(context, dr));
            final RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Unit 1 is COMPLEX_UNIT_DIP, so the button is 55dp. At density 2.0 that is 110px,
            // with padding 110/3 = 36px on each side after integer division.
            final int px = (int) TypedValue.applyDimension(1, 55, context.getResources().getDisplayMetrics());
            rl.height = rl.width = px;
            rl.addRule(rule);
            final int padding = px / 3;
            close.setPadding(padding, padding, padding, padding);
            close.setLayoutParams(rl);
            close.setOnClickListener(ocl);
        }
        return close;
    }

    private WebView createWebview(final Context context, final String url) {
        final WebView web = new WebView(context) {
            {
                setWebChromeClient(new WebChromeClient());
                getSettings().setJavaScriptEnabled(true);
                loadUrl(url);
                setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
            }

            @Override
            public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
                // A plain BaseInputConnection without full-editor support, with the keyboard's
                // action key set to Done.
                final BaseInputConnection conn = new BaseInputConnection(this, false);
                outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
                return conn;
            }
        };
        return web;
    }

    private LinearLayout getContent(final Context context, final String url) {
        final WebView web = createWebview(context, url);
        final LinearLayout linear = new LinearLayout(context);
        linear.setBackgroundColor(0xFF333333);

        linear.setOrientation(LinearLayout.VERTICAL);
        // The header is added before the web view, so in the vertical layout it sits above the
        // page.
        final RelativeLayout rl = getHeader(context, web, url);

        linear.addView(rl);
        linear.addView(web);
        return linear;
    }

    private RelativeLayout getHeader(final Context context, final WebView web, final String url) {
        final RelativeLayout rl = new RelativeLayout(context);
        final ImageView close = createImage(context, ResourceIds.Ids.primaryId, RelativeLayout.ALIGN_PARENT_LEFT, closeListener());
        rl.addView(close);
        // Refresh reloads the original url rather than whichever page the view has navigated to.
        final ImageView refresh = createImage(context, ResourceIds.Ids.tertiaryId, RelativeLayout.ALIGN_PARENT_RIGHT, refreshListener(web, url));

        rl.addView(refresh);
        rl.setBackgroundColor(0xFF000000);
        return rl;
    }

    private View.OnClickListener refreshListener(final WebView web, final String url) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                web.loadUrl(url);
            }
        };
    }
}
