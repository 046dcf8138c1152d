package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Layout of the crew customization flow: one item at a time, with back, next and skip buttons that
 * step through the items the listener creates.
 */
public class CrewCustomizeLayout extends BaseLayout {
    /**
     * The screen that runs the flow.
     */
    public interface CrewCustomizeListener {
        Array<CrewCustomizeItem> createItems();

        String getTitle();

        void handleBack();
    }

    /**
     * A step button; innerButton is the labelled button inside it.
     */
    public static class StepButton extends Button {
        public final TextButton innerButton;

        public StepButton(TextButton innerButton) {
            this.innerButton = innerButton;
            add(innerButton).expand().fill();
        }

        /**
         * Back to the plain state: unchecked and enabled.
         */
        public void reset() {
            setChecked(false);
            setInteractive(true);
        }

        public void setInteractive(boolean interactive) {
            setDisabled(!interactive);
            setTouchable(interactive ? Touchable.enabled : Touchable.disabled);
        }
    }

    /**
     * The state of the current step.
     */
    public class Status {
        /**
         * The crew's flag while a press of the flow is under way (the next button is held, as the
         * screen's spinner leaves it), else null: the screen's buttons act only while it is null.
         */
        public Flag getSelectedFlag() {
            return nextButton != null && nextButton.c_() ? crew.flag : null;
        }

        public boolean isValid() {
            final CrewCustomizeItem item = getCurrentItem();
            return item != null && item.isValid();
        }

        /**
         * True while a step follows the current one.
         */
        public boolean canProceed() {
            return index < items.size - 1;
        }

        /**
         * True while a skip item follows the current one.
         */
        public boolean canSkip() {
            return indexOf(CrewSkipItem.class) > index;
        }
    }

    public final ServerCrew crew;
    public boolean showBackbutton;

    public StepButton nextButton;
    public StepButton backButton;
    public TextButton skipButton;
    public Button closeButton;

    private final Status status = new Status();
    private CrewCustomizeListener listener;
    private Array<CrewCustomizeItem> items = new Array<>();
    private int index;

    public CrewCustomizeLayout(ServerCrew crew) {
        this.crew = crew;
    }

    public void setListener(CrewCustomizeListener listener) {
        this.listener = listener;
        this.items = listener != null ? listener.createItems() : new Array<>();
        this.index = 0;
    }

    public Status getStatus() {
        return status;
    }

    public CrewCustomizeItem getCurrentItem() {
        return index >= 0 && index < items.size ? items.get(index) : null;
    }

    /**
     * Moves to the previous step if there is one.
     */
    public boolean canGoBack() {
        if (index > 0) {
            index--;
            while (index > 0 && !items.get(index).isEnabled()) {
                index--;
            }
            return true;
        }
        return false;
    }

    /**
     * True on the first step, where back leaves the flow.
     */
    public boolean canClose() {
        return index == 0;
    }

    /**
     * Moves to the next step if the current one is valid and another follows.
     */
    public boolean canContinue() {
        if (status.isValid() && status.canProceed()) {
            index++;
            while (index < items.size - 1 && !items.get(index).isEnabled()) {
                index++;
            }
            return true;
        }
        return false;
    }

    /**
     * True on the last step, where next completes the flow.
     */
    public boolean needsPurchase() {
        return index == items.size - 1 && status.isValid();
    }

    /**
     * Moves to the first item of the given type after the current step, if there is one.
     */
    public boolean hasItem(Class<? extends CrewCustomizeItem> type) {
        final int found = indexOf(type);
        if (found > index) {
            index = found;
            return true;
        }
        return false;
    }

    private int indexOf(Class<? extends CrewCustomizeItem> type) {
        for (int i = 0; i < items.size; i++) {
            if (type.isInstance(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // The pages' config queues the pattern buttons' art, which the flag steps' cells draw.
        ((CrewCustomizeItem.Config) App.getConfigs().get("crew.info.page.config")).load(bundle);
        for (CrewCustomizeItem item : items) {
            item.load(bundle);
        }
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        if (nextButton == null) {
            nextButton = new StepButton(WidgetUtils.createTextButton(Strings.nextLabel, "mediumBoldGray"));
            backButton = new StepButton(WidgetUtils.createTextButton(Strings.back, "mediumBoldGray"));
            skipButton = WidgetUtils.createTextButton(Strings.skip, "mediumBoldGray");
            closeButton = createBackButton();
        }
        showStep();
    }

    @Override
    public void onShow() {
        showStep();
    }

    private void showStep() {
        if (content == null) {
            return;
        }
        content.clearChildren();
        final CrewCustomizeItem item = getCurrentItem();
        if (listener != null) {
            content.add(new Label(listener.getTitle(), SkinAssets.LabelStyles.smallGrayLabel)).expandX().row();
        }
        if (item != null) {
            content.add(new Label(item.getLabel(), SkinAssets.LabelStyles.smallGrayLabel)).expandX().row();
            final LayoutTable itemTable = new LayoutTable();
            item.build(itemTable, skin);
            itemTable.setTouchable(item.isEnabled() ? Touchable.enabled : Touchable.disabled);
            content.add(itemTable).expand().fill().row();
        }
        final LayoutTable buttons = new LayoutTable();
        // A step shown anew takes presses, whatever the step before left held.
        nextButton.reset();
        backButton.setInteractive(true);
        if (showBackbutton || index > 0) {
            buttons.add(backButton).expandX();
        }
        if (status.canSkip()) {
            buttons.add(skipButton).expandX();
        }
        buttons.add(nextButton).expandX();
        // The navigation bar's tabs lie over the bottom of the screen: the buttons keep its offset above them.
        content.add(buttons).expandX().fillX().padBottom(Style.NAV_OFFSET);
    }
}
