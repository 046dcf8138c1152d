/*
 * Builds the out-of-energy panel from a RequestPromptData: up to three text rows in falling font
 * sizes (40, 28, 24), then the OK and Cancel buttons. It keeps the OK button enabled only while a
 * request is allowed, and OutOfEnergyPresenter.submit turns it off through
 * setRequestAllowed(false) after sending.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

/**
 * The out-of-energy popup: the prompt's title, subtitle and description, a button to ask the crew
 * for energy and a close button.
 */
public class OutOfEnergyPopup extends BaseLayout implements OutOfEnergyView {
    private final RequestPromptData popupData;
    private TextButton actionButton;
    private TextButton closeButton;

    public OutOfEnergyPopup(RequestPromptData popupData) {
        this.popupData = Preconditions.checkNotNull(popupData);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        content.a(Touchable.enabled);
        final LayoutTable panel = new LayoutTable();
        // Each text row is added only when its text is non-null, so a missing title, subtitle or
        // description leaves no empty row.
        if (popupData.title != null) {
            panel.add(new Label(popupData.title, UiStyles.simpleLabelStyle(40, UiStyles.white))).row();
        }
        if (popupData.subtitle != null) {
            panel.add(new Label(popupData.subtitle, UiStyles.simpleLabelStyle(28, UiStyles.white))).row();
        }
        if (popupData.description != null) {
            panel.add(new Label(popupData.description, UiStyles.simpleLabelStyle(24, UiStyles.white))).row();
        }
        actionButton = new TextButton(Strings.ok, Style.Buttons.createGrayButton(null, false, false));
        closeButton = new TextButton(Strings.cancel, Style.Buttons.createGrayButton(null, false, false));
        panel.add(actionButton).row();
        panel.add(closeButton);
        content.add(panel).expand();
        // This runs after the buttons exist, so the prompt's allowRequest takes effect on the
        // first build.
        setRequestAllowed(popupData.allowRequest);
    }

    @Override
    public void setRequestAllowed(boolean allowed) {
        // Before buildContent runs there is no button, and the call does nothing.
        if (actionButton != null) {
            actionButton.setDisabled(!allowed);
        }
    }
}
