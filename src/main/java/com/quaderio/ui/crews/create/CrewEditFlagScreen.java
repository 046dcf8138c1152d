/*
 * Edits the flag of an existing crew. The given crew is shared with the layout, and the pattern,
 * dual and emblem panels are overridden to report disabled, leaving only the color panel active
 * under its own label. Next either moves the layout on or presses the next button and sends the
 * edited crew to CrewStore. CrewStore events finish the flow: CrewEdited closes the screen,
 * EditFailed lays it out again, and CrewLeft returns to the default screen.
 */
package com.quaderio.ui.crews.create;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.ColorFlagPanel;
import com.quaderio.CrewCustomizeItem;
import com.quaderio.CrewCustomizeLayout;
import com.quaderio.CrewStore;
import com.quaderio.DualFlagPanel;
import com.quaderio.EmblemFlagPanel;
import com.quaderio.PatternFlagPanel;
import com.quaderio.app.AppUtils;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flags;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class CrewEditFlagScreen extends CrewCustomizeScreen implements CrewCustomizeLayout.CrewCustomizeListener {
    public CrewEditFlagScreen(ServerCrew crew) {
        super(new CrewCustomizeLayout(crew));
        // Panels and saveFlag read this same object, so color changes made in the layout are what
        // gets saved.
        this.crew = crew;
        // Unlike creation, this screen shows the layout's back button.
        layout.showBackbutton = true;
        layout.setListener(this);
    }

    @Override
    public void handleBack() {
        // System back uses the same step-back-or-close logic as the on-screen back button.
        onBackPressed();
    }

    @Override
    public Array<CrewCustomizeItem> createItems() {
        Array<CrewCustomizeItem> itemPanels = new Array<>();
        // Pattern, dual and emblem panels are listed but report themselves disabled.
        itemPanels.add(new PatternFlagPanel(crew) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        itemPanels.add(new DualFlagPanel(crew) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        itemPanels.add(new EmblemFlagPanel(crew, AppUtils.getConfig(Flags.class).getEmblems()) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        itemPanels.add(new ColorFlagPanel(crew) {
            @Override
            public String getLabel() {
                return Strings.editFlagColorLabel;
            }
        });
        return itemPanels;
    }

    @Override
    public String getTitle() {
        return Strings.crewEditFlagTitle;
    }

    @ScreenAnnotations.RequiredKeys(keys = "backButton")
    @Override
    protected void onBackPressed() {
        if (layout.canGoBack()) {
            refreshLayout();
        } else if (layout.canClose()) {
            close();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "nextButton")
    @Override
    protected void onNextPressed() {
        // Moving on within the layout takes precedence over saving.
        if (layout.canContinue()) {
            refreshLayout();
        } else if (layout.needsPurchase()) {
            // The next button is pressed before the edit request goes out.
            pressButton(layout.nextButton);
            saveFlag();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewLeft.class)
    private void onCrewLeft() {
        // If the crew is left while this screen is open, the app returns to its default screen
        // instead of staying here.
        pushDefaultScreen();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewEdited.class)
    private void onCrewEdited() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.EditFailed.class)
    private void onEditFailed() {
        layout();
    }

    private void saveFlag() {
        App.getManager(CrewStore.class).editCrew(crew.name, crew.description, crew.flag, crew.open);
    }
}
