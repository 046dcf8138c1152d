/*
 * Keeps the ordered list of share targets, four by default, and returns those the OS sharing
 * service accepts; an API response carrying a share order replaces the list.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.platform.sharing.ExternalApp;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class ShareAppRegistry implements Disposable {
	private final Array<ExternalApp> apps = new Array<ExternalApp>();

	public ShareAppRegistry() {
		this.apps.add(ExternalApp.FACEBOOK);
		this.apps.add(ExternalApp.TWITTER);
		this.apps.add(ExternalApp.INSTAGRAM);
		this.apps.add(ExternalApp.LINE);
	}

	public Array<ExternalApp> getAvailableApps() {
		// Filtered fresh on each call, keeping the list's order.
		final Array<ExternalApp> availableApps = new Array<ExternalApp>();

		for (final ExternalApp app : this.apps) {
			if (App.getOs().getSharing().canShareTo(app)) {
				availableApps.add(app);
			}
		}
		return availableApps;
	}

	@Override
	public void dispose() {
	}

	@ScreenAnnotations.OnEvent(event = ApiClient.ApiReceivedEvent.class)
	private void onShareConfig(final ApiClient.ApiReceivedEvent event) {
		// The order is read only when the share value is a GdxMap, and a missing order list leaves
		// the current one in place.
		if (event.responseMap.a("share") && event.responseMap.b("share") instanceof GdxMap) {
			final Array<String> appOrder = event.responseMap.g("share").p("share_order");
			if (appOrder != null) {
				// the server's order replaces the default one
				this.apps.a();
				for (final String appId : appOrder) {
					this.apps.add(ExternalApp.fromId(appId));
				}
			}
		}
	}
}
