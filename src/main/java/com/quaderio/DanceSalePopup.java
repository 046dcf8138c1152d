/*
 * Shows a sale offer. Images fetched from the sale data's URLs lie under a dark loader panel with
 * a spinner. On top, a body lists the rewards, or the requirements when there is no reward list,
 * above a disclaimer block with countdown, close and purchase buttons. Every remote image starts
 * hidden and decrements a shared counter in its startCallback; at zero, hideLoader shows the
 * images and, 0.1 s later, calls a(false) on the loader. The purchase button shows an in-app price
 * when iapCurrency is set, and is a virtual-currency SpendButton otherwise.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.vw.api.Reward;

import java.util.ArrayList;
import java.util.List;

public class DanceSalePopup extends BaseLayout implements DanceSalePopupView {
    public TextButton closeButton;
    public Button purchaseButton;

    /**
     * Every remote background image built in buildContent, kept so hideLoader can make them
     * visible together.
     */
    private final Array<RemoteImage> urlImages = new Array<>();

    private final DanceSalePopupData data;
    private Actor loader;
    /**
     * Image callbacks still awaited: seeded in the constructor from data.urls.size and decremented
     * by each image's startCallback.
     */
    private int loadingUrlImages;

    public DanceSalePopup(DanceSalePopupData data) {
        this.data = data;
        this.loadingUrlImages = data.urls.size;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // Four of these textures are later read by path through Fonts.loadDrawable: the button
        // shadow and loader here, and the requirement background and divider in
        // SaleRequirementView.
        bundle.add(Texture.class, "ui/endgame/buttonShadow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/engage/specialBoss/clockIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/rewardBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/itemAmount.png", new TextureLoader());
        bundle.add(Texture.class, "ui/sales/requirementBg.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/whiteDividerFull.png", new TextureLoader());
        bundle.add(Texture.class, "ui/sales/loader.png", new TextureLoader());
        bundle.add(Texture.class, "ui/engage/challenge/itemBack.png", new TextureLoader());
    }

    @Override
    public void disableButtons() {
        // Both buttons are created in buildContent, so this must not run before it.
        purchaseButton.f(false);
        closeButton.f(false);
    }

    @Override
    public void buildContent(LayoutTable ignored, LayoutTable content) {
        // Both buttons exist before the stack is built because buildDisclaimer, reached through
        // buildBody below, hands them to the OfferLayoutBuilder.
        closeButton = new TextButton(Strings.ccG, Style.Buttons.createGrayButton(null, true, false));
        purchaseButton = createPurchaseButton();

        content.add(new StackTable() {{
            // Background images

            for (DanceSalePopupData.SaleUrl url : data.urls) {

                if (url != null) {

                    add(new Table() {{
                        RemoteImage image = new RemoteImage(url.url);

                        image.setVisible(false);
                        image.setScaling(Scaling.fillX);
                        urlImages.add(image);
                        image.startCallback = () -> {
                            // Example: with three URLs the counter starts at 3 and goes 2, 1, 0,
                            // so only the third callback calls hideLoader.
                            loadingUrlImages--;
                            if (loadingUrlImages == 0) {
                                hideLoader();
                            }
                        };
                        // parseAlignment runs for both the image and its cell; an alignment it
                        // does not know throws while the popup is being built.
                        image.setAlign(parseAlignment(url.alignment));
                        add(image).align(parseAlignment(url.alignment)).minWidth(768f).padTop(-2).expand().row();
                    }});
                }
            }

            // Loader covering the images until all of them have loaded
            loader = new Table() {
                {
                    // Panel tinted with color 27252f that covers the images until hideLoader acts
                    // on it.
                    setBackground(Fonts.tint(Fonts.white, Color.valueOf("27252f")));
                    // Loader icon above a row with the localized unlocking label and a spinner,
                    // the whole block lifted by a 340 bottom pad.
                    add(new Table() {{
                        add(new ImageWidget(Fonts.loadDrawable("ui/sales/loader.png"))).row();
                        add(new Table() {{
                            defaults().padLeft(13f);

                            add(new Label(TextFormatter.localize("Unlocking Your Offer..."), UiStyles.simpleLabelStyle(36, UiStyles.white)));
                            add(Spinner.createDefault());
                        }}).padTop(30f);

                    }}).expand().padBottom(340f);
                }
            };

            add(loader);

            // Content tables on top
            add(new Table() {{
                add(buildBody()).expand().fillX().finish();
            }});

        }}).expand().fill();
    }

    private StackTable buildDisclaimer() {
        return new StackTable() {{
            OfferLayoutBuilder builder = new OfferLayoutBuilder();
            builder.setSubtitle(new Label(data.disclaimer, UiStyles.simpleLabelStyle(24, UiStyles.white)));

            // The countdown exists only when an expiration is given; its callback calls f(true) on
            // the purchase button, guarded against null.
            if (data.expiration != null) {
                builder.setCountdown(new CountdownLabel(data.expiration, UiStyles.simpleLabelStyle(24, UiStyles.greyMauve), (label, timestamp) -> {
                    if (purchaseButton != null) {
                        purchaseButton.f(true);
                    }
                }
                ));
            }

            builder.setButton(closeButton).setExtraButton(purchaseButton);
            // The tag image is optional and added only for a non-null tagUrl.
            if (data.tagUrl != null) {
                builder.setImage(new RemoteImage(data.tagUrl));
            }

            add(new ImageWidget(Fonts.loadDrawable("ui/endgame/buttonShadow.png")));

            Table builtTable = new Table() {{
                add(builder.build()).expand().fillX().finish();
            }};
            add(builtTable);
        }};
    }

    private ActorContainer buildRequirements() {
        // Reached only when data.requirements is non-null and data.rewards is null, as chosen in
        // buildBody; one card per requirement in one row.
        Table requirementTable = new Table() {{
            for (DanceSalePopupData.SaleRequirement requirement : data.requirements) {
                add(new SaleRequirementView(requirement).createView()).padLeft(10f).padBottom(-85f);
            }
        }};

        ActorContainer scrollContainer = new ActorContainer(requirementTable);
        scrollContainer.setScrollingDisabled(false, true);

        return scrollContainer;

    }

    private Table buildRewards() {
        return new Table() {{
            Table rewardTable = new Table() {{
                // createRewardRow is given a java.util.List, so the rewards are copied into one
                // first; all rewards share a single row 150 high.
                List<Reward> list = new ArrayList<>();

                for (Reward reward : data.rewards) {
                    list.add(reward);
                }

                add(RewardRowWidgets.createRewardRow(list, rewardLayoutStyle())).expand().fill().height(150f).padBottom(5f).row();
            }};
            ActorContainer scrollContainer = new ActorContainer(rewardTable);
            scrollContainer.setScrollingDisabled(false, true);
            add(scrollContainer).expand().center();
        }};
    }

    private void hideLoader() {
        // Needs loader from buildContent; runs from the last image callback.
        for (RemoteImage image : urlImages) {
            image.setVisible(true);
        }
        Scheduler.schedule(() -> {
            loader.a(false);
        }, .1f);
    }

    /**
     * Case-sensitive mapping: top to 2, middle to 1, bottom to 4. Any other text, such as Top,
     * throws UnsupportedOperationException, and a null alignment throws NullPointerException from
     * equals.
     */
    private int parseAlignment(String alignment) {
        if (alignment.equals("top")) {
            return 2;
        }
        if (alignment.equals("middle")) {
            return 1;
        }
        if (alignment.equals("bottom")) {
            return 4;
        }
        throw new UnsupportedOperationException("Server must send top, middle, or bottom");
    }

    /**
     * Rewards win over requirements: with both lists present only rewards are shown, and with
     * neither only the disclaimer follows.
     */
    private Table buildBody() {
        return new Table() {{
            if (data.rewards != null) {
                add(buildRewards()).expand().center().row();
            } else if (data.requirements != null) {
                add(buildRequirements()).expand().center().row();
            }
            add(buildDisclaimer()).expand().fillX().finish();
        }};
    }

    private RewardRowWidgets.RewardStyle rewardLayoutStyle() {
        RewardRowWidgets.RewardStyle style = new RewardRowWidgets.RewardStyle();
        style.defaultSize = 60;
        style.paddingX = 14;
        style.itemSize = 110;
        style.dimmed = false;
        style.showAmount = true;
        style.showName = true;
        style.nameFont = UiStyles.white;
        return style;
    }

    private Button createPurchaseButton() {
        // An in-app currency takes priority; its button text is the billing manager's localized
        // price for androidId, with price passed along.
        if (data.iapCurrency != null) {
            return new TextButton(App.getBillingManager().getLocalizedPrice(data.iapCurrency.androidId, data.iapCurrency.price), Style.Buttons.createGreenButton(null, true, false));
        } else {
            // Reached only when iapCurrency is null, so virtualCurrency must then be set.
            return new SpendButton(createSpendButtonConfig());
        }
    }

    private SpendButton.SpendButtonConfig createSpendButtonConfig() {
        SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig("", SpendButton.SpendButtonStyle.DANCE_ORANGE);
        config.withCurrency(Currency.CurrencyType.fromId(data.virtualCurrency.type));
        config.amount = data.virtualCurrency.cost;
        return config;
    }

    /** A purchase has been answered without a sale: the buttons, disabled while it ran, take touches again. */
    @Override
    public void onRefresh() {
        // Makes the same f(false) calls on both buttons as disableButtons.
        purchaseButton.f(false);
        closeButton.f(false);
    }
}
