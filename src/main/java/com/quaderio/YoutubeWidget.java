/*
 * Base for a video view tied to the App's event bus and music manager. T subscribes this widget to
 * app, headset and offer provider events and stops MusicPlayback when suppressAudio is false. U
 * unregisters those handlers and resumes music under the same condition. Subclasses supply the
 * responses to those events and the show and hide behavior.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.platform.OffersOS;

/** Base for an embedded YouTube video view. */
public abstract class YoutubeWidget extends Group {
    public static String youtubeUrl = "https://www.youtube.com";
    protected final App context;
    protected boolean autoPlay;
    private boolean suppressAudio;
    protected String url;
    protected int index;

    public YoutubeWidget(App context, boolean autoPlay) {
        this.context = Preconditions.c(context);
        this.autoPlay = autoPlay;
    }

    /**
     * Always the full screen width from Gdx.graphics; final, so subclasses keep it.
     */
    public final float getPreferredWidth() {
        return Gdx.graphics.getWidth();
    }

    @Override
    public void T() {
        super.T();
        EventBus eventBus = context.getEvents();

        // A PauseEvent calls onPlayEvent, while ResumeEvent, headset removal and both offer
        // provider events call onStopEvent.
        eventBus.subscribe(this, App.PauseEvent.class, event -> onPlayEvent());
        eventBus.subscribe(this, App.ResumeEvent.class, event -> onStopEvent());
        eventBus.subscribe(this, HeadsetRemovedEvent.class, event -> onStopEvent());
        eventBus.subscribe(this, OffersOS.ProviderShownEvent.class, event -> onStopEvent());
        eventBus.subscribe(this, OffersOS.ProviderExhaustedEvent.class, event -> onStopEvent());

        if (!suppressAudio) {
            context.findManager(MusicPlayback.class).stop();
        }
    }

    @Override
    public void U() {
        super.U();
        // Removes every handler that T subscribed under this owner, so T and U have to run in
        // pairs.
        context.getEvents().unregister(this);

        if (!suppressAudio) {
            context.findManager(MusicPlayback.class).resumeMusic();
        }
    }

    /**
     * Set the video to play.
     *
     * @param url Video URL
     * @param idx Video index
     */
    public void setVideo(String url, int idx) {
        this.url = Preconditions.c(url);
        if (this.url.startsWith("youtube://")) {
            this.url = this.url.substring("youtube://".length());
        }
        this.index = idx;
    }

    /** Handle pause event. */
    public abstract void onPlayEvent();

    /** Handle resume/close event. */
    public abstract void onStopEvent();

    /** Show or hide the video. */
    public abstract void setShown(boolean shown);
}
