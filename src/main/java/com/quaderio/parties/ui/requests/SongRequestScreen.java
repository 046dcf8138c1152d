/*
 * A screen for requesting a song in the active party by paying props. build shows a header and a
 * scrollable SongList, and selecting a song runs requestSong. That method locks input, shows a
 * spinner on the tapped button and starts a PurchaseFlow for the header's amount. On approval it
 * sends PartyRequests.requestSong unless the screen has already closed; success runs onComplete
 * and closes the screen, while a decline or failure restores the button and input. The screen also
 * closes itself when the party changes or the song queue feature is turned off.
 */
package com.quaderio.parties.ui.requests;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.AppContext;
import com.quaderio.Callback;
import com.quaderio.Callbacks;
import com.quaderio.Preconditions;
import com.quaderio.parties.managers.ActivePartyManager;
import com.quaderio.Drawables;
import com.quaderio.PartyChangedEvent;
import com.quaderio.PartyFeatures;
import com.quaderio.PartyRequests;
import com.quaderio.PropsSelector;
import com.quaderio.PurchaseFlow;
import com.quaderio.ScrollContainer;
import com.quaderio.SongRequestHeader;
import com.quaderio.ObjectUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.parties.models.Feature;
import com.quaderio.parties.ui.PartySlideupScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;

public class SongRequestScreen extends PartySlideupScreen { /* package */
	final String partyId;
	final AppContext context;
	private SongRequestHeader songList;
	private Callback onComplete;

	public SongRequestScreen(AppContext context, Callback onComplete) {
		super(context);
		this.context = Preconditions.notNull(context);
		// The party id is fixed at construction from ActivePartyManager. onPartyChanged compares
		// events against it, so switching to another party closes this screen instead of
		// retargeting it.
		this.partyId = context.get(ActivePartyManager.class).getParty().getId();
		this.onComplete = onComplete;
	}

	@Override
	public void loadAssets(AssetBundle assets) {
		PropsSelector.loadAssets(assets);
	}

	@Override
	public void build() {
		root.a(Drawables.tint(Drawables.SOLID, Style.BACKGROUND));
		// The header supplies the amount that requestSong charges, so it has to exist before any
		// song can be selected.
		songList = new SongRequestHeader(this::close); // close callback
		root.e(songList).d().g().v();

		root.e(ScrollContainer.wrap(new SongList(session) {
			@Override
			protected void onSongSelected(String songId, Button button) {
				requestSong(songId, button);
			}
		})).c().f();
	}

	@ScreenAnnotations.Subscribe(event = PartyChangedEvent.class)
	private void onPartyChanged(PartyChangedEvent event) {
		// Closes when the event has no party or a party with a different id, for example party a
		// being replaced by party b. An event for the same party leaves the screen open.
		if (event.party == null || !ObjectUtils.equal(partyId, event.party.getId())) {
			log.info("PartyChanged, closing screen");
			close();
		}
	}

	@ScreenAnnotations.Subscribe(event = PartyFeatures.FeatureChanged.class)
	private void onFeatureChanged(PartyFeatures.FeatureChanged event) {
		// Only disabling SONG_QUEUE closes the screen. Enabling it, or changing any other feature,
		// is ignored.
		if (event.feature == Feature.SONG_QUEUE && !event.enabled) {
			log.info("Song queue disabled, closing screen");
			close();
		}
	}

	/**
	 * A shared reset that undoes the input lock, button change and spinner that requestSong set up
	 * before the purchase.
	 */
	private void restoreButton(Button button) {
		unlockInput();
		button.f(false);
		Spinner.hide();
	}

	/**
	 * onComplete runs before close, and the button is restored first in this path as well.
	 */
	private void finishRequest(Button button) {
		restoreButton(button);
		Callback.CallbackRunner.run(onComplete);
		close();
	}

	private void onRequestFailed(Button button) {
		restoreButton(button);
	}

	private void requestSong(final String jukeboxId, final Button button) {
		button.f(true);
		Spinner.show(button);
		lockInput();

		PurchaseFlow.start(new PurchaseFlow.PurchaseRequest(Currency.CurrencyType.PROPS, songList.getAmount()) {
			@Override
			public void onDeclined() {
				unlockInput();
				Spinner.hide();
				button.f(false);
			}

			@Override
			public void onApproved() {
				// Approval may arrive after the screen has already closed, for example after a
				// party change. In that case no request is sent and only the button is restored.
				if (!isClosed()) {
					// The amount is read from the header again here, after approval, and both
					// outcomes are wrapped with Callbacks.guard on root.
					PartyRequests.requestSong(context, partyId, jukeboxId, songList.getAmount(), Callbacks.guard(root, () -> finishRequest(button)), Callbacks.guard(root, () -> onRequestFailed(button)));
				} else {
					onRequestFailed(button);
				}
			}
		});
	}
}
