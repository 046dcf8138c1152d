/*
 * Models the deeplink_info_exchange API call. The request carries a deeplink string and a new_open
 * flag. The typed response reports which kind of deeplink was sent, carries zone and party
 * identifiers in data, and flags whether the user is a deeplink user.
 */
package com.quaderio.deeplink.api;

import com.quaderio.Preconditions;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.io.Serializable;

/**
 * Payload:
 * {deeplink: <link value>,
 * new_open: boolean}
 */
public class DeeplinkInfoExchangeRequest extends APIRequest<DeeplinkInfoExchangeRequest.DeeplinkInfoExchangeResponse> {

    public static class DeeplinkInfoExchangePayload implements Serializable {
        public String zoneId;
        public String zoneType;
        public String partyId;
        public String partyHostId;
    }

    public enum DeeplinkType implements Serializable {
        PLACE("place"),
        MUSIC_NEWS("music_news"),
        LISTENING_PARTY("listening_party"),
        NONE("none");

        public final String value;

        DeeplinkType(String value) {
            this.value = Preconditions.copy(value);
        }

        /**
         * Yields the wire value rather than the constant name, so LISTENING_PARTY prints as
         * listening_party.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Filled from the API reply; data holds the zone and party identifiers that go with
     * deeplinkType.
     */
    public static class DeeplinkInfoExchangeResponse extends APIResponse {
        public DeeplinkType deeplinkType;
        public DeeplinkInfoExchangePayload data;
        public boolean isDeeplinkUser;
    }

    public DeeplinkInfoExchangeRequest(String deeplink, boolean new_open) {
        super("deeplink_info_exchange");
        this.deeplink = deeplink;
        this.new_open = new_open;
    }
    public boolean new_open;
    public String deeplink;

}
