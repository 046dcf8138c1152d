/*
 * Drives CrewDetailsLayout for a crew the player is not in, turning button presses into CrewStore
 * calls and store events back into screen changes. Buttons are bound through RequiredKeys handlers
 * named after the view's exposed fields. Store events arrive through ThreadedCall handlers. Every
 * success event ends in onLoadingComplete, which pushes the default screen once. Failures either
 * close the screen or re-enable the request button for another try.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.crews.Crew;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.util.Spinner;

@ScreenAnnotations.Prioritized
public class CrewRequestScreen extends ScreenPresenter<CrewDetailsLayout> {
    private boolean loading;

    public CrewRequestScreen(App app, LayoutScreen<?> screen, TabbedCrewLayout.TabConfig tabConfig, Crew crew) {
        super(new CrewDetailsLayout(app, crew, tabConfig), screen);
    }

    @Override
    public void onPause() {
        onShow();
        // After re-running onShow, the lock popup for "troop" is shown, and its callback closes
        // this screen.
        Events.showLockPopup("troop", () -> screen.close());
    }

    @Override
    public void initLayout() {
        // A closed crew the player already asked to join, or any closed crew while the player is
        // in a crew, starts with the disabled "requested" label.
        refreshRequestButton();
    }

    @Override
    public Actor createFooterActor() {
        return view.topRightActor;
    }

    @ScreenAnnotations.RequiredKeys(keys = "accept")
    private void applyAnnotations() {
        // The accept button is shown as pressed before the store call; the result comes back as
        // InviteAccepted or InviteAcceptFailed.
        screen.pressButton(view.accept);
        App.getManager(CrewStore.class).acceptInvite(view.crew);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.InviteAccepted.class)
    private void onMembershipUpdate() {
        onLoadingComplete();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.InviteAcceptFailed.class)
    private void onRefreshed() {
        screen.close();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewJoinFailed.class)
    private void onRequestLoaded() {
        // After a failed join the spinner goes away and the request button is enabled again so the
        // player can retry.
        screen.layout();
        Spinner.dismiss();
        view.requestButton.setDisabled(false);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewJoined.class)
    private void onStatusUpdate() {
        onLoadingComplete();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewUpdated.class)
    private void onCrewUpdated(CrewStore.CrewUpdated event) {
        // The view keeps the crew reference, so replacing it here lets the button state,
        // description and raid log all redraw from the updated crew.
        view.crew = event.crew;
        refreshRequestButton();
        onShow();
    }

    private void showRequestButton() {
        view.requestButton.setText(Strings.requested);
        view.requestButton.setDisabled(true);
    }

    @ScreenAnnotations.RequiredKeys(keys = "reject")
    private void onReject() {
        App.getManager(CrewStore.class).rejectInvite(view.crew);
        screen.close();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewNotificationHandler.RequestAccepted.class)
    private void onMembershipEvent() {
        onLoadingComplete();
    }

    @ScreenAnnotations.RequiredKeys(keys = "requestButton")
    private void onRequestClicked() {
        // A true result from showLockPopup stops the request before any store call.
        if (Events.showLockPopup("troop")) {
            return;
        }
        final CrewStore crewManager = App.getManager(CrewStore.class);
        final boolean openCrew = view.crew.isOpen();
        // Open crews are joined at once, with the button disabled behind a spinner until
        // CrewJoined or CrewJoinFailed arrives. A closed crew is only asked for an invite while
        // the player is in no crew, and the button switches to the disabled "requested" state
        // straight away.
        if (openCrew) {
            screen.render();

            view.requestButton.setDisabled(true);
            Spinner.showBar(view.requestButton);

            crewManager.joinCrew(view.crew);
        } else if (!crewManager.isInCrew()) {
            showRequestButton();
            crewManager.requestInvite(view.crew);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewFetchFailed.class)
    private void onRequestEvent() {
        screen.close();
    }

    private void refreshRequestButton() {
        // Example: a closed crew with isInviteRequested true shows "requested"; an open crew never
        // changes the button here.
        if (!view.crew.isOpen() && (App.getManager(CrewStore.class).isInCrew() || view.crew.isInviteRequested())) {
            showRequestButton();
        }
    }

    private void onLoadingComplete() {
        // The flag is never reset, so if several success events arrive, such as CrewJoined
        // followed by RequestAccepted, the default screen is pushed only once.
        if (!this.loading) {
            loading = true;
            // Hide spinner
            Spinner.dismiss();
            screen.pushDefaultScreen();
        }
    }
}
