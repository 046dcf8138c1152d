/*
 * Drives a VersusInput screen state from VersusData during the lead-in to a dance battle. onAttach
 * configures the state and picks one mode from the data, and in timed modes schedules simulated
 * participant arrivals or tap scores through Scheduler. Starting is a handshake between onReady
 * and onGameShown: whichever fires second calls refreshScreen. That hands the state the start and
 * close callbacks, or, with no state, posts the start event and closes at once. applyServerData
 * adds server-sent participants and final tap scores.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.debug.Log;

public class VersusController extends ControllerBase<VersusInput> {
    /**
     * Set by onGameShown when the state was not yet ready; readyToStart covers the reverse order.
     */
    private boolean gameShown;
    private boolean readyToStart;
    private VersusData data;

    public VersusController(final App app, final VersusData data) {
        super(app);
        this.data = data;
    }

    public void addParticipant(Participant participant, int current, int total) {
        // Entries named like the local player are skipped, so the player is not added to the list
        // twice.
        if (participant.name.equals(this.data.playerName)) {
            Log.logVerboseFormat("Skipping participant that is already present, ", participant.name);
            return;
        }

        if (state != null) {
            state.addParticipant(participant, current, total);
        }
    }

    @Override
    public void refreshScreen() {
        if (state != null) {
            state.setStartCallbacks(VersusController.this::postStartEvent,
                    VersusController.this::closeVersus);
        } else {
            postStartEvent();
            closeVersus();
        }
    }

    @Override
    protected void onStateSet() {

    }

    public void applyServerData(OrderedMap<String, Object> modeData) {
        ObjectMap<String, Object> battle = modeData.g("battle");
        if (battle.a("multiplayer")) {
            // Each participant is passed with the list size as both its position and the total,
            // e.g. three entries each arrive as 3 of 3.
            Array<GdxMap<String, Object>> participants = battle.g("multiplayer").h("participants");
            for (GdxMap<String, Object> data : participants) {
                addParticipant(new Participant(data.g("player")), participants.size, participants.size);
            }
        }
        if (battle.a("dancers") && state != null) {
            Array<Integer> scores = new Array<>();
            for (GdxMap<String, Object> object : battle.h("dancers")) {
                // Only the last scoring entry of each dancer counts: with four entries, the "tap"
                // value at index 3 is taken, in dancer order.
                Array<GdxMap<String, Object>> taps = object.h("scoring");
                scores.a((Integer) taps.b(taps.size - 1).e("tap"));
            }
            state.setTapScores(scores, this.data.affinity);
        }
    }

    @Override
    public void onAttach() {
        if (this.state != null) {
            resetProgress();

            this.state.setBackground(this.data.backgroundUrl);
            this.state.setup(data.inventory, data.affinity, data.playerName, data.totalPower, data.extras, false);

            this.state.setOpponents(this.data.opponents);
            // The first matching case wins, in this order: versus, flag, boss, challenge types,
            // monster, song; the background color applies in any case. scheduleParticipants only
            // schedules, so endIntro runs straight after startIntro.
            if (this.data.versus) {
                this.state.startIntro();
                if (this.data.timed) {
                    scheduleParticipants();
                }
                this.state.endIntro();
            } else if (this.data.flag != null) {
                this.state.setFlag(this.data.flag, this.data.progress);
            } else if (this.data.boss) {
                this.state.setBoss(this.data.subtitle);
            } else if (this.data.challengeTypes != null) {
                this.state.setChallenge(this.data.challengeTypes, this.data.subtitle);
            } else if (this.data.monsterId != null) {
                this.state.setMonster(this.data.monsterId, this.data.subtitle);
            } else if (this.data.songUrl != null) {
                this.state.setSong(this.data.songUrl, this.data.affinity, this.data.title, this.data.artist);
            }

            if (this.data.backgroundColor != null) {
                this.state.setBackgroundColor(this.data.backgroundColor);
            }

            // The ready check is requested only in versus mode; onReady then decides when the
            // start runs.
            this.state.setReadyCallback(VersusController.this::onReady, this.data.versus);
            if (!this.data.versus && this.data.timed) {
                scheduleScoring();
            }
        }
    }

    public void onGameShown() {
        Log.logVerboseObject("Game Shown");
        if (this.readyToStart) {
            refreshScreen();
        } else {
            gameShown = true;
        }
    }

    void onReady() {
        if (gameShown) {
            refreshScreen();
        } else if (this.data.timed) {
            Scheduler.schedule(VersusController.this::refreshScreen, 10f);
        } else {
            readyToStart = true;
        }
    }

    private void closeVersus() {
        Log.logVerboseObject("Closing versus");
        // Calls the base refreshScreen directly, bypassing this class's override that would hand
        // out the start callbacks again.
        super.refreshScreen();
    }

    private void postStartEvent() {
        app.getEvents().post(new DanceGameScreen.StartGameEvent());
    }

    private void resetProgress() {
        final FakeProgress progress = app.findManager(FakeProgress.class);
        if (progress != null) {
            FakeProgress.resetLoading();
            progress.setDuration(4.0f);
        }
    }

    /**
     * Two steps: at delay 0 every opponent gets a tap score of 100, e.g. [100, 100, 100] for
     * three, and at delay 10 the start and close callbacks go to the state.
     */
    private void scheduleScoring() {
        Scheduler.schedule(() -> {
            if (state != null) {
                Array<Integer> tapScores = new Array<>();
                for (int i = 0, l = data.opponents.size; i < l; i++) {
                    tapScores.a(100);
                }
                state.setTapScores(tapScores, VersusController.this.data.affinity);
            }
        }, 0f);
        Scheduler.schedule(() -> {
            if (state != null) {
                state.setStartCallbacks(VersusController.this::postStartEvent,
                        VersusController.this::closeVersus);
            }
        }, 10f);
    }

    private void scheduleParticipants() {
        if (data.participants.size == 1) {
            Scheduler.schedule(() -> {
                if (state != null) {
                    state.addParticipant(data.participants.b(0),
                            data.participants.size, data.participantCount);
                }
            }, 4.75f);
        } else {

            Array<Participant> processedQueue = new Array<>();
            float index = 4.75f;
            for (int i = 0; i < data.participants.size; i++) {
                // The first five participants always arrive as new; a later one does when
                // MathUtil.random() returns more than 0.3, and otherwise an already shown entry is
                // swapped.
                final boolean showNewParticipant = MathUtil.random() > 0.3f || i < 5;
                final int finalI = i;
                Scheduler.schedule(() -> {
                    if (state != null) {
                        // An empty processedQueue forces a new arrival, as there is nothing to
                        // swap; otherwise the entry picked by randomInt(Math.min(5, size - 1))
                        // goes to replaceParticipant and this step's participant is not shown.
                        if (showNewParticipant || processedQueue.size == 0) {
                            state.addParticipant(data.participants.b(finalI),
                                    data.participants.size, data.participantCount);
                            processedQueue.a(data.participants.b(finalI));
                        } else {
                            Participant removedEntryFromList = processedQueue.c(MathUtil.
                                    randomInt(Math.min(5, processedQueue.size - 1)));
                            processedQueue.c(removedEntryFromList, true);
                            state.replaceParticipant(removedEntryFromList,
                                    data.participants.size, data.participantCount);
                        }
                    }
                }, index);
                // Arrival times start at 4.75 and grow by a random step, so the loop leaves index
                // past the last arrival, where progress is completed.
                index += MathUtil.random();
            }

            // Progress reaches full only after the last scheduled arrival, when FakeProgress
            // is registered.
            Scheduler.schedule(() -> {
                FakeProgress prog = app.findManager(FakeProgress.class);
                if (prog != null) {
                    prog.setTarget(1f);
                }
            }, index);
        }
    }
}
