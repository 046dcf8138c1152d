/*
 * Browses another crew with a single home tab backed by CrewRequestScreen. bindLayout asks
 * CrewStore to load the crew. A CrewUpdated for the same crew object refreshes the screen, and a
 * CrewFetchFailed for the same crew id closes it.
 */
package com.quaderio.ui.crews;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CrewStore;
import com.quaderio.CrewRequestScreen;
import com.quaderio.ObjectUtils;
import com.quaderio.crews.Crew;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * User is browsing another crew
 */
public class CrewOtherScreen extends TabbedCrewScreen {
    public CrewOtherScreen(App app, Crew crew) {
        super(app, crew);

        // Built after super so layout.tabbedCrewConfig is available to onDone.
        this.layout.entries = onDone();
    }

    @Override
    protected void bindLayout() {
        super.bindLayout();
        App.getManager(CrewStore.class).loadCrew(crew.id);
    }

    @Override
    protected Array<TabbedCrewLayout.TabEntry> onDone() {
        final Array<TabbedCrewLayout.TabEntry> array = new Array<TabbedCrewLayout.TabEntry>();
        array.add(new TabbedCrewLayout.TabEntry(Strings.HOME, TabbedCrewLayout.CrewTabType.HOME,
                new CrewRequestScreen(context, this, layout.tabbedCrewConfig, crew)));
        return array;
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewUpdated.class)
    private void onCrewMemberChanged(CrewStore.CrewUpdated changeEvent) {
        // Compares by reference, so updates for other crew objects are ignored.
        if (crew == changeEvent.crew) {
            refreshLayout();
            layout.onRefresh();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewFetchFailed.class)
    private void onCrewEvent(CrewStore.CrewFetchFailed error) {
        // Compares ids so fetch failures for other crews leave this screen open.
        if (ObjectUtils.equal(error.crewId, crew.id)) {
            close();
        }
    }

}
