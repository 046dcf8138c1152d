/*
 * Edits a crew through a ServerCrew draft shown by CrewEditLayout. Pressing Done validates the
 * info page and sends the draft with CrewStore.editCrew. CrewEdited rebuilds the draft from the
 * crew and may close the screen, while EditFailed hides the spinner. The flag button swaps in
 * CrewEditFlagScreen with the same draft and refreshes the info page when that screen exits. Quit
 * opens a kick or leave dialog, and CrewLeft returns to the default screen.
 */
package com.quaderio.ui.crews;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.ConfirmationDialogs;
import com.quaderio.CrewEditLayout;
import com.quaderio.CrewStore;
import com.quaderio.CrewUtils;
import com.quaderio.crews.Crew;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.create.CrewEditFlagScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class CrewEditScreen extends LayoutScreen<CrewEditLayout> {
    private final Crew crew;
    /**
     * Not final because onCrewUpdated replaces it with a new draft built from the confirmed crew;
     * the layout is pointed at each new draft.
     */
    private ServerCrew serverCrew;

    public CrewEditScreen(final Crew crew, ServerCrew serverCrew) {
        super(new CrewEditLayout(serverCrew));
        this.crew = crew;
        this.serverCrew = serverCrew;
        layout.setOnFlagClick(() -> openFlagEditor());
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Refreshing on every activation also picks up changes when this screen is shown again.
        layout.infoPage.refresh();
    }

    @Override
    public void bindButtons() {
        releaseButton((Actor) layout.closeButton);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.EditFailed.class)
    private void createUtilityBar() {
        hideSpinner();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewLeft.class)
    private void onCrewChanged() {
        pushDefaultScreen();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewEdited.class)
    private void onCrewUpdated(CrewStore.CrewEdited changeEvent) {
        serverCrew = new ServerCrew(crew.getName(), crew.getDescription(), new Flag(crew.get(Flag.class)));
        serverCrew.open = crew.isOpen();
        layout.serverCrew = serverCrew;
        layout.refresh();

        // An edit only closes the screen while the done button is checked; otherwise the screen
        // just shows the refreshed data.
        if (layout.doneButton.isChecked()) {
            close();
        }
    }

    private void showSpinner() {
        // Like hideSpinner, this leaves all three buttons enabled.
        Spinner.showBar(layout.doneButton);
        layout.doneButton.setEnabled(true);
        layout.flagButton.setEnabled(true);
        layout.quitButton.setEnabled(true);
    }

    private void clearKeyboardFocus() {
        // Skipped when the root table is not attached to a stage, since there is then no focus to
        // clear.
        if (rootTable.getStage() != null) {
            rootTable.getStage().setKeyboardFocus((Actor) null);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "doneButton")
    private void onDoneClicked() {
        clearKeyboardFocus();
        // Only valid input reaches the server; invalid input shows a confirmation dialog titled
        // with the default crew name instead.
        if (layout.infoPage.validate(true)) {
            showSpinner();
            App.getManager(CrewStore.class).editCrew(serverCrew.name, serverCrew.description, serverCrew.flag, serverCrew.open);
        } else {
            final ConfirmationScreen.ConfirmationBuilder confirmationBuilder = new ConfirmationScreen.ConfirmationBuilder();
            confirmationBuilder.setTitle(CrewUtils.defaultCrewName());
            confirmationBuilder.setCloseText(Strings.CLOSE);
            confirmationBuilder.setImage("ui/common/pennyQuestion.png");
            confirmationBuilder.showCloseButton(true);
            confirmationBuilder.setYesButton(Strings.YES);
            confirmationBuilder.show();
        }
    }

    private void openFlagEditor() {
        // The open flag is synced from the crew first, so the flag editor receives the current
        // value along with the draft.
        serverCrew.open = crew.isOpen();
        CrewEditFlagScreen screen = new CrewEditFlagScreen(serverCrew);
        screen.setListener(createFlagListener());
        WidgetUtils.replaceScreen(this, screen, Direction.LEFT);
    }

    private BaseScreen.ScreenLifecycleListener createFlagListener() {
        return new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
            @Override
            public void onExit() {
                CrewEditScreen.this.layout.infoPage.refresh();
            }
        };
    }

    @ScreenAnnotations.RequiredKeys(keys = "quitButton")
    private void onQuitClicked() {
        clearKeyboardFocus();
        final CrewStore crewManager = App.getManager(CrewStore.class);
        // A sole admin gets the kicked dialog, and any other member gets the leave dialog.
        if (crewManager.isSoleAdmin()) {
            ConfirmationDialogs.showKickedDialog();
        } else {
            ConfirmationDialogs.showLeaveDialog();
        }
    }

    /**
     * Dismisses the spinner and sets all three buttons' enabled state to true.
     */
    private void hideSpinner() {
        Spinner.dismiss();
        layout.doneButton.setEnabled(true);
        layout.flagButton.setEnabled(true);
        layout.quitButton.setEnabled(true);
    }
}
