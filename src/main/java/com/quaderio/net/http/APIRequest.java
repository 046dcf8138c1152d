/*
 * Base class for typed API requests. The public non-transient fields describe the client (udid,
 * locale, place, game_type, version, client_info, build), and these are what Java serialization
 * writes. url, response, requestId, ignoreBadUdid and error are transient per-call state.
 */
package com.quaderio.net.http;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.api.ClientInfo;
import com.quaderio.api.ServerSlideUp;
import com.quaderio.settings.PlaceManager;

import java.io.Serializable;
import java.util.UUID;

public class APIRequest<T extends APIResponse> implements Serializable {
    private static final long serialVersionUID = 947324355308249162L;
    public final transient String url;
    public String udid;
    public String locale;
    public String place;
    public String game_type;
    public String client_version;
    public ClientInfo client_info;
    public int client_build;
    public transient T response;
    /**
     * Each instance gets a fresh random UUID string from newRequestId.
     */
    public final transient String requestId = newRequestId();
    public transient boolean ignoreBadUdid = false;
    /**
     * Starts as an empty ErrorInfo, so it is not null, with code 0 and a null message.
     */
    public transient ErrorInfo error = new ErrorInfo();

    public static final class ErrorInfo {
        public String message;
        public ServerSlideUp slideup;
        public int code;
        public ObjectMap<String, Object> details;

        private ErrorInfo() {
        }

        public ErrorInfo(String errorMessage, ServerSlideUp serverSlideUp, int errorCode) {
            this.message = errorMessage;
            this.slideup = serverSlideUp;
            this.code = errorCode;
        }
    }

    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    public APIRequest(String url) {
        this.locale = "en";
        // A null URL is rejected before any other field is filled in, except locale.
        if (url == null) {
            throw new IllegalArgumentException("Request URL cannot be null");
        }
        this.url = url;
        // place and game_type stay null when no PlaceManager or app config is available.
        this.place = App.getManager(PlaceManager.class) != null ? App.getManager(PlaceManager.class).getPlace() : null;
        this.game_type = App.getConfig() != null ? App.getConfig().getGameType() : null;
        this.client_build = 7801;
    }
}
