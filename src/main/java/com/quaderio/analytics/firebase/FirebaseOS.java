/*
 * Bridges the server API with a platform-specific Firebase backend that subclasses supply through
 * the abstract token, topic, store and config methods. The constructor subscribes to API-received
 * and remote-config events. A successful init response marks the instance registered and fetches
 * the device token. It reports the token when it differs from the server's copy and registers it
 * for push, whose reply lists the topics to subscribe. A login seen before init is remembered in
 * pendingTargetSet, and its target request is sent once init succeeds, so setTarget only runs
 * after registration.
 */
package com.quaderio.analytics.firebase;

import com.quaderio.Action;
import com.quaderio.Task;
import com.quaderio.ApiClient;
import com.quaderio.AnalyticsSink;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.Resettable;
import com.quaderio.RemoteConfigSync;
import com.quaderio.SettingsStore;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.push.PushAPI;

/**
 * Firebase Push notification and analytics support
 */
public abstract class FirebaseOS implements Resettable {
	private static final Log log = new Log(FirebaseOS.class);
	protected final App app;

	/**
	 * Created lazily by getStore; both lazy getters are synchronized on this instance, so
	 * concurrent first calls build only one object.
	 */
	private AnalyticsSink store;
	private SettingsStore config;
	private boolean registered;
	private boolean pendingTargetSet;

	public FirebaseOS(App app) {
		this.app = Preconditions.copy(app);
		app.getEvents().register(this, ApiClient.ApiReceivedEvent.class, this::onInit);
		app.getEvents().register(this, RemoteConfigSync.EventData.class, this::onLogin);
	}

	@Override
	public void dispose() {
		app.getEvents().unregister(this);
	}

	public final synchronized AnalyticsSink getStore() {
		if (store == null) {
			store = Preconditions.copy(createStore());
		}
		return store;
	}

	public final synchronized SettingsStore getConfig() {
		if (config == null) {
			config = Preconditions.copy(createConfig());
		}
		return config;
	}

	public void updateToken(String token) {
		// Before a successful init the token is dropped, not queued; onInit later fetches and
		// reports the token itself.
		if (registered) {
			app.currentApiClient().send(new FirebaseUpdateToken(token));
		}
	}

	public static class FirebaseUpdateToken extends APIRequest<APIResponse> {
		public static final String URL = "firebase_update_token";

		public final String token;

		public FirebaseUpdateToken(String token) {
			super(URL);
			// A null token is sent as an empty string, so the request always carries a value.
			this.token = token != null ? token : "";
		}
	}

	private void onInit(ApiClient.ApiReceivedEvent t) {
		if (t.url.equals("init") && t.response.error == null) {
			registered = true;

			// Try fetching the current token
			try {
				this.fetchToken(token -> {
					if (t.responseMap.a("firebase_token")) {
						String remoteToken = t.responseMap.i("firebase_token");
						if (!remoteToken.equals(token)) {
							// registered was set to true just before fetchToken, so this call does
							// send.
							updateToken(token);
						}
					}
					registerPush(token);
				});
			} catch (NullPointerException e) {
				AppUtils.logNonFatal(new NullPointerException("Fetching firebase token failed."));
			}

			if (pendingTargetSet) {
				pendingTargetSet = false;
				setTarget();
			}
		}

		// This check sits outside the init test, so it runs for every API response, not only init.
		if (t.responseMap.a("firebase_user_properties")) {
			getStore().logMap(t.responseMap.g("firebase_user_properties"));
		}
	}

	private void onLogin(RemoteConfigSync.EventData eventData) {
		if (registered) {
			setTarget();
		} else {
			pendingTargetSet = true;
		}
	}

	private void setTarget() {
		app.currentApiClient().send(new FirebaseSetTarget(RemoteConfig.TARGET_NAME.getString()));
	}

	private void registerPush(String token) {
		log.verboseFormat("registerPushService(%s)", token);
		PushAPI.registerService(app, token, response -> {
			log.verboseFormat("Registration complete, received response namespace=%s topics=%s", response.namespace, response.topics);
			for (String topic : response.topics) {
				subscribeTopic(topic);
			}
		});
	}

	public abstract void fetchToken(Task.FailureCallback<String> callback);
	public abstract void subscribeTopic(String topic);
	public abstract void unsubscribeTopic(String topic);
	public abstract AnalyticsSink createStore();
	public abstract SettingsStore createConfig();

	public static class FirebaseSetTarget extends APIRequest<APIResponse> {
		public final String target;
		public FirebaseSetTarget(String target) {
			super("firebase_set_target");
			this.target = Preconditions.copy(target);
		}
	}
}
