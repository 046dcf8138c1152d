/*
 * Shows one currency reward from the end of a game and lets the player claim it, through a
 * rewarded ad unless the amount is already doubled. Tapping either layout built in initContent
 * calls claimWithAd(false). Without doubling, the ad manager's success callback calls
 * collectReward. Its server response starts the coin animation, and the animation ends in
 * finishClaim(true, reason), which logs and closes. Back goes through showCloseConfirm, which
 * leaves unclaimed or retries the ad. rewardView and shadowImage are assigned only inside
 * initContent, so onActivate and every animation need it to have run first.
 */
package com.quaderio.claim;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.CurrencyAnimator;
import com.quaderio.EndGameRewardsClaim;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.TrackingManager;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.TextureLoader;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.net.http.APIResponse;
import com.quaderio.platform.OS;
import com.quaderio.reward.api.CollectEndGameRewardRequest;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.vw.api.Reward;
import com.quaderio.Interpolation;
import com.quaderio.Actions;

/**
 * The screen to claim currency rewards
 */
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Transient
@ScreenAnnotations.Standalone
@ScreenAnnotations.Layoutable
@ScreenAnnotations.Hoverable
@ScreenAnnotations.Stackable
public class ClaimCurrencyScreen extends StageScreen {
    private final App core;
    boolean doubleReward;
    private ImageWidget shadowImage;
    private final String rewardId;
    private final Reward reward;
    private Actor rewardView;

    public ClaimCurrencyScreen(App core, String rewardId, boolean doubleReward, Reward reward) {
        this.core = Preconditions.checkNotNull(core);
        this.doubleReward = doubleReward;
        this.rewardId = Preconditions.checkNotNull(rewardId);
        this.reward = Preconditions.checkNotNull(reward);
        if (doubleReward) {
            // Doubles the amount on the caller's Reward object itself. Every later read of
            // reward.amount sees the doubled value: labels, the close-confirm text and the reward
            // builders.
            reward.amount *= 2;
        }
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        // This path must match the drawable that initContent loads for shadowImage.
        assetBundle.add(Texture.class, "ui/claim/shadow.png", new TextureLoader());
    }

    @Override
    public void handleBack() {
        showCloseConfirm();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Uses rewardView and shadowImage, so a call before initContent would throw
        // NullPointerException.
        rewardView.a(Actions.a(
                Actions.b(
                        Actions.b(rewardView.I(), rewardView.J() + 15, 1.5f, Interpolation.H),
                        Actions.b(rewardView.I(), rewardView.J(), 1.5f, Interpolation.H)
                )
        ));
        shadowImage.a(Actions.a(
                Actions.b(Actions.a(.6f, 1.5f, Interpolation.H),
                        Actions.a(1f, 1.5f, Interpolation.H)
                )
        ));
    }

    @Override
    public void initContent() {
        // Read once per layout. With a base amount of 50 and the flag on, an undoubled screen
        // shows claimDoubleAmount(100); with the flag off it shows claimWithVideo.
        final boolean claimDouble = RemoteConfig.END_GAME_CLAIM_DOUBLE.getBoolean();
        contentTable.e(new LayoutTable() {
            {
                a(Touchable.enabled);
                // The whole first layout is the tap target; it starts the ad path, not the close
                // path.
                a((Actor.a) () -> claimWithAd(false));
                ae().c().f().v();

                a(new LayoutTable() {
                    {
                        shadowImage = new ImageWidget(SkinAssets.loadDrawable("ui/claim/shadow.png"));
                        shadowImage.a(Scaling.none);
                        e(shadowImage).c().a().m(-50);
                    }
                }, rewardView = new RewardBuilder(reward).size(232).setPaddingAll(0).build()).v();
                ae().e(46).v();

                // A doubled reward shows this label, and the block at 330 then omits the video
                // prompt, because no ad is offered.
                if (doubleReward) {
                    e(new Label(Strings.rewardDoubled, Style.createLabelStyle(62, Style.textColor))).v();
                }

                e(new RewardBuilder(reward).labelStyle(Style.createLabelStyle(84, Style.textColor)).setPaddingAll(0)
                        .setType(RewardBuilder.Type.BOTH).build()).v();

                e(new LayoutTable() {
                    {
                        if (!doubleReward) {
                            e(new Label(claimDouble ? Strings.claimDoubleAmount(reward.amount * 2) : Strings.claimWithVideo, Style.createBoldLabelStyle(39, Style.textColor)));
                            e(A.ui.VIDEO_ICON.createImage()).n(5);
                        }
                    }
                }).r(2).m(16).v();

                ae().c().f().v();

            }
        }).c().f().v();

        // A second tappable layout carries the same prompt and amount at smaller sizes and starts
        // the same claimWithAd(false) path.
        contentTable.e(new LayoutTable() {
            {
                a(Touchable.enabled);
                a((Actor.a) () -> {
                    claimWithAd(false);
                });
                ae().c().v();

                ae().g(200);

                e(new LayoutTable() {
                    {
                        if (doubleReward) {
                            e(new Label(Strings.rewardDoubled, Style.createLabelStyle(40, Style.textColor)));
                        } else {
                            e(new Label(claimDouble ? Strings.claimDoubleAmount(reward.amount * 2) : Strings.claimWithVideo, Style.createLabelStyle(38, Style.textColor))).v();
                            e(A.ui.VIDEO_ICON.createImage()).n(5);
                        }
                    }
                }).r(2).m(10).v();

                e(new RewardBuilder(reward).labelStyle(Style.createLabelStyle(60, Style.textColor)).setPaddingAll(0)
                        .setType(RewardBuilder.Type.BOTH).build()).v();

            }
        }).b(200, 134).m(core.getOsInstance().getVerticalOffset(OS.VerticalOffsetType.DEFAULT)).v();
    }

    final void showCloseConfirm() {
        // Remote flag. When off, back closes at once without claiming or offering the ad.
        final boolean enabled = RemoteConfig.END_GAME_CLOSE_CONFIRM.getBoolean();
        if (enabled) {
            // The first callback logs the screen as unclaimed and closes. The second starts the ad
            // path and marks it as coming from this confirmation.
            core.getOsInstance().requestOfferWithFallback(
                    Strings.closeConfirmTitle, Strings.closeConfirmMessage(reward.amount),
                    Strings.closeConfirmLeave, Strings.closeConfirmClaim,
                    () -> finishClaim(false, null),
                    () -> claimWithAd(true));
        } else {
            finishClaim(false, null);
        }
    }

    private void collectReward(final AdvertisementManager.ClaimCompleteReason reason) {
        // Only onResponse acts. onFailure and onFinished do nothing, so a failed request leaves
        // the screen open with no result logged.
        core.currentApiClient().send(new CollectEndGameRewardRequest(rewardId), APIResponse.class,
                new ApiClient.ApiListener<CollectEndGameRewardRequest, APIResponse>() {
                    @Override
                    public void onResponse(CollectEndGameRewardRequest request,
                                          APIResponse response) {
                        // The reward's type id picks the currency. The screen closes through
                        // finishClaim only after the animation finishes, carrying the ad's
                        // completion reason.
                        CurrencyAnimator.showCurrencyAnimation(Currency.CurrencyType.fromId(reward.type), CurrencyAnimation.CoinAnimationType.EARN, rewardView, () -> finishClaim(true, reason));
                    }

                    @Override
                    public void onFailure(CollectEndGameRewardRequest request, String statusMessage,
                                        int statusCode) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * reason is null whenever claimed is false. The result is logged before close so it is
     * recorded even though the screen goes away.
     */
    private void finishClaim(boolean claimed, AdvertisementManager.ClaimCompleteReason reason) {
        EndGameRewardsClaim.logClaimResult(claimed, reason);
        close();
    }

    private void claimWithAd(boolean adCanceled) {
        render();
        // The doubled path skips the ad, collectReward and logClaimResult: it only tracks,
        // animates from rewardView and closes.
        if (doubleReward) {
            TrackingManager.track("end_game_rewards,no_ad");
            CurrencyAnimator.showCurrencyAnimation(Currency.CurrencyType.fromId(reward.type), CurrencyAnimation.CoinAnimationType.EARN, rewardView, this::close);
        } else {
            // True only when reached from the close confirmation, so that route is tracked
            // separately from a plain tap.
            if (adCanceled) {
                TrackingManager.track("end_game_rewards,claimed_confirm");
            }

            // The zone argument is ignored. On cancel the screen stays open and is laid out again,
            // so the player can tap or press back again.
            core.findManager(AdvertisementManager.class).claimChest((reason, zone) -> collectReward(reason), () -> {
                TrackingManager.track("end_game_rewards,ad_cancel");
                layout();
            });
        }
    }
}
