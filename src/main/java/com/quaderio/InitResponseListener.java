/*
 * Subscribes to API responses when constructed and unsubscribes on dispose.
 */
package com.quaderio;

import com.quaderio.login.requests.InitResponse;

/**
 * Keeps the response of the last "init" API call.
 */
public class InitResponseListener implements Disposable {

    private InitResponse initResponse;

    public InitResponseListener() {
        subscribeInit();
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    private void subscribeInit() {
        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, new EventListener<ApiClient.ApiReceivedEvent>() {

            @Override
            public void onEvent(ApiClient.ApiReceivedEvent e) {
                // Only responses for the "init" url are kept, each replacing the previous one; the
                // cast assumes that response is an InitResponse.
                if (e.url.equals("init")) {
                    initResponse = (InitResponse) e.response;
                }
            }
        });
    }


}
