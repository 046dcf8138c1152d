/*
 * Plays BeatRadio and listening-party music through the Spotify Android player on behalf of the
 * app's shared music service. prepareTrack queues each playlist entry's spotify track URL and,
 * when Spotify session data exists, calls login, which builds the player only for users with both
 * streaming and premium rights. Player creation is asynchronous: onInitialized stores the player,
 * registers this object for callbacks, makes it the active provider and dispatches a
 * playback-state event. The SDK's onLoggedIn then sets loggedIn, which play needs before it starts
 * a URI, and a successful playUri sets playbackStarted so later play calls resume instead. dispose
 * unregisters events and callbacks and releases the player.
 */
package com.quaderio;

import android.app.Activity;
import android.content.Context;

import com.quaderio.api.StatusCode;
import com.quaderio.beatradio.BeatRadioAPI;
import com.quaderio.beatradio.BeatRadioInfo;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIResponse;
import com.quaderio.platform.music.MusicServiceOS;
import com.quaderio.platform.music.MusicServiceProvider;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

public class SpotifyProvider extends MusicServiceProvider implements ConnectionStateCallback, Player.NotificationCallback {
	/**
	 * Only ever set to true, in playUri's success callbacks; once true, play resumes rather than
	 * starting a URI again.
	 */
	private boolean			playbackStarted;
	/**
	 * Set by the SDK's onLoggedIn; while false, play starts nothing.
	 */
	private boolean			loggedIn		= false;
	private final Context context;
	/**
	 * Null until onInitialized runs, and null again after an initialization error or dispose.
	 */
	private Player player;

	public SpotifyProvider(com.quaderio.App app, Activity context) {
		super(app);
		this.context = context;
		setProviderType(MusicProviderType.SPOTIFY);

		// Registered with this object as key so dispose can remove the listener with
		// unregister(this).
		app.getEvents().register(this, MusicServiceOS.ProviderSongEvent.class, event -> addSongToPlaylist(event));
	}

	@Override
	public boolean isAvailable() {
		// Reports having a player, not being logged in, so a provider can be available before
		// onLoggedIn arrives.
		return isPlayerInitialized();
	}

	@Override
	public void dispose() {
		services.getEvents().unregister(this);
		if (player != null) {
			player.removeConnectionStateCallback(this);
			player.removeNotificationCallback(this);
			// Releases the player by the same owner object that login passed to Spotify.getPlayer.
			Spotify.destroyPlayer(this);
			player = null;
		}
	}

	public boolean isPlayerInitialized() {
		return player != null;
	}

	public void login() {
		// With a player already present, login does nothing.
		if (player == null) {
			final SpotifySession spotify = services.getOsInstance().getMusicService().getBeatRadioData().spotify;
			if (!spotify.canStream || !spotify.isPremium) {
				Log.logVerboseObject("AndroidSpotifyProvider::login user does not have streaming permission");
				return;
			}

			final Config config = new Config(context, spotify.accessToken, spotify.clientId);
			// Returns at once; the player field is filled only when the observer's onInitialized
			// is called.
			Spotify.getPlayer(config, this, new SpotifyPlayer.InitializationObserver() {
				@Override
				public void onError(Throwable throwable) {
					player = null;
					Log.logVerboseFormat("AndroidSpotifyProvider::onActivityResult onError=%s", throwable.getMessage());
				}

				@Override
				public void onInitialized(SpotifyPlayer player) {
					Log.logVerboseObject("AndroidSpotifyProvider::onActivityResult onInitialized");

					SpotifyProvider.this.player = player;
					SpotifyProvider.this.player.addConnectionStateCallback(SpotifyProvider.this);
					SpotifyProvider.this.player.addNotificationCallback(SpotifyProvider.this);

					// Once set here, addSongToPlaylist sees this as the active provider.
					services.getOsInstance().getMusicService().setProvider(SpotifyProvider.this);

					services.getEvents().dispatch(new BeatRadioAPI.PlaybackStateEvent(true, false));
				}
			});
		}
	}

	@Override
	public void onConnectionMessage(String message) {
		Log.logVerboseFormat("AndroidSpotifyProvider onConnectionMessage=%s", message);
	}

	@Override
	public void onLoggedIn() {
		Log.logVerboseObject("AndroidSpotifyProvider onLoggedIn");
		loggedIn = true;
		services.getEvents().dispatch(new ProviderTypeEvent(MusicProviderType.SPOTIFY));
	}

	@Override
	public void onLoggedOut() {
		Log.logVerboseObject("AndroidSpotifyProvider onLoggedOut");
	}

	@Override
	public void onLoginFailed(com.spotify.sdk.android.player.Error error) {
		Log.logVerboseFormat("AndroidSpotifyProvider onLoginFailed=%s", error.name());
	}

	@Override
	public void onPlaybackError(com.spotify.sdk.android.player.Error error) {
		Log.logVerboseFormat("AndroidSpotifyProvider onPlaybackError=%s", error.name());
	}

	@Override
	public void onPlaybackEvent(PlayerEvent playerEvent) {
		Log.logVerboseFormat("AndroidSpotifyProvider onPlaybackEvent=%s", playerEvent.name());

		switch (playerEvent) {
			case kSpPlaybackNotifyAudioDeliveryDone:
				Log.logVerboseObject("AndroidSpotifyProvider audio streaming did finish playback");
				// In a listening party nothing further happens when audio delivery ends.
				if (playbackType != MusicPlaybackType.LISTENING_PARTY) {
					services.getOsInstance().getMusicService().isBeatRadioActive();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onTemporaryError() {
		Log.logVerboseObject("AndroidSpotifyProvider onTemporaryError");
	}

	@Override
	public void pause() {
		setPlaybackState(MusicPlaybackState.PAUSED);
		// Requires an initialized player; with player still null this throws NullPointerException.
		// The same holds for resume and stop.
		player.pause(null);
	}

	@Override
	public void play() {
		// The first call starts a URI; any call after a successful start only resumes.
		if (!playbackStarted) {
			// A listening party plays currentTrackId, other modes play the whole playlist URI from
			// the session data.
			final String uri = (playbackType == MusicPlaybackType.LISTENING_PARTY) ? currentTrackId
					: services.getOsInstance().getMusicService().getBeatRadioData().spotify.playlistUri;

			// If not yet logged in, nothing plays and playbackStarted stays false, so a later play
			// call tries again.
			if (loggedIn)
				playUri(uri);
		} else
			resume();
	}

	@Override
	public void prepareTrack() {
		// The queue is rebuilt from scratch, so repeated calls do not duplicate entries.
		clearQueue();

		for (BeatRadioInfo playlistInfo : services.getOsInstance().getMusicService().getBeatRadioData().playlist) {
			enqueue(new TaggedKeyValue("", "", (String) playlistInfo.trackUrls.get("spotify")));
		}

		// Without Spotify session data there is no token or client id to build a Config from, so
		// login is skipped.
		if (services.getOsInstance().getMusicService().getBeatRadioData().spotify != null)
			login();
	}

	@Override
	public void resume() {
		setPlaybackState(MusicPlaybackState.PLAYING);
		player.resume(null);
	}

	@Override
	public void stop() {
		// Stop only pauses, so the track position is kept and a later resume continues from it.
		setPlaybackState(MusicPlaybackState.PAUSED);
		player.pause(null);
	}

	private void addSongToPlaylist(MusicServiceOS.ProviderSongEvent event) {
		// Acts when this is the active provider, or when the event names the Spotify provider type
		// even if another provider is active.
		if (services.getOsInstance().getMusicService().getProvider() == this || (event.getProviderType() == providerType)) {
			final MusicServiceOS.AddToPlaylistRequest request = new MusicServiceOS.AddToPlaylistRequest();
			request.provider_type = providerType.getId();
			request.song_id = event.getSongId();

			services.currentApiClient().send(request, APIResponse.class, new ApiClient.ApiListener<MusicServiceOS.AddToPlaylistRequest, APIResponse>() {
				@Override
				public void onResponse(MusicServiceOS.AddToPlaylistRequest request, APIResponse response) {
					// A success status dispatches ProviderRemovedEvent; any other status is logged
					// and dispatches ProviderSelectedEvent. Transport failures reach onFailure,
					// which dispatches nothing.
					if (response.statusCode == StatusCode.SUCCESS.value) {
						services.getEvents().dispatch(new MusicServiceOS.ProviderRemovedEvent(providerType));
					} else {
						Log.logErrorArgs("SpotifyAddToPlaylistRequest/Response status_code=%d", response.statusCode);
						services.getEvents().dispatch(new MusicServiceOS.ProviderSelectedEvent(providerType));
					}
				}

				@Override
				public void onFailure(MusicServiceOS.AddToPlaylistRequest request, String error, int statusCode) {
				}

				@Override
				public void onFinished() {
				}
			});
		}
	}

	private void playUri(final String uri) {
		switch (playbackType) {
		case LISTENING_PARTY:
			// Starts at index 0 and seeks to currentIndex * 1000 milliseconds, treating
			// currentIndex as seconds; for example 5 gives a 5000 ms start position.
			player.playUri(new Player.OperationCallback() {
				@Override
				public void onError(com.spotify.sdk.android.player.Error error) {
					Log.logVerboseFormat("AndroidSpotifyProvider::playMusic playUri::onError=%s", error.name());
				}

				@Override
				public void onSuccess() {
					Log.logVerboseObject("AndroidSpotifyProvider::playMusic playUri::onSuccess");
					setPlaybackState(MusicPlaybackState.PLAYING);
					playbackStarted = true;
				}
			}, uri, 0, currentIndex * 1000);
			break;
		default:
			// Starts at the session's playlistIndex from position 0. On success it requests repeat
			// and shuffle, each reporting its own result, and marks playback as playing without
			// waiting for either.
			player.playUri(new Player.OperationCallback() {
				@Override
				public void onError(com.spotify.sdk.android.player.Error error) {
					Log.logVerboseFormat("AndroidSpotifyProvider::playMusic playUri::onError=%s", error.name());
				}

				@Override
				public void onSuccess() {
					player.setRepeat(new Player.OperationCallback() {
						@Override
						public void onError(com.spotify.sdk.android.player.Error error) {
							Log.logErrorArgs("**** failed to repeat uri:  %s\n%s", uri, error.toString());
						}

						@Override
						public void onSuccess() {
							Log.logVerboseObject("Successfully set SpotifyPlayer repeat to true");
						}
					}, true);

					player.setShuffle(new Player.OperationCallback() {
						@Override
						public void onError(com.spotify.sdk.android.player.Error error) {
							Log.logErrorArgs("**** failed to shuffle uri:  %s\n%s", uri, error.toString());
						}

						@Override
						public void onSuccess() {
							Log.logVerboseObject("Successfully set SpotifyPlayer shuffle to true");
						}
					}, true);

					Log.logVerboseObject("AndroidSpotifyProvider::playMusic playUri::onSuccess");
					setPlaybackState(MusicPlaybackState.PLAYING);
					playbackStarted = true;
				}
			}, uri, services.getOsInstance().getMusicService().getBeatRadioData().playlistIndex, 0);
			break;
		}
	}
}
