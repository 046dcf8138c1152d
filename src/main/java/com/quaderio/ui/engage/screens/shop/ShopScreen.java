/*
 * Presents a shop event's rewards and offers and handles picks through the layout's listener
 * callbacks. Picking a reward either sends non-VIP players to a VIP route or sends a collect
 * request whose response may open a gacha or story popup. Picking an item-type offer checks goals,
 * asks for confirmation and donates matching stored items, playing a fuse animation on success;
 * other offer types hand off to a donate selection screen. Request paths call render() first and
 * end with closeWithDelay() or close(), and the purchasePending flag stops currency updates from
 * refreshing the layout during a donation.
 */
package com.quaderio.ui.engage.screens.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.quaderio.Actions;
import com.quaderio.ActorContainer;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.CappedCollection;
import com.quaderio.CurrencyUtils;
import com.quaderio.Event;
import com.quaderio.FuseAnimation;
import com.quaderio.InventoryItem;
import com.quaderio.PlayerUtils;
import com.quaderio.Preconditions;
import com.quaderio.ResumeTransition;
import com.quaderio.StoryPageNavigator;
import com.quaderio.api.DonateAPI;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.Donatable;
import com.quaderio.interactions.events.ShopEvent;
import com.quaderio.net.http.APIResponse;
import com.quaderio.reward.LimitedReward;
import com.quaderio.reward.api.CollectEventRewardRequest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.story.Story;
import com.quaderio.ui.engage.screens.donate.DonateSelectScreen;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

/** A shop screen that presents event offers and rewards for collection */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Prioritized
@ScreenAnnotations.Pausable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.LIGHT)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.LayerBounds(minHeight = 1)
public class ShopScreen extends LayoutScreen<com.quaderio.ShopScreen> implements com.quaderio.ShopScreen.ShopListener {

	private final App context;
	/**
	 * Set when a donation starts and cleared only on donation failure; success never clears it
	 * because the fuse animation then closes the screen.
	 */
	private boolean purchasePending;

	@Override
	public void queueAssets(AssetBundle b) {
		super.queueAssets(b);
		FuseAnimation.loadAssets(b);
	}

	@Override
	public void bindButtons() {
		addBackListener((Actor) layout.closeButton);
		// Routes reward and offer taps back to onRewardSelected and onOfferSelected.
		layout.setListener(this);
	}

	public ShopScreen(App context, ShopEvent event) {
		super(new com.quaderio.ShopScreen(event));
		// Required because every route lookup, event post, stage push and API call goes through
		// this context.
		this.context = Preconditions.checkNotNull(context);
	}

	@Override
	public void onRewardSelected(final LimitedReward reward) {
		// A VIP-only reward picked without an active VIP status only posts the resolved VIP event;
		// no request is sent and render() is not called.
		if (reward.isVipOnly() && !PlayerUtils.getVipStats().active) {
			context.getEvents().post((Event) context.getRoutes().resolve("vip.actions.cantthisjustbeanenum.show", (Object) null));
		} else {
			// Every outcome below undoes this render through closeWithDelay, either directly or
			// when the gacha popup's listener fires.
			render();

			context.currentApiClient().send(new CollectEventRewardRequest(reward.getId()), CollectEventRewardRequest.CollectEventRewardResponse.class, new ApiClient.ApiListener<CollectEventRewardRequest, CollectEventRewardRequest.CollectEventRewardResponse>() {
				@Override
				public void onFailure(CollectEventRewardRequest request, String errorMessage, int status) {
					closeWithDelay();
				}

				@Override
				public void onResponse(CollectEventRewardRequest request, CollectEventRewardRequest.CollectEventRewardResponse response) {
					// A response with rewards defers closing to the gacha popup's listener;
					// otherwise an optional story popup is pushed and the shop closes right away.
					if (response.rewards != null) {

						GachaRewardDetailsLayout.PopupConfig popupConfig = new GachaRewardDetailsLayout.PopupConfig(response.rewards);
						popupConfig.listener = () -> closeWithDelay();
						popupConfig.hasPrice = true;
						popupConfig.closedText = response.closedChestUrl;
						popupConfig.openText = response.openChestUrl;

						context.getStages().push((BaseScreen) null, (BaseScreen) context.getRoutes().resolve("screens.gacha.spinall", popupConfig), new ResumeTransition()).start();
					} else {
						if (response.rewardStoryData != null) {
							Story story = Story.fromMap(response.rewardStoryData);
							context.getStages()
									.push((BaseScreen) null, (BaseScreen) context.getRoutes().resolve("story.popup", context, new StoryPageNavigator(context, story)), new ResumeTransition())
									.start();
						}
						closeWithDelay();
					}
				}

				@Override
				public void onFinished() {

				}
			});
		}
	}

	@Override
	public void onOfferSelected(ShopEvent.ShopOffer offer, Actor anchor, final FuseAnimation.FuseAnimationParams fuseAnimationParams) {
		// Branches on the Donatable type of one entry of the offer's items: ITEM offers are
		// donated here, any other type moves to DonateSelectScreen sliding left.
		if (offer.items.b(0).getType() == Donatable.Type.ITEM) {
			render();
			Array<InventoryItem> donatables = collectDonatables(offer);
			// A null result means collectDonatables already showed the shortfall dialog, and an
			// empty array means nothing matched; both just close. In the confirmation, one
			// callback closes and the other starts the donation.
			if (donatables != null && donatables.size > 0) {
				context.getOsInstance().confirm(Strings.AF, getDonateTitle(offer), Strings.uO, Strings.AC, () -> closeWithDelay(), () -> startDonation(offer, donatables, fuseAnimationParams));
			} else {
				closeWithDelay();
			}
		} else {
			int offerIndex = layout.getEvent().offers.b(offer, true);
			WidgetUtils.replaceScreen(this, new DonateSelectScreen(layout.getEvent(), offer.items, offerIndex), Direction.LEFT);
		}
	}

	/**
	 * Cell styles reset at once; the relayout, which gives the screen back the touch that render
	 * took, runs 0.5 seconds later on the stage.
	 */
	private void closeWithDelay() {
		layout.resetCellStyles();
		final float delay = 0.5f;
		stage.addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> { relayout(); layout(); })));
	}

	private void startDonation(ShopEvent.ShopOffer offer, Array<InventoryItem> donatables, final FuseAnimation.FuseAnimationParams fuseAnimationParams) {
		// Set before the request so currency changes caused by the donation do not refresh the
		// layout under the running spinner.
		purchasePending = true;
		int offerIndex = layout.getEvent().offers.b(offer, true);
		render();
		// The spinner is attached to the tapped offer's anchor, which is also made the active
		// anchor, so progress shows on that offer.
		Actor spinner = Spinner.createDefault();
		((ActorContainer) fuseAnimationParams.anchor).attach(spinner);
		layout.setActiveAnchor(fuseAnimationParams.anchor);
		DonateAPI.donateItems(layout.getEvent().eventId, donatables, offerIndex, new DonateAPI.DonateListener() {
			@Override
			public void onSuccess(APIResponse response) {
				fuseAnimationParams.anchor.z().z().Q();
				// The fuse animation's callback closes the screen, which ends the donation flow on
				// success.
				showFuseAnimation(fuseAnimationParams);
			}

			@Override
			public void onFailure() {
				purchasePending = false;
				// Closes at once, without the delayed relayout used elsewhere.
				close();
			}
		});
	}

	private String getDonateTitle(ShopEvent.ShopOffer offer) {
		return Strings.Ut;
	}

	/**
	 * Returns null as soon as any item's amount is below its goal, after showing a confirmation
	 * dialog; otherwise gathers every stored item with a matching id, plus one built item for each
	 * entry whose type is a valid currency.
	 */
	private Array<InventoryItem> collectDonatables(ShopEvent.ShopOffer offer) {
		CappedCollection storage = PlayerUtils.getStorage(InventoryItem.class);
		Array<InventoryItem> donatables = new Array<>(offer.items.size);
		for (ShopEvent.ShopItem entry : offer.items) {
			// For example, an entry with amount 7 and goal 10 stops the scan here, so items
			// gathered for earlier entries are discarded and null is returned.
			if (entry.getAmount() < entry.getGoal()) {
				render();
				final float delay = 0.5f;
				// Same delayed relayout as closeWithDelay, but cell styles are not reset.
				stage.addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> { relayout(); layout(); })));
				// Built only so RewardBuilder can produce the entry's name for the dialog title.
				Reward item = new Reward();
				item.id = entry.id;
				item.type = entry.type;
				item.name = entry.name;
				ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
				RewardBuilder rewardBuilder = new RewardBuilder(item);

				String rewardLabel = rewardBuilder.setContentType(RewardBuilder.Type.NAME).getText();
				String message = String.format(Strings.N(rewardLabel));
				builder.setTitle(message);
				builder.setCloseText(Strings.asT);
				builder.setImage("ui/common/pennyQuestion.png");
				builder.showCloseButton(true);
				builder.setYesButton(Strings.zk);
				builder.show();
				return null;
			} else {
				// Several stored items can share an entry's id, and each of them is added.
				for (InventoryItem item : (SnapshotArray<InventoryItem>) storage.getItems()) {
					if (item.getId().equals(entry.getId())) {
						donatables.add(item);
					}
				}
				if (CurrencyUtils.isValidCurrency(entry.type)) {
					// Currency entries add one extra item built from entry.id in all three
					// constructor arguments, whether or not stored items matched.
					donatables.add(new InventoryItem(entry.id, entry.id, entry.id));
				}
			}
		}
		return donatables;
	}

	@ScreenAnnotations.ThreadedCall(listener = Currency.CurrencyChanged.class)
	private void onCurrencyUpdated() {
		// Skipped while a donation is pending so the layout is not rebuilt mid-flow.
		if (!purchasePending) {
			layout.onShow();
		}
	}

	private void showFuseAnimation(FuseAnimation.FuseAnimationParams fuseAnimationParams) {
		// The animation is added to the content table and closes the screen when it finishes.
		contentTable.e(new FuseAnimation(() -> this.close(), fuseAnimationParams)).c().f();
	}

	@Override
	public int getStackDepth() {
		return 0;
	}

}
