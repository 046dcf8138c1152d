/*
 * Shows a rewarded-ad offer as a full-screen banner with a delayed close row and a prompt, and
 * grants the reward when the banner is tapped. A tap shows a spinner. An active VIP then claims at
 * once; anyone else gets a rewarded ad from AdvertisementManager and claims when it completes, or
 * when it fails for lack of a cached ad. Claiming sends an APIRequest to data.endpoint and closes,
 * and close() then dispatches the close listener. Each step is tracked as the data's tracking id
 * joined to an action.
 */
package com.quaderio.ui.popups.rewardedad;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.AdOffersCallback;
import com.quaderio.TrackingManager;
import com.quaderio.App;
import com.quaderio.UiAssets;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.PlayerUtils;
import com.quaderio.CoverImage;
import com.quaderio.ImageUrls;
import com.quaderio.Task;
import com.quaderio.net.http.APIRequest;
import com.quaderio.platform.OS;
import com.quaderio.platform.OffersOS;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.Actions;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;

@ScreenAnnotations.LayerBounds
public class RewardedAdPopupScreen extends StageScreen {
    private final App app;
    private final Task closeListener;
    protected final RewardedAdPopupManager.RewardedAdData data;

    public RewardedAdPopupScreen(App app, RewardedAdPopupManager.RewardedAdData data, Task closeListener) {
        this.app = app;
        this.data = data;
        this.closeListener = closeListener;
    }

    @Override
    public void close() {
        super.close();
        // The close listener is dispatched after the base close on every close path, including
        // claims and the close row.
        Task.dispatcher.run(closeListener);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        trackEvent("start");
    }

    @Override
    public void initContent() {
        contentTable.a(new LayoutTable() {{
            int screenWidth = App.getLayoutWidth(ScreenType.FULL_SCREEN);
            int screenHeight = App.getScaledWidth(0);
            CoverImage cover = ImageUrls.create(data.imageUrl, screenWidth, screenHeight);
            cover.b(2);
            cover.a(Scaling.fill);
            // A tap anywhere on the banner starts a claim.
            cover.a((Actor.a) RewardedAdPopupScreen.this::onClaimClicked);
            e(cover).c().f();
        }}, new LayoutTable() {{
            final Actor closeAction = WidgetUtils.addActionRow(this, null, null, () -> {
                // Dismissing is tracked as not_claimed before the screen closes.
                trackEvent("not_claimed");
                RewardedAdPopupScreen.this.close();
            });
            closeAction.a(false);
            // The close row is first given false and then given true after
            // REWARDED_AD_POPUP_CLOSE_BUTTON_DELAY seconds, through an action scheduled on
            // contentTable.
            contentTable.a(Actions.runAfter((float) RemoteConfig.REWARDED_AD_POPUP_CLOSE_BUTTON_DELAY.getDouble(), () -> closeAction.a(true)));
            aG();
            e(new LayoutTable() {{
                a(Touchable.disabled);
                e(new Label(Strings.rewardedAdPrompt, Style.BODY_28, TextAlign.CENTER, NewFontRenderer.Fitting.FIT));
                ImageWidget videoIcon = new ImageWidget(UiAssets.getUiRegion("videoIcon"));
                videoIcon.a(Scaling.none);
                e(videoIcon).n(4f);
            }}).l(40 + app.getOsInstance().getVerticalOffset(OS.VerticalOffsetType.DEFAULT)).v();
        }}).c().f();
    }

    protected void claimReward() {
        // The countdown screen overrides this with a shield activation, so on that screen no API
        // request is sent.
        app.currentApiClient().send(new APIRequest(data.endpoint));
        close();
    }

    public void onClaimClicked() {
        Spinner.showBar(contentTable);
        render();
        // The VIP stats are null-checked before active is read. A VIP skips the ad and claims
        // directly.
        if (PlayerUtils.getVipStats() != null && PlayerUtils.getVipStats().active) {
            trackEvent("vip_claimed");
            claimReward();
        } else {
            app.findManager(AdvertisementManager.class).showRewardedAd(new AdOffersCallback() {
                @Override
                public void onAdCompleted(OffersOS.AdNetwork network, String placementId) {
                    trackEvent(String.format("claimed,%s", network.id));
                    claimReward();
                }

                @Override
                public void onAdFailed(OffersOS.AdNetwork network, String placementId, String reason) {
                    Spinner.dismiss();
                    // A missing cached ad still grants the reward. Any other failure only hides
                    // the spinner and calls layout(), which on the countdown screen stops the ring
                    // that render() started above.
                    if (Strings.noCachedAdReason.equals(reason)) {
                        trackEvent("no_cache_claim");
                        claimReward();
                    } else {
                        layout();
                    }
                }
            }, true);
        }
    }

    protected void trackEvent(String action) {
        // With the default data, an ad completed on a network with id x is tracked as
        // defeat_shield,claimed,x.
        TrackingManager.track(String.format("%s,%s", data.trackingId, action));
    }
}
