/*
 * Shows the local player's crew on a CrewInfoTab view and handles what happens on it. Selecting a
 * position presses its button and asks the CrewStore to activate the position. The activated or
 * failed event then releases that button, and on success the presenter updates the crew, refreshes
 * the view, and plays the position's intro with a sound. Crew, level and position events refresh
 * the view, and the edit, detail and donate actions open other screens.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewLevel;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.api.CrewAPI;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.CrewDonateScreen;
import com.quaderio.ui.crews.CrewEditScreen;
import com.quaderio.ui.crews.CrewLevelScreen;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.crews.positions.CrewPositionDetailScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.util.Direction;

/**
 * Display the player's local Crew.
 */
@ScreenAnnotations.Prioritized
public class CrewHomePresenter extends ScreenPresenter<CrewInfoTab> implements CrewInfoTab.PositionListener {
    /**
     * Read from the skin under "ui.crews.crewmain" and run by showEdit for users who are not crew
     * admins; DefaultCrewMainHandler's version shows the leave dialog.
     */
    private final CrewMainHandler crewMainHandler;
    /**
     * Holds the button pressed for the pending activation request. onPositionSelected sets it, and
     * whichever of the activated or failed handlers runs releases it and sets it back to null.
     */
    private Button positionButton;
    private final CrewStore crewManager = GameContext.getManager(CrewStore.class);
    /**
     * The crew and its stat store are resolved once, at construction, from the CrewStore.
     */
    private final Crew crew = crewManager.getCrew();
    private final StatStore crewState = crew.get(StatStoreHolder.class).store;
    private final TabbedCrewLayout.TabConfig tabState;

    public interface CrewMainHandler {
        void execute();
    }

    public static class DefaultCrewMainHandler implements CrewMainHandler {
        @Override
        public void execute() {
            ConfirmationDialogs.showLeaveDialog();
        }
    }

    public CrewHomePresenter(App context, LayoutScreen<?> screen, TabbedCrewLayout.TabConfig tabConfig, TabbedCrewLayout layout) {
        super(new CrewInfoTab(context, tabConfig), screen);
        this.tabState = tabConfig;
        crewMainHandler = GameContext.getSkin().get("ui.crews.crewmain");
    }

    @Override
    public void onPositionSelected(CrewPosition position, CrewPositionWidgets.PositionProgressWidget positionWidget) {
        // The button is stored before the request is sent, so the result handlers can release it.
        screen.pressButton(positionButton = positionWidget.getButton());
        crewManager.activatePosition(position.id);
    }

    /**
     * Removes this presenter as an observer of the crew's stat store, then posts a
     * message-received event and a chat-hidden event; used both by dispose and on a failed crew
     * fetch.
     */
    public void registerWithManager() {
        crewState.removeObserver(this);

        App.getEventBus().post(new CrewNotificationHandler.MessageReceived());
        App.getEventBus().post(new CrewNotificationHandler.ChatVisibilityChanged(false));
    }

    @Override
    public void onResume() {
        if (screen != null) {
            screen.addBackListener((Actor) null);
        }
        // Chat is reported hidden while this presenter is resumed, and shown again by onPause.
        App.getEventBus().post(new CrewNotificationHandler.ChatVisibilityChanged(false));
    }

    @Override
    public void onPause() {
        App.getEventBus().post(new CrewNotificationHandler.ChatVisibilityChanged(true));
    }

    @Override
    public void dispose() {
        registerWithManager();
        super.dispose();
    }

    @Override
    public void initLayout() {
        view.setListener(this);
    }

    @ScreenAnnotations.RequiredKeys(keys = "infoTable")
    public void applyAnnotations() {
        GameContext.getStageManager().pushScreen(screen, new CrewPositionDetailScreen(crew, tabState), new SlideInTransition(Direction.LEFT)).start();
    }

    @Override
    public Actor createFooterActor() {
        return view.topRightActor;
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.PositionActivated.class)
    private void onPositionActivated(CrewStore.PositionActivated event) {
        // Ends the press started in onPositionSelected. The crew is updated before
        // refreshPositions so the rebuilt widgets reflect the activated position.
        screen.releaseButton(positionButton);
        positionButton = null;
        crew.updatePosition(event.position);
        view.refreshPositions();
        // Queued with Gdx.app.postRunnable so the intro and sound run on the render thread after
        // refreshPositions; the widget is looked up by the activated position's id.
        Gdx.app.postRunnable(() -> {
            view.entryWidgets.get(event.position.id).playIntro((Task) null);
            App.getAudio().playSound(App.getAssetManager().get(Sound.class, "audio/positions/positionActivate.mp3"));
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.ActivatePositionFailed.class)
    private void onActivatePositionFailed(CrewStore.ActivatePositionFailed event) {
        screen.releaseButton(positionButton);
        positionButton = null;
    }

    @ScreenAnnotations.ThreadedHandler(listeners = {CrewAPI.AcceptCrewSucceededEvent.class, CrewAPI.RejectCrewSucceededEvent.class, CrewStore.CrewUpdated.class, CrewStore.CrewEdited.class})
    private void onCrewChanged() {
        // Accepting, rejecting, updating or editing the crew all re-run onShow.
        onShow();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewLevelChanged.class)
    private void onLevelChanged(CrewStore.CrewLevelChanged e) {
        view.updateLevel(e.level);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.PositionUpdated.class)
    private void onPositionUpdated(CrewStore.PositionUpdated e) {
        view.refreshPositions();
    }

    @ScreenAnnotations.RequiredKeys(keys = "detailActor")
    private void showDetail() {
        WidgetUtils.replaceScreen(screen, new CrewLevelScreen(crew.get(CrewLevel.class)), Direction.LEFT);
    }

    @ScreenAnnotations.RequiredKeys(keys = "donateButton")
    private void showDonate() {
        WidgetUtils.slideScreen(new CrewDonateScreen(crew.get(CrewLevel.class)), Direction.UP);
    }

    @ScreenAnnotations.RequiredKeys(keys = "edit")
    private void showEdit() {
        // Admins get an edit screen working on a ServerCrew built from the crew's name,
        // description, open flag and a new Flag made from its flag; everyone else runs
        // crewMainHandler.
        if (crewManager.isLocalUserAdmin()) {
            final ServerCrew serverCrew = new ServerCrew(crew.getName(), crew.getDescription(), new Flag(crew.get(Flag.class)));
            serverCrew.open = crew.isOpen();
            WidgetUtils.replaceScreen(screen, new CrewEditScreen(crew, serverCrew), Direction.LEFT);
        } else {
            crewMainHandler.execute();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewFetchFailed.class)
    private void onLeaveCrew() {
        // A failed crew fetch detaches the presenter the same way dispose does, but without
        // disposing it.
        registerWithManager();
    }
}
