/*
 * Defines the event types posted on the app event bus for radio playback, and sends the
 * song-finished API call. sendSongFinished builds a request for the radio_song_finished endpoint
 * and hands it to the app's ApiClient with a listener. Only a failure has a visible effect: it
 * posts a SongFinishedEvent to the event bus, while a successful response and the finish callback
 * are ignored.
 */
package com.quaderio.beatradio;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class BeatRadioAPI {

	/** Posted when the song finished request fails. **/
	public static class SongFinishedEvent extends Event {
	}

	public static class SongFinishResponseEvent extends Event {
		public BeatRadioSongFinishResponse response;
	}

	public static class NowPlayingEvent extends Event {
		public final BeatRadioInfo info;

		public NowPlayingEvent(BeatRadioInfo info) {
			this.info = info;
		}
	}

	public static class PlaybackStateEvent extends Event {
		public final boolean repeat;
		public final boolean shuffle;

		public PlaybackStateEvent(boolean repeat, boolean shuffle) {
			this.repeat = repeat;
			this.shuffle = shuffle;
		}
	}

	public static class PlaylistIdEvent extends Event {
		public final String playlistId;

		public PlaylistIdEvent(String playlistId) {
			this.playlistId = playlistId;
		}
	}

	/**
	 * Returns at once with no result. Callers learn the outcome only through the event bus, and
	 * only when the request fails.
	 */
	public static void sendSongFinished() {
		final BeatRadioAPI.BeatRadioSongFinishRequest request = new BeatRadioAPI.BeatRadioSongFinishRequest();

		App.getApiClient().send(request, BeatRadioAPI.BeatRadioSongFinishResponse.class,
				new ApiClient.ApiListener<BeatRadioAPI.BeatRadioSongFinishRequest, BeatRadioAPI.BeatRadioSongFinishResponse>() {
					@Override
					public void onFinished() {
						// do nothing
					}

					@Override
					public void onResponse(BeatRadioAPI.BeatRadioSongFinishRequest request, BeatRadioAPI.BeatRadioSongFinishResponse response) {
					}

					@Override
					public void onFailure(BeatRadioAPI.BeatRadioSongFinishRequest request, String message, int code) {
						App.getEventBus().post(new BeatRadioAPI.SongFinishedEvent());

					}
				});

	}

	public static class BeatRadioSongFinishResponse extends APIResponse {
		public BeatRadioData beat_radio;
	}

	public static class BeatRadioSongFinishRequest extends APIRequest<BeatRadioSongFinishResponse> {

		public BeatRadioSongFinishRequest() {
			super(URL);
		}

		/**
		 * Endpoint path handed to APIRequest by the constructor above.
		 */
		public static final String URL = "radio_song_finished";
	}
}
