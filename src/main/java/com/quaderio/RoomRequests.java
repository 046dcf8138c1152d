/*
 * Asks the API for a room at a place, tagging the request with the current region from
 * PlaceManager. A successful response carrying a room is posted on the event bus as
 * RoomRequestedEvent and then given to the optional callback. Each failure sends a fresh request
 * with the same arguments, and only the first request object is returned to the caller.
 */
package com.quaderio;

import com.quaderio.ApiClient.ApiListener;
import com.quaderio.api.RequestRoomRequest;
import com.quaderio.api.RequestRoomRequest.RequestRoomResponse;
import com.quaderio.net.http.APIRequest;
import com.quaderio.settings.PlaceManager;

public class RoomRequests {
	public static APIRequest<?> requestRoom(final String place, String roomId, final ResponseCallback<RequestRoomRequest, RequestRoomResponse> callback) {
		if (place == null) {
			throw new NullPointerException("Place must not be null");
		}
		RequestRoomRequest req = new RequestRoomRequest();
		req.place_codename = place;
		req.room_id = roomId;
		req.event_id = App.getManager(PlaceManager.class).getRegion();
		App.getApiClient().send(req, RequestRoomResponse.class, new ApiListener<RequestRoomRequest, RequestRoomResponse>() {

			@Override
			public void onResponse(RequestRoomRequest request, RequestRoomResponse response) {
				// A response without a room throws inside the listener, so neither the event nor
				// the callback happens.
				if (response.room == null) {
					throw new RuntimeException("Expected a RoomInfo for, response=" + response.map);
				}

				// The event is posted before the callback runs, so bus subscribers see the
				// response first.
				App.getEventBus().post(new RoomRequestedEvent(place, request, response));

				if (callback != null) {
					callback.onResponse(request, response);
				}
			}

			@Override
			public void onFailure(RequestRoomRequest request, String message, int code) {
				// Retry the request
				requestRoom(place, roomId, callback);
			}

			@Override
			public void onFinished() {
			}
		});
		return req;
	}

	public static class RoomRequestedEvent extends Event {
		public final RequestRoomResponse response;
		public final RequestRoomRequest request;
		public final String place;

		public RoomRequestedEvent(String place, RequestRoomRequest request, RequestRoomResponse response) {
			this.response = response;
			this.request = request;
			this.place = place;
		}
	}
}
