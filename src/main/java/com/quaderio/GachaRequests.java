/*
 * Wraps ApiClient sends for the two gacha requests and forwards the results to narrower callbacks.
 * A spin reply goes to onResponse, and a spin failure goes to onFailure with the request, whose
 * multiple flag the caller reads back. An info failure calls onDone. onFinished is empty in both
 * listeners, so success never reaches onDone. Error codes and status values are dropped.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.gacha.GachaInfoRequest;
import com.quaderio.gacha.GachaSpinRequest;

/**
 * Shared gacha request / response helpers.
 */
class GachaRequests {
	interface GachaSpinCallback {
		void onResponse(GachaSpinRequest.GachaSpinResponse response);

		void onFailure(GachaSpinRequest request);
	}

	/**
	 * Adds nothing of its own; GachaManager overrides the inherited onResponse and onDone.
	 */
	interface GachaInfoCallback extends ApiClient.CompletableResponseCallback<GachaInfoRequest.GachaInfoResponse> {
	}

	static void spinGacha(final boolean multi, final String gachaType, final GachaSpinCallback callback) {
		GachaSpinRequest request = new GachaSpinRequest();
		// Both fields are set before sending; the multiple flag is later read from this request on
		// failure.
		request.type = gachaType;
		request.multiple = multi;
		Log.logI("Spinning gacha, type=%s, multi=%b", gachaType, multi);
		App.getApiClient().send(request, GachaSpinRequest.GachaSpinResponse.class, new ApiClient.ApiListener<GachaSpinRequest, GachaSpinRequest.GachaSpinResponse>() {
			@Override
			public void onResponse(GachaSpinRequest request, GachaSpinRequest.GachaSpinResponse response) {
				callback.onResponse(response);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onFailure(GachaSpinRequest request, String errorCode, int status) {
				callback.onFailure(request);
			}
		});
	}

	static void fetchGachaInfo(String gachaType, final GachaInfoCallback callback) {
		GachaInfoRequest request = new GachaInfoRequest();
		request.type = gachaType;
		App.getApiClient().send(request, GachaInfoRequest.GachaInfoResponse.class, new ApiClient.ApiListener<GachaInfoRequest, GachaInfoRequest.GachaInfoResponse>() {
			@Override
			public void onResponse(GachaInfoRequest request, GachaInfoRequest.GachaInfoResponse response) {
				callback.onResponse(response);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onFailure(GachaInfoRequest request, String errorCode, int status) {
				callback.onDone();
			}
		});
	}
}
