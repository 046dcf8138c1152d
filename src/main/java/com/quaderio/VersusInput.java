package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.crews.flag.Flag;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.engage.screens.challenge.DanceChallenge;

/**
 * Screen-state calls that VersusController makes while setting up and starting a battle; onAttach
 * calls background, setup, opponents and a mode setter before the ready callback.
 */
public interface VersusInput extends ControllerBase.ControllerState {
    void setBackgroundColor(Color backgroundColor);

    void setOpponents(Array<VersusData.Member> members);

    void setTapScores(Array<Integer> scores, Affinity affinity);

    void setChallenge(Array<DanceChallenge.ChallengeTypes> challengeTypes, String subTitle);

    void setFlag(Flag flag, int progress);

    /**
     * VersusController passes either a position and a total, or the participant list size and
     * participantCount from scheduled arrivals.
     */
    void addParticipant(Participant participant, int checkedIndex, int size);

    void setup(ServerInventory inventory, Affinity affinity, String playerName, int totalPower, Array<String> extras, boolean autoplay);

    /**
     * startDance posts the start-game event, and closeDance falls back to the controller's base
     * refreshScreen.
     */
    void setStartCallbacks(Task startDance, Task closeDance);

    /**
     * readyCheck receives VersusData.versus, and refreshDance is the controller's onReady.
     */
    void setReadyCallback(final Task refreshDance, boolean readyCheck);

    void setBackground(String backgroundUrl);

    void setSong(String songUrl, Affinity affinity, String title, String artist);

    void setMonster(String monster, String title);

    void replaceParticipant(Participant removedList, int listSize, int i);

    void setBoss(String title);

    void startIntro();

    void endIntro();
}
