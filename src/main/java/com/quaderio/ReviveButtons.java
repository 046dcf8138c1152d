/*
 * Builds the revive button row from a SaveMeOffer. A video button is added only when the offer
 * reports a video available, and a purchase button is always added, showing a label, the offer's
 * currency icon and its formatted price. Each button runs the matching task passed to the
 * constructor. The stored offer is read again later to pick the currency for the spend animation,
 * and the disabled-state and spinner helpers allow for the video button being absent.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.vw.api.Reward;

/** A table containing the appropriate purchase and video buttons. */
public class ReviveButtons extends LayoutTable {
    private final SaveMeOffer context;
    private Button videoButton;
    private Button purchaseButton;

    public ReviveButtons(SaveMeOffer reviveContext, Task onVideo, Task onPurchase) {
        // Kept so playSpendAnimation can read the price later; a null offer fails here rather than
        // at a later click.
        context = Preconditions.checkNotNull(reviveContext);

        if (reviveContext.isVideoAvailable()) {
            //primary style, but with fadeOnPress enabled
            TextButton.TextButtonStyle style = Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY);
            // Copying the released drawable and font colour into the pressed state makes pressing
            // look the same as resting apart from the fade.
            style.down = style.up;
            style.downFontColor = style.fontColor;
            style.fadeOnPress = true;
            videoButton = new TextButton(Strings.saveMeVideoButton, style);
            videoButton.e(A.ui.VIDEO_ICON.tinted(Style.BLACK_ALT));
            videoButton.a((Actor.a) () -> Task.functions.run(onVideo));
            e(videoButton).c().g().w().v();
        }

        final Price price = reviveContext.getPrice();
        purchaseButton = new Button() {
            {
                e(new LayoutTable() {
                    {
                        LabelStyle labelStyle = Style.createBoldLabelStyle(34, Style.WHITE);
                        e(new Label(Strings.saveMePurchaseButton, labelStyle));
                        // The reward is built from a map holding only the price's currency id as
                        // its type; the amount is shown by the next label instead.
                        e(new RewardBuilder(Reward.fromMap(ObjectMap.a(new Object[]{"type", price.currency.getId()}))).setPadding(24).disableClickable().build());
                        e(new Label(DisplayFormatter.format((long) price.amount), labelStyle));
                    }
                }).m(-4).v();
                e(A.skin.WHITE.image()).e(2).d().g();
            }
        };
        purchaseButton.d(true);
        purchaseButton.a((Actor.a) () -> Task.functions.run(onPurchase));
        e(purchaseButton).c().b().a();
    }

    public void playSpendAnimation() {
        CurrencyAnimator.showAnimationForActor(CurrencyAnimator.createAnimation(context.getPrice().currency), CurrencyAnimation.CoinAnimationType.SPEND, purchaseButton);
    }

    /**
     * videoButton stays null when no video was offered at construction, so only the purchase
     * button is updated unconditionally.
     */
    public void setDisabled(boolean disabled) {
        if (videoButton != null) {
            videoButton.f(disabled);
        }
        purchaseButton.f(disabled);
    }

    /**
     * b chooses showing or dismissing, and video picks which button the spinner bar attaches to;
     * if that button is null, for example showSpinner(true, true) with no video button, the
     * spinner is dismissed instead.
     */
    public void showSpinner(boolean b, boolean video) {
        if (b && (video ? videoButton : purchaseButton) != null) {
            Spinner.showBar((video ? videoButton : purchaseButton));
        } else {
            Spinner.dismiss();
        }
    }
}
