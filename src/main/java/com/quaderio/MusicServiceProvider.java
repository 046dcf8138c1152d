package com.quaderio;

import android.app.Activity;
import android.os.Handler;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.platform.music.MusicServiceOS;

/**
 * The music service of the Android app: it holds the music providers that the device offers
 * (Spotify) and plays through the one selected.
 */
public class MusicServiceProvider extends MusicServiceOS {
    private final Activity activity;
    private final Handler handler;

    public MusicServiceProvider(App app, Activity activity, Handler handler) {
        super(app);
        this.activity = activity;
        this.handler = handler;
        providers = new ObjectMap<>();
        final SpotifyProvider spotify = new SpotifyProvider(app, activity);
        providers.a(spotify.getProviderType(), spotify);
    }

    public Activity getActivity() {
        return activity;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void dispose() {
        for (com.quaderio.platform.music.MusicServiceProvider provider : providers.values()) {
            provider.dispose();
        }
        super.dispose();
    }
}
