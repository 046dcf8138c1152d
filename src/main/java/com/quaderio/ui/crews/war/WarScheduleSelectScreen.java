/*
 * Screen for the crew's war schedule. At construction, the chosen flag of each slot is copied into
 * schedules as a baseline. On close, the layout's current choices are compared with that baseline,
 * and setWarChoices is sent only when they differ and CrewUtils.hasPendingRequests is true.
 * Activation in preview mode swaps in ten placeholder slots, and a missing schedule triggers
 * reloadCrew, whose CrewUpdated answer for the same crew id hands the new war to the layout.
 */
package com.quaderio.ui.crews.war;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CrewStore;
import com.quaderio.CrewWarScheduleScreen;
import com.quaderio.CrewUtils;
import com.quaderio.MonsterPieces;
import com.quaderio.ObjectUtils;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewWar;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/** Manages saving and populating the schedule parts on the Clan War Scheduling Screen. */
public class WarScheduleSelectScreen extends LayoutScreen<CrewWarScheduleScreen> {
    /**
     * Baseline of chosen flags in slot order, filled once by recordChosen; later CrewUpdated
     * events do not change it.
     */
    private final MonsterPieces schedules = new MonsterPieces();
    /**
     * Kept so that CrewUpdated events for other crews can be ignored.
     */
    private final String crewId;
    private final boolean previewMode;

    public WarScheduleSelectScreen(Crew crew, boolean previewMode) {
        // crew must be non-null: its CrewWar goes to the layout and its id is read on the next
        // line.
        super(new CrewWarScheduleScreen(crew.get(CrewWar.class)));
        crewId = crew.id;
        this.previewMode = previewMode;
        // A null layout.schedule leaves the baseline empty.
        recordChosen(layout.schedule);
    }

    public WarScheduleSelectScreen(Crew crew) {
        // Defaults to the non-preview screen.
        this(crew, false);
    }

    @Override
    public void close() {
        if (CrewUtils.hasPendingRequests()) {
            MonsterPieces chosen = layout.getChosen();
            // Compared with equals against the baseline; only a difference sends the choices.
            if (!chosen.equals(schedules)) {
                Log.logVerboseObject("Updating troop schedule");
                App.getManager(CrewStore.class).setWarChoices(chosen);
            }
        }
        // The base close runs whether or not anything was sent.
        super.close();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // In preview mode, show placeholder time slots
        if (previewMode) {
            final CrewWar preview = new CrewWar();
            // Ten slots, each an anonymous subclass instance set to unchosen with the text "Time";
            // the war is then marked view only, with "Next" as its next time.
            preview.schedule = new CrewWar.CrewWarSchedule[10];
            for (int i = 0; i < preview.schedule.length; i++) {
                preview.schedule[i] = new CrewWar.CrewWarSchedule() {{
                    chosen = false;
                    text = "Time";
                }};
            }
            preview.viewOnly = true;
            preview.nextTime = "Next";
            layout.setWar(preview);
        }

        // Checked after any preview swap; a null schedule asks the store to reload the crew, and
        // onCrewUpdated handles the answer.
        if (layout.schedule == null) {
            App.getManager(CrewStore.class).reloadCrew();
        }
    }

    @Override
    public void onLayoutCreated() {
        addBackListener((Actor) layout.closeButton);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewUpdated.class)
    private void onCrewUpdated(CrewStore.CrewUpdated e) {
        // ObjectUtils.equals compares the ids, so updates for other crews are ignored.
        if (ObjectUtils.equals(crewId, e.crew.id)) {
            CrewWar war = e.crew.get(CrewWar.class);
            layout.setWar(war);
        }
    }

    /**
     * Appends flags, so it adds to whatever schedules already holds; it is called once, from the
     * constructor.
     */
    private void recordChosen(Array<CrewWar.CrewWarSchedule> schedule) {
        if (schedule == null) {
            return;
        }
        for (CrewWar.CrewWarSchedule s : schedule) {
            schedules.add(s.chosen);
        }
    }
}
