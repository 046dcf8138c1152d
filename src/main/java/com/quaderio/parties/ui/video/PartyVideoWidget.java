/*
 * A black, tappable panel that plays a party video from a URI whose scheme selects a stream player
 * or a YouTube player. setVideo reloads only when the URI changes, or, for the same URI, when the
 * requested position is more than 5 seconds from the locally tracked position. loadVideo keeps the
 * current player when the type is unchanged and builds a new one otherwise. While attached, the
 * panel listens for app pause events and clears the video on pause. On desktop, a tap opens the
 * video's YouTube short link.
 */
package com.quaderio.parties.ui.video;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.AppContext;
import com.quaderio.Drawables;
import com.quaderio.PartyList;
import com.quaderio.Preconditions;
import com.quaderio.StreamVideoPlayer;
import com.quaderio.ObjectUtils;
import com.quaderio.VideoPlayer;
import com.quaderio.YoutubeVideoPlayer;
import com.quaderio.debug.Log;
import com.quaderio.screen.framing.ScreenType;

public class PartyVideoWidget extends PartyList {
    private final AppContext context;
    private VideoPlayer player;
    private PartyVideoType videoType;
    private String uri;

    /**
     * The position in seconds of the current video
     * */
    private double position;

    private static final Log log = new Log(PartyVideoWidget.class);

    public PartyVideoWidget(AppContext appContext) {
        this.context = Preconditions.checkNotNull(appContext);
        setBackground(Drawables.tint(Drawables.solid, Color.BLACK));
        setTouchable(Touchable.enabled);
        a((Actor.a) this::openYoutubeLink);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances by frame delta on every act call, whatever the player is doing.
        position += delta;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        context.getEventBus().subscribe(this, App.PauseEvent.class, this::onPaused);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        // Removes every subscription this widget holds, including the pause listener added in
        // onAttach.
        context.getEventBus().unsubscribe(this);
    }

    private void onPaused(App.PauseEvent b) {
        log.info("onPaused");
        // A null URI differs from any loaded one, so loadVideo clears the view and drops the
        // player. If nothing is loaded, nothing happens.
        setVideo((String) null, 0);
    }

    @Override
    public float getPrefHeight() {
        return 250f;
    }

    @Override
    public float getPrefWidth() {
        return AppContext.getScreenWidth(ScreenType.FULL_SCREEN);
    }

    public void setVideo(String uri, int videoPosition) {
        log.infof("setVideo(%s, %d)", uri, videoPosition);
        // Example with the same URI and position at 30.0: a request for 33 is a 3-second delta and
        // is ignored; a request for 40 is a 10-second delta and reloads at 40. Null followed by
        // null does nothing.
        if (!ObjectUtils.equal(this.uri, uri)) {
            log.info("Replacing URI");
            loadVideo(uri, videoPosition);
        } else if (uri != null && Math.abs(position - videoPosition) > 5) {
            // We appear to have seeked
            log.infof("Same URI, delta is greater than ignore, seeking from %.1f to %d", position, videoPosition);
            loadVideo(uri, videoPosition);
        }
    }

    private VideoPlayer createPlayer(PartyVideoType type) {
        switch (type) {
            case STREAM:
                return new StreamVideoPlayer(context);
            case YOUTUBE:
                return new YoutubeVideoPlayer(context);
            default:
                throw new IllegalArgumentException();
        }
    }

    private void openYoutubeLink() {
        if (uri == null) {
            return;
        }

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            String linkHash = uri.substring(uri.lastIndexOf("/") + 1);
            context.getOs().openUrl("http://youtu.be/" + linkHash);
        }
    }

    private void loadVideo(String uri, int videoPosition) {
        this.uri = uri;
        position = videoPosition;
        final PartyVideoType type = PartyVideoType.fromUri(uri);
        log.infof("set(%s, %d) type=%s", uri, videoPosition, type);
        // For a null or unknown scheme, videoType is also cleared, so the next known URI always
        // builds a new player.
        if (type == null) {
            log.warnf("Unknown type %s", uri);
            clearChildren();
            videoType = type;
            player = null;
        } else {
            final String path = uri.substring(uri.indexOf("://") + 3);
            // With the same type, the existing player and its view stay in place and only play is
            // called with the new path and position.
            if (videoType != type) {
                log.infof("Replacing with new type %s", type);
                videoType = type;
                player = createPlayer(type);
                clearChildren();
                add(player.getView()).expand().fill();
            }
            player.play(path, videoPosition);
        }
    }

    /**
     * @see StreamVideoPlayer
     * @see YoutubeVideoPlayer
     * */
    enum PartyVideoType {
        YOUTUBE, STREAM;

        static PartyVideoType fromUri(String uri) {
            if (uri == null) {
                return null;
            }

            if (uri.startsWith("youtube://")) {
                return YOUTUBE;
            } else if (uri.startsWith("streaming://")) {
                return STREAM;
            } else {
                return null;
            }
        }
    }
}
