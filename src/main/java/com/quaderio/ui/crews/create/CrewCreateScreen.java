/*
 * Runs the crew creation flow: a blank open crew is wrapped in a CrewCustomizeLayout, and the
 * pattern, dual, emblem, color, skip and info panels all edit that same ServerCrew object. Next
 * and skip presses, and the skip item's listener, lead into purchaseAndCreate. That method either
 * moves the layout forward or, when a purchase is needed, makes sure the crew cost can be spent,
 * plays a spend animation and then sends the crew to CrewStore. CrewStore events close the loop:
 * CrewCreated moves on to an InstantEvent, while CreateFailed or CrewSearchFailed only stop the
 * spinner.
 */
package com.quaderio.ui.crews.create;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CrewCustomizeItem;
import com.quaderio.CrewCustomizeLayout;
import com.quaderio.CrewInfoItem;
import com.quaderio.CrewStore;
import com.quaderio.CrewSkipItem;
import com.quaderio.ColorFlagPanel;
import com.quaderio.CurrencyAnimator;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.DualFlagPanel;
import com.quaderio.EmblemFlagPanel;
import com.quaderio.InstantEvent;
import com.quaderio.PatternFlagPanel;
import com.quaderio.app.AppUtils;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.crews.flag.Flags;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;

public class CrewCreateScreen extends CrewCustomizeScreen implements CrewCustomizeLayout.CrewCustomizeListener {
    /**
     * Starting crew has an empty name and description, pattern 0 with the configured initial
     * colors, an empty emblem with a fixed color, and is open by default.
     */
    private static ServerCrew createBlankCrew() {
        Flag flag = new Flag();
        flag.setPatternWithColors(0, AppUtils.getConfig(Flags.class).getInitialCreationColors());
        flag.setEmblemAndColor("", "#3033c7");
        ServerCrew crew = new ServerCrew("", "", flag);
        crew.open = true;
        return crew;
    }

    public CrewCreateScreen() {
        super(new CrewCustomizeLayout(createBlankCrew()));
        // Keeps the screen's crew as the very object the layout holds, so panel edits are what
        // createCrewOnServer later sends.
        this.crew = layout.crew;
        layout.setListener(this);
    }

    /**
     * Each call returns a new listener: proceed stops the spinner and then runs the purchase step,
     * cancel only stops the spinner, and reset restores the form.
     */
    public CrewCreateListener onDone() {
        return new CrewCreateListener() {
            @Override
            public void onProceed() {
                stopSpinner();
                purchaseAndCreate();
            }

            @Override
            public void onCancel() {
                stopSpinner();
            }

            @Override
            public void onReset() {
                resetToForm();
            }
        };
    }

    @Override
    public void handleBack() {
        goBack();
    }

    @Override
    public Array<CrewCustomizeItem> createItems() {
        // Panel order here is the order the layout receives them; every panel shares the same crew
        // instance.
        Array<CrewCustomizeItem> itemPanels = new Array<>();
        itemPanels.add(new PatternFlagPanel(crew));
        itemPanels.add(new DualFlagPanel(crew));
        itemPanels.add(new EmblemFlagPanel(crew, AppUtils.getConfig(Flags.class).getEmblems()));
        itemPanels.add(new ColorFlagPanel(crew));
        // The `true` argument is passed through unchanged; the skip item reports back through a
        // fresh onDone listener.
        itemPanels.add(new CrewSkipItem(crew, true, onDone()));
        itemPanels.add(new CrewInfoItem(crew));
        return itemPanels;
    }

    @Override
    public String getTitle() {
        return Strings.crewCreateTitle;
    }

    @Override
    public void addCloseButton() {
        super.addCloseButton();
    }

    @ScreenAnnotations.RequiredKeys(keys = "backButton")
    @Override
    protected void onBackPressed() {
        // goBack runs only when no flag is selected or the status is not valid; otherwise this
        // handler does nothing.
        if (layout.getStatus().getSelectedFlag() == null || !layout.getStatus().isValid()) {
            goBack();
        }
    }

    /**
     * Steps back inside the layout when it can, else closes the screen if allowed; if neither
     * holds, the press has no effect.
     */
    protected void goBack() {
        if (layout.canGoBack()) {
            refreshLayout();
        } else if (layout.canClose()) {
            close();
        }
    }

    protected void purchaseAndCreate() {
        // Advancing within the layout takes precedence; the purchase is reached only once the
        // layout cannot continue and reports that a purchase is needed.
        if (layout.canContinue()) {
            refreshLayout();
        } else if (layout.needsPurchase()) {
            final CrewStore crewManager = App.getManager(CrewStore.class);
            final Currency.CurrencyType type = crewManager.getCostCurrency();
            CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(type, crewManager.getCrewCost()) {
                @Override
                public void onApproved() {
                    // The animation starts from the next button's inner button when there is one,
                    // falling back to the next button itself.
                    CurrencyAnimator.showAnimation(
                            CurrencyAnimator.createAnimation(currencyType),
                            CurrencyAnimation.CoinAnimationType.SPEND,
                            layout.nextButton.innerButton != null ? layout.nextButton.innerButton : layout.nextButton,
                            ()-> {
                                // Only after the spend animation finishes is the form reset and
                                // the create request sent.
                                resetToForm();
                                createCrewOnServer();
                            });
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    protected void skipCustomization() {
        // Refreshes only when the layout contains a CrewSkipItem; otherwise skipping is a no-op.
        if (layout.hasItem(CrewSkipItem.class)) {
            refreshLayout();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "nextButton")
    @Override
    protected void onNextPressed() {
        // purchaseAndCreate runs only when no flag is selected or the status cannot proceed.
        if (layout.getStatus().getSelectedFlag() == null || !layout.getStatus().canProceed()) {
            purchaseAndCreate();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "skipButton")
    @Override
    protected void onSkipPressed() {
        // Same gate as the next button, but checked against canSkip.
        if (layout.getStatus().getSelectedFlag() == null || !layout.getStatus().canSkip()) {
            skipCustomization();
        }
    }

    private void createCrewOnServer() {
        // Sends the crew's current name, description, flag and open state; the annotated handlers
        // below react to the resulting CrewStore events.
        App.getManager(CrewStore.class).createCrew(crew.name, crew.description, crew.flag, crew.open);
    }

    @ScreenAnnotations.ThreadedHandler(listeners = {CrewStore.CreateFailed.class, CrewStore.CrewSearchFailed.class})
    private void onCrewError() {
        stopSpinner();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewCreated.class)
    private void onCrewCreated(CrewStore.CrewCreated event) {
        transitionTo(new InstantEvent());
    }

    private void resetToForm() {
        // Resets the next button and turns the back button back on, undoing what stopSpinner
        // disabled.
        layout.nextButton.reset();
        layout.backButton.setInteractive(true);
        render();
    }

    private void stopSpinner() {
        // Disables both buttons while dismissing the spinner; resetToForm is what later makes the
        // back button interactive again.
        layout.backButton.setInteractive(false);
        layout.nextButton.setInteractive(false);
        Spinner.dismiss();
        layout();
    }

    /**
     * Callback contract the skip item uses to drive this screen: proceed, cancel or reset.
     */
    public interface CrewCreateListener {
        void onProceed();

        void onCancel();

        void onReset();
    }
}
