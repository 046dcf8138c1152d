/*
 * Sends the energy refill and energy decrement calls and reports their outcome through bus events
 * or a caller callback. refillEnergy picks one of two endpoints by currency type and posts
 * RefillSucceeded or RefillFailed carrying that type. decrementEnergy copies an EnergyUse into a
 * DecrementEnergyRequest. When the screen factory returns a screen, it stops the music, pushes the
 * screen with a fade and sends only once that fade completes; otherwise it sends at once.
 * sendDecrement puts a successful response into the ServiceRegistry before calling back, and
 * resumes music on failure.
 */
package com.quaderio.energy.api;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Event;
import com.quaderio.FadeInTransition;
import com.quaderio.MusicPlayback;
import com.quaderio.ScreenLayer;
import com.quaderio.ServiceRegistry;
import com.quaderio.currency.Currency;
import com.quaderio.energy.EnergyConfig;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class EnergyAPI {
    
	private static final String refillEndpoint = "monster_refill_energy";
    private static final String arenaRefillEndpoint = "monster_refill_arena_energy";
    
    public static void refillEnergy(String packageId, final Currency.CurrencyType currencyType) {
        // Only ENERGY selects the plain refill endpoint; any other type, ARENA_ENERGY or null
        // alike, goes to "monster_refill_arena_energy".
        RefillEnergyRequest request = new RefillEnergyRequest(currencyType == Currency.CurrencyType.ENERGY ? refillEndpoint : arenaRefillEndpoint);
        request.package_id = packageId;
        App.api().send(request, APIResponse.class, new ApiClient.ApiListener<APIRequest<APIResponse>, APIResponse>() {

            @Override
            public void onResponse(APIRequest<APIResponse> req, APIResponse resp) {
                // The captured currencyType tells listeners which pool the result concerns.
                App.bus().post(new RefillSucceeded(currencyType));
            }

            @Override
            public void onFailure(APIRequest<APIResponse> req, String errorMessage, int code) {
                App.bus().post(new RefillFailed(currencyType));
            }

            @Override
            public void onFinished() {

            }
        });
    }
    
    public static void decrementEnergy(final EnergyConfig.EnergyUse use, final EnergyCallback callback) {
        final DecrementEnergyRequest request = new DecrementEnergyRequest();
        request.amount = use.amount;
        request.save_me = use.saveMe;
        request.event_id = use.eventId;
        request.borrow = use.borrow;
        request.slider_index = use.sliderIndex;
        request.song_index = use.songIndex;
        request.engage_slider_index = use.engageSliderIndex;   
        // Always team 0 here; EnergyUse has no team field.
        request.team_index = 0;
        // A null energy type is sent as null instead of throwing.
        request.energy_type = use.energyType != null ? use.energyType.getId() : null;
        request.minigame_boosters = use.minigameBoosters;

        // A versus use gets the "screens.versus" screen and any other the song loading screen; a
        // null result skips the transition and sends at once.
        final BaseScreen screen = (BaseScreen) (use.versus ? App.screenFactory().create("screens.versus", use) : App.screenFactory().create("screen.loading.song", App.getInstance(), use));
        if (screen != null) {
            App.get(MusicPlayback.class).stop();
            // The request is sent only from onComplete, after the fade has finished, and start()
            // begins the transition.
            App.getScreenManager().push(null, ScreenLayer.ABOVE_DEFAULT, screen, new FadeInTransition()).onComplete(() -> {
                sendDecrement(new EnergyCallback() {
                    @Override
                    public void onResult(ObjectMap<String, Object> map) {
                        if (callback != null) callback.onResult(map);
                    }

                    // sendDecrement calls onFinished only on failure, so this wrapper closes the
                    // pushed screen after a failed request, once the caller's onFinished has run.
                    @Override
                    public void onFinished() {
                        if (callback != null) callback.onFinished();
                        screen.close();
                    }
                }, request);
            }).start();
        } else {
            sendDecrement(callback, request);
        }
    }

    private static void sendDecrement(final EnergyCallback callback, DecrementEnergyRequest request ) {
        App.api().send(request, DecrementEnergyRequest.DecrementEnergyResponse.class, new ApiClient.ApiListener<DecrementEnergyRequest, DecrementEnergyRequest.DecrementEnergyResponse>() {

            @Override
            public void onResponse(DecrementEnergyRequest request, DecrementEnergyRequest.DecrementEnergyResponse resp) {
                // Keyed by the response class, so each successful decrement replaces the entry
                // stored by the previous one.
                App.get(ServiceRegistry.class).put(DecrementEnergyRequest.DecrementEnergyResponse.class, resp);

                if (callback != null) callback.onResult(resp.map);
            }

            @Override
            public void onFailure(DecrementEnergyRequest req, String errorMessage, int code) {
                // Restarts the music that decrementEnergy stopped before pushing a screen; the
                // caller's onFinished follows.
                App.get(MusicPlayback.class).resumeMusic();

                if (callback != null) callback.onFinished();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    
    public static class RefillEnergyRequest extends APIRequest<APIResponse> {
        public String package_id;

        public RefillEnergyRequest(String endpoint) {
            super(endpoint);
        }
    }
    
    /**
     * onResult receives the response map on success; onFinished is called by sendDecrement only on
     * failure.
     */
    public interface EnergyCallback {
        void onResult(ObjectMap<String, Object> map);
        void onFinished();
    }

    public static class RefillSucceeded extends Event {
        public Currency.CurrencyType currencyType;

        public RefillSucceeded(Currency.CurrencyType currencyType) {
            this.currencyType = currencyType;
        }
    }

    public static class RefillFailed extends Event {
        public Currency.CurrencyType currencyType;

        public RefillFailed(Currency.CurrencyType currencyType) {
            this.currencyType = currencyType;
        }
    }
}
