/*
 * Keeps a battler's puzzle view in step with the battler's state and runs the hatch, hurry and
 * sell actions. Each action calls the server API, and on success it either refreshes the view from
 * the battler's state again or closes. The view is the inherited state field, which may be null,
 * so every use of it is checked first.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.api.HatchAPI;
import com.quaderio.api.HurryAPI;
import com.quaderio.app.ui.management.puzzle.BattlerPuzzleLayout;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import java.util.Arrays;

/**
 * Drives the puzzle view of a battler that is not complete yet: hatch, hurry and sell.
 */
public class BattlerPuzzleController extends ControllerBase<BattlerPuzzleView> {
    private final Monster monster;

    public BattlerPuzzleController(final App app, final Monster monster) {
        super(app);
        this.monster = monster;
    }

    @Override
    public void onAttach() {
        refreshState();
    }

    /** Shows the battler with the one action its state allows. */
    private void refreshState() {
        // With no view attached there is nothing to update. onAttach calls this again once a view
        // is present.
        if (state == null) {
            return;
        }
        final BattlerPuzzleLayout.ActionState actionState;
        // The battler's state chooses the one action shown. For example, INCUBATING gives HURRY,
        // which is the only case where the countdown is visible. Any state not listed gives CLOSE.
        switch (monster.getState()) {
            case INCOMPLETE:
                actionState = BattlerPuzzleLayout.ActionState.SELL;
                break;
            case INCUBATING:
                actionState = BattlerPuzzleLayout.ActionState.HURRY;
                break;
            case READY_TO_HATCH:
                actionState = BattlerPuzzleLayout.ActionState.HATCH;
                break;
            default:
                actionState = BattlerPuzzleLayout.ActionState.CLOSE;
                break;
        }
        state.setBattler(monster.getPlayerMonster());
        state.setActionState(actionState);
        state.setStatus(actionState, monster.getPlayerMonster());
        state.setCountdownVisible(actionState == BattlerPuzzleLayout.ActionState.HURRY);
    }

    /** The countdown ran out: the battler is ready to hatch. */
    public void onHatchCountdownFinished() {
        refreshState();
        if (state != null) {
            state.highlightHatch();
        }
    }

    public void hatch(final Button hatchButton) {
        HatchAPI.hatch(Array.with(monster.getPlayerMonster()), new ActionListener() {
            @Override
            public void run() {
                // On success the hatch animation plays only when a view is still attached, and
                // then the controller closes.
                if (state != null) {
                    state.playHatchAnimation();
                }
                close();
            }

            @Override
            public void run(final String s) {
                // On failure the button goes back to unchecked.
                hatchButton.setChecked(false);
            }
        });
    }

    public void hurry(final AnimatedSpendButton hurryButton) {
        HurryAPI.hurry(Array.with(monster.getPlayerMonster()), new ActionListener() {
            @Override
            public void run() {
                // After a hurry, the battler's state is read again, so the action and countdown
                // follow whatever state it now reports.
                refreshState();
            }

            @Override
            public void run(final String s) {
                hurryButton.setChecked(false);
            }
        });
    }

    public void sell() {
        // Sells this battler as a one-element list and closes the controller when the sale is
        // done.
        MonsterCollectionUtils.sellMonsters(Arrays.asList(monster), null, null, this::close);
    }
}
