/*
 * Tabbed screen for the crew CrewStore currently holds. The constructor builds the tab list
 * through onDone, activation shows the "troop" lock popup, and bindButtons asks the store to load
 * the crew. CrewEdited and a CrewUpdated for this crew refresh the layout. CrewLeft returns to the
 * default screen unless a transition is running, and CrewFetchFailed or a TextEvent closes the
 * screen.
 */
package com.quaderio.ui.crews;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CrewChatScreen;
import com.quaderio.CrewLogScreen;
import com.quaderio.CrewHomePresenter;
import com.quaderio.CrewStore;
import com.quaderio.CrewMembersController;
import com.quaderio.CrewShopScreen;
import com.quaderio.Events;
import com.quaderio.TextEvent;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Container for all crew tabs.
 */
@ScreenAnnotations.InsertUtility
@ScreenAnnotations.Standalone
@ScreenAnnotations.Pausable
public class CrewMainScreen extends TabbedCrewScreen {

    private final App injector;
    private final CrewStore crewEvents;

    public CrewMainScreen(App injector, TabbedCrewLayout.CrewTabType tab) {
        // The crew is whatever CrewStore.getCrew returns at construction, not one supplied by the
        // caller.
        super(injector, injector.findManager(CrewStore.class).getCrew(), tab);
        this.injector = injector;
        crewEvents = injector.findManager(CrewStore.class);

        // Runs after injector is set because the home and ranger tabs need it, and after super so
        // the layout and its config exist.
        this.layout.entries = onDone();
    }

    @Override
    public void onActivate() {
        super.onActivate();

        // The popup's callback closes this screen.
        Events.showLockPopup("troop", () -> close());
    }

    @Override
    public void bindButtons() {
        super.bindButtons();
        crewEvents.loadCrew(crew.id);
    }

    @Override
    protected Array<TabbedCrewLayout.TabEntry> onDone() {
        // Chat, home and log are always added, while help, mission, ranger and shop depend on
        // config flags. With every flag off the list has three entries, and with all of them on it
        // has seven.
        final Array<TabbedCrewLayout.TabEntry> array = new Array<TabbedCrewLayout.TabEntry>();

        if (layout.tabbedCrewConfig.helpEnabled) {
            array.add(new TabbedCrewLayout.TabEntry(Strings.HELP, TabbedCrewLayout.CrewTabType.HELP,
                    layout.tabbedCrewConfig.createHelpTab(crew.get(CrewHelpData.class), this)));
        }

        array.add(new TabbedCrewLayout.TabEntry(Strings.CHAT, TabbedCrewLayout.CrewTabType.CHAT, new CrewChatScreen(this)));
        array.add(new TabbedCrewLayout.TabEntry(Strings.HOME, TabbedCrewLayout.CrewTabType.HOME,
                new CrewHomePresenter(injector, this, layout.tabbedCrewConfig, layout)));
        array.add(new TabbedCrewLayout.TabEntry(Strings.LOG, TabbedCrewLayout.CrewTabType.LOG, new CrewLogScreen(this, crew.id)));

        // only show mission tab if config says to
        if (layout.tabbedCrewConfig.missionEnabled) {
            array.add(new TabbedCrewLayout.TabEntry(Strings.MISSION, TabbedCrewLayout.CrewTabType.MISSION,
                    layout.tabbedCrewConfig.createMissionTab(this)));
        }

        if (layout.tabbedCrewConfig.rangerEnabled) {
            array.add(new TabbedCrewLayout.TabEntry(Strings.RANGER, TabbedCrewLayout.CrewTabType.RANGER,
                    new CrewMembersController(injector, this, crew, false)));
        }

        if (layout.tabbedCrewConfig.shopEnabled) {
            array.add(new TabbedCrewLayout.TabEntry(Strings.SHOP, TabbedCrewLayout.CrewTabType.SHOP, new CrewShopScreen(crew, this)));
        }

        return array;
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewEdited.class)
    private void onCrewUpdated(CrewStore.CrewEdited event) {
        refreshLayout();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewFetchFailed.class)
    private void onTroopEvent() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewUpdated.class)
    private void onMemberChanged(CrewStore.CrewUpdated changeEvent) {
        // Reference comparison means only an update for this exact crew object refreshes the
        // layout, but layout.refresh runs for every CrewUpdated.
        if (changeEvent.crew == crew) {
            refreshLayout();
        }
        layout.refresh();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewLeft.class)
    private void onCrewLeft(CrewStore.CrewLeft changeEvent) {
        // don't do anything if transitioning
        if (!transitioning) {
            pushDefaultScreen();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TextEvent.class)
    private void onEventClosed() {
        close();
    }
}
