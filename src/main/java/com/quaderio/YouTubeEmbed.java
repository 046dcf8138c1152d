/*
 * Embeds a YouTube player in an Android view added to the activity's tagged RelativeLayout,
 * steering it from the widget hooks. All view work is posted to the handler and runs there in
 * posting order, while T and U also call their superclass at once. videoView is the shared state:
 * every posted task except the one in T skips its work while it is null. autoPlay sets both the
 * embed's first size and whether applyVisibility shows or hides the view.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.quaderio.ui.AndroidYouTubeView;

public class YouTubeEmbed extends YoutubeWidget {
    private final Activity activity;
    private final Handler handler;
    private final RelativeLayout layout;
    private String widthCss;
    private int height;
    private String heightCss;
    private AndroidYouTubeView videoView;

    public YouTubeEmbed(App ui, Activity activity, Handler handler, boolean autoPlay) {
        super(ui, autoPlay);
        this.activity = Preconditions.requireNonNull(activity);
        this.handler = Preconditions.requireNonNull(handler);
        final View content = activity.findViewById(android.R.id.content);
        this.layout = (RelativeLayout) content.findViewWithTag("android_relative_layout_tag");

        widthCss = "'100vw'";

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // For a 1920 by 1080 display the ratio is about 1.78, which is at least 1.5, so height is
        // 560 and heightCss is '560px'; a ratio below 1.5 gives 315.
        float aspectRatio = (float)displayMetrics.heightPixels / displayMetrics.widthPixels;
        boolean vertical = aspectRatio >= 1.5f;
        height = vertical ? 560 : 315;
        heightCss = String.format("'%dpx'", height);
    }

    @Override
    public void T() {
        // T may only run once per view; U clears videoView, and only after that can a
        // new view be created.
        if (videoView != null) {
            throw new IllegalStateException("AndroidYouTubeView already exists.");
        }
        // Creation is queued to the handler, and a url already set on the widget is loaded as soon
        // as the view exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoView = new AndroidYouTubeView(activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        layout.getWidth(),
                        (int)(0.5833333f * layout.getHeight())
                );
                params.topMargin = 6;
                layout.addView(videoView, params);

                if (url != null) {
                    setVideo(url, index);
                }
            }
        });

        super.T();
    }

    @Override
    public void U() {
        // The pause script is posted first, so on the same handler it runs before the view is
        // removed.
        onPlayEvent();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    layout.removeView(videoView);
                    // The view is taken out of the layout, given an empty loadUrl, then forgotten
                    // so that T may run again.
                    videoView.loadUrl("");
                    videoView = null;
                }
            }
        });
        super.U();
    }

    @Override
    public void onPlayEvent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // Sets the page's paused flag, which onPlayerReady checks before playing, then
                    // pauses the player.
                    String code = "paused=true;ytplayer.pauseVideo();";
                    // When Gdx.b reports at least 19, evaluateJavascript runs the code; otherwise
                    // the code goes through a javascript: URL wrapped in try/catch, so a missing
                    // player throws nothing.
                    if (Gdx.b.getVersion() >= 19) {
                        videoView.evaluateJavascript(code, null);
                    } else {
                        videoView.loadUrl(String.format("javascript: var evaluateJavascript = function () { try { %s; } catch (e) {} }; evaluateJavascript();", code));
                    }
                }
            }
        });
    }

    @Override
    public void setVideo(String url, int start) {
        super.setVideo(url, start);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // The page loads the iframe API, builds the player once the API is ready, and
                    // plays on player ready unless paused is set. seek stays -1, so no seek
                    // happens.
                    String html = "<html><body style='margin:0px;padding:0px;'><script type='text/javascript' src='https://www.youtube.com/iframe_api'></script><script type='text/javascript'>var ytplayer;var seek=-1;var ready=false;var paused=false;function onYouTubeIframeAPIReady(){ytplayer=new YT.Player('playerId',{events:{onReady:onPlayerReady}});}function onPlayerReady(a){ready=true;if(seek>0){a.target.seekTo(seek, true);seek=-1;}if(!paused){a.target.playVideo();}}</script><iframe id='playerId' type='text/html' width=%s height=%s allow='autoplay' src='https://www.youtube.com/embed/%s?enablejsapi=1&rel=0&playsinline=1&autoplay=1&amp;controls=0&amp;showinfo=0%s' frameborder='0'></body></html>";
                    // Width and height are the CSS values when autoPlay is on and 0 otherwise. A
                    // nonzero start appends &amp;start=N, so start 30 adds &amp;start=30.
                    html = String.format(html, autoPlay ? widthCss : 0, autoPlay ? heightCss : 0, YouTubeEmbed.this.url, start == 0 ? "" : String.format("&amp;start=%d", start));

                    videoView.loadYouTubeURL(html);
                }
            }
        });
    }


    @Override
    public void onStopEvent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // Mirror of onPlayEvent: clears paused and resumes playback.
                    String code = "paused=false;ytplayer.playVideo();";
                    if (Gdx.b.getVersion() >= 19) {
                        videoView.evaluateJavascript(code, null);
                    } else {
                        videoView.loadUrl(String.format("javascript: var evaluateJavascript = function () { try { %s; } catch (e) {} }; evaluateJavascript();", code));
                    }
                }
            }
        });
    }

    @Override
    public void setShown(boolean shown) {
        // autoPlay doubles as the visibility flag, and only a change is applied.
        if (autoPlay != shown) {
            autoPlay = shown;
            applyVisibility();
        }
    }

    private void applyVisibility() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    if (autoPlay) {
                        videoView.setVisibility(View.VISIBLE);

                        // Restores the size worked out in the constructor, for example '100vw' by
                        // '560px'.
                        String code = String.format("ytplayer.setSize(width=%s, height=%s)", widthCss, heightCss);
                        if (Gdx.b.getVersion() >= 19) {
                            videoView.evaluateJavascript(code, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if (value.equalsIgnoreCase("null")) {
                                        // A result of "null" queues applyVisibility again, and
                                        // this repeats for as long as the script keeps yielding
                                        // "null"; the javascript: URL path has no such retry.
                                        reapplyVisibility(YouTubeEmbed.this);
                                    }
                                }
                            });
                        } else {
                            videoView.loadUrl(String.format("javascript: var evaluateJavascript = function () { try { %s; } catch (e) {} }; evaluateJavascript();", code));
                        }
                    }
                    else {
                        String code = "ytplayer.setSize(width=0, height=0)";
                        if (Gdx.b.getVersion() >= 19) {
                            videoView.evaluateJavascript(code, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if (value.equalsIgnoreCase("null")) {
                                        reapplyVisibility(YouTubeEmbed.this);
                                    }
                                }
                            });
                        } else {
                            videoView.loadUrl(String.format("javascript: var evaluateJavascript = function () { try { %s; } catch (e) {} }; evaluateJavascript();", code));
                        }
                        // The view is hidden only after the shrink script is sent, so the player
                        // is sized to 0 on either path.
                        videoView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    public static void reapplyVisibility(YouTubeEmbed embed) {
        // Static entry that the callbacks above use to post applyVisibility again.
        embed.applyVisibility();
    }
}
