/*
 * Request for the request_room endpoint, naming a place, room and event; its response carries the
 * place, a session key, room info and an event flag.
 */
package com.quaderio.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.settings.PlaceManager;

public class RequestRoomRequest extends APIRequest<RequestRoomRequest.RequestRoomResponse> {
	public String place_codename, room_id, event_id;

	public RequestRoomRequest() {
		super("request_room");
	}

	public static class RequestRoomResponse extends APIResponse {
		public String place, sessionKey;
		public PlaceManager.RoomInfo room;
		public boolean eventValid;
	}
}
