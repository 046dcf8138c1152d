package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the team of one element slot: checking a monster adds it to the slot's team, unchecking
 * removes it. The callback runs when the screen is left, so the caller can reapply its slots.
 */
public class MonsterTeamEditPresenter extends ControllerBase<MonsterTeamEditView> {
    private final PartySelection party;
    private final Element slot;
    private final Task callback;
    private Stage stage;

    public MonsterTeamEditPresenter(PartySelection party, Element slot, Task callback) {
        super(App.getInstance());
        this.party = party;
        this.slot = slot;
        this.callback = callback;
    }

    /** Keeps the screen's stage, which is only there once the screen is active. */
    public void setState(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void onAttach() {
        if (state == null) {
            return;
        }
        final Team team = party.getRules().getTeam(slot);
        // A team holds four: a swap unchecks one, then checks another, and the team takes the four.
        final List<Monster> monsters = new ArrayList<>(team.getMonsters());
        state.showSlot(slot, new ArrayList<>(party.getMonsters()), team.getMonsters(), new MonsterSelectionListener() {
            @Override
            public void onMonsterChecked(Monster monster, boolean checked) {
                if (checked) {
                    if (!monsters.contains(monster)) {
                        monsters.add(monster);
                    }
                } else {
                    monsters.remove(monster);
                }
                if (monsters.size() == 4) {
                    team.setMonsters(new ArrayList<>(monsters));
                }
            }
        });
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        Action.Functions.run(callback);
    }
}
