/*
 * Request for endpoint submit_google_gifts carrying Google gifts; it answers with the same
 * response type as the gift inbox request.
 */
package com.quaderio.gift.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.net.http.APIRequest;

public class SubmitGoogleGiftsRequest extends APIRequest<GiftInboxRequest.GiftInboxResponse> {
    public Array<GooglePlayOS.GoogleGift> gifts;

    public SubmitGoogleGiftsRequest() {
        super("submit_google_gifts");
    }
}
