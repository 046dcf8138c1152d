/*
 * Base for screens that edit a crew through a CrewCustomizeLayout: it holds the edited crew,
 * registers the layout's close button as a back control once the layout exists, and gives empty
 * next, skip and back hooks for subclasses.
 */
package com.quaderio.ui.crews.create;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.CrewCustomizeLayout;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.screen.layout.LayoutScreen;

public abstract class CrewCustomizeScreen extends LayoutScreen<CrewCustomizeLayout> {
    protected ServerCrew crew;

    public CrewCustomizeScreen(CrewCustomizeLayout l) {
        super(l);
    }

    @Override
    public void onLayoutCreated() {
        addCloseButton();
    }

    public void addCloseButton() {
        // No back listener is added when the layout has no close button.
        if (layout.closeButton != null) {
            addBackListener((Actor) layout.closeButton);
        }
    }

    protected void onNextPressed() {
    }

    protected void onSkipPressed() {
    }

    protected void onBackPressed() {
    }
}
