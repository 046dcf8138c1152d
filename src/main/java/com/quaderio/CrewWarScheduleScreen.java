package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.crews.CrewWar;
import com.quaderio.font.Label;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Layout of the crew war schedule: one toggle a time slot, checked for the slots the player has
 * chosen. A view-only war shows the slots without letting them change.
 */
public class CrewWarScheduleScreen extends BaseLayout {
    /** The slots of the current war, or null while the war has no schedule. */
    public Array<CrewWar.CrewWarSchedule> schedule;
    public Button closeButton;

    private CrewWar war;
    private final Array<TextButton> slotButtons = new Array<>();

    public CrewWarScheduleScreen(CrewWar war) {
        setWar(war);
    }

    /**
     * Shows the given war's schedule; the slots are copied, so toggling them leaves the war as it is.
     */
    public void setWar(CrewWar war) {
        this.war = war;
        if (war != null && war.schedule != null) {
            schedule = new Array<>();
            for (CrewWar.CrewWarSchedule slot : war.schedule) {
                schedule.add(slot.copy());
            }
        } else {
            schedule = null;
        }
        if (content != null) {
            buildSlots(content);
        }
    }

    /**
     * The chosen state of every slot, in slot order.
     */
    public MonsterPieces getChosen() {
        final MonsterPieces chosen = new MonsterPieces();
        if (schedule != null) {
            for (CrewWar.CrewWarSchedule slot : schedule) {
                chosen.add(slot.chosen);
            }
        }
        return chosen;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        closeButton = createBackButton();
        parent.add(closeButton).left();
        buildSlots(content);
    }

    private void buildSlots(LayoutTable content) {
        content.clearChildren();
        slotButtons.clear();
        if (war != null && war.nextTime != null) {
            content.add(new Label(war.nextTime, SkinAssets.LabelStyles.smallGrayLabel)).expandX().row();
        }
        if (schedule == null) {
            return;
        }
        final boolean viewOnly = war != null && war.viewOnly;
        for (final CrewWar.CrewWarSchedule slot : schedule) {
            final TextButton button = WidgetUtils.createTextButton(slot.text, "mediumBoldGray");
            button.setChecked(slot.chosen);
            button.setDisabled(viewOnly);
            if (!viewOnly) {
                button.addListener(new ClickListener() {
                    @Override
                    public void onClick() {
                        slot.chosen = !slot.chosen;
                        button.setChecked(slot.chosen);
                    }
                });
            }
            slotButtons.add(button);
            content.add(button).expandX().fillX().row();
        }
    }
}
