/*
 * A modal overlay for sending a paid shout to a recipient. build lays out the shout text field, a
 * props amount selector and a send button. Sending locks input and starts a PurchaseFlow for the
 * selected props amount. On approval it shows a spinner and calls PartyRequests.sendShout with the
 * active party's id, closing on success and unlocking on failure; a decline unlocks and
 * re-evaluates the send button. updateSendButton ties the button's state to the text field's
 * validity after every typed key.
 */
package com.quaderio.parties.ui.requests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.AppContext;
import com.quaderio.Callback;
import com.quaderio.Callbacks;
import com.quaderio.InputListener;
import com.quaderio.Preconditions;
import com.quaderio.parties.managers.ActivePartyManager;
import com.quaderio.PartyList;
import com.quaderio.PartyRequests;
import com.quaderio.PropsSelector;
import com.quaderio.PurchaseFlow;
import com.quaderio.ShoutTextField;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.currency.Currency;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.parties.ui.PartySlideupScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.KeyboardAware
@ScreenAnnotations.Modal
@ScreenAnnotations.BackgroundTap(enabled = false)
@ScreenAnnotations.Overlay
@ScreenAnnotations.UtilityBarTheme(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Transparent
public class SendShoutScreen extends PartySlideupScreen {
	/**
	 * The context is kept here to reach ActivePartyManager and to pass to PartyRequests when
	 * sending.
	 */
	AppContext context;
	UserObject recipient;
	private String partyId;
	/**
	 * partyId and message are passed unchanged to sendShout, and the constructor does not check
	 * either of them for null.
	 */
	private String message;
	ShoutTextField quota;
	Button sendButton;
	PropsSelector messageInput;

	public SendShoutScreen(AppContext context, UserObject recipient, String partyId, String message) {
		super(context);
		this.context = Preconditions.notNull(context);
		this.recipient = Preconditions.notNull(recipient);
		this.partyId = partyId;
		this.message = message;
	}

	@Override
	public Callback getBackAction() {
		return this::close;
	}

	@Override
	public void build() {
		root.e(new PartyList() {
			{
				e(A.chat.TACK.image()).d().t().m(8).r(8).v();
				e(new PartyList() {
					{
						quota = new ShoutTextField(session);
						e(quota).d().g().v();
						messageInput = new PropsSelector(session);
						e(messageInput).d().g().v();
						sendButton = new TextButton(Strings.SEND, Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY));
						e(sendButton).d().g();
					}
				}).c().f();
			}
		}).c().w().g().p(16);

		// Sets the first send state from the shout text, and again after each key typed into it;
		// it also changes on lock, unlock and decline.
		updateSendButton();
		quota.addListener(new InputListener() {
			@Override
			public boolean keyTyped(InputEvent event, char character) {
				updateSendButton();
				return false;
			}
		});
		sendButton.a((Actor.a) () -> {
			sendShout();
		});
	}

	@Override
	public void unlockInput() {
		super.unlockInput();
		// Resets the send button and hides the spinner together with the input unlock. This gives
		// the decline path and the failure callback the same restored state.
		sendButton.f(false);
		Spinner.hide();
	}

	private void sendShout() {
		lockInput();
		sendButton.f(true);
		// The props amount is read here for the purchase and read again when sending, so each read
		// takes the selector's value at that moment.
		PurchaseFlow.PurchaseRequest request = new PurchaseFlow.PurchaseRequest(Currency.CurrencyType.PROPS, messageInput.getAmount()) {
			@Override
			public void onDeclined() {
				unlockInput();
				updateSendButton();
			}

			@Override
			public void onApproved() {
				Spinner.show(sendButton);
				// Both callbacks are wrapped with Callbacks.guard on container. Success closes the
				// screen, while failure only unlocks input, which leaves the screen open for
				// another attempt.
				PartyRequests.sendShout(context, partyId, message, context.get(ActivePartyManager.class).getParty().getId(), messageInput.getAmount(), quota.getText(), Callbacks.guard(container, () -> {
					close();
				}), Callbacks.guard(container, () -> {
					unlockInput();
				}));
			}
		};

		PurchaseFlow.start(request);
	}

	/* package */ final void updateSendButton() {
		// Passes true whenever the shout text is not valid. The value is recomputed after each
		// typed key and after a decline.
		sendButton.f(!quota.isValid());
	}
}
