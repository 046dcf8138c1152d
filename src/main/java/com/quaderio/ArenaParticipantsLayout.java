/*
 * Builds a popup table of arena participants in three columns: name, the team's summed stat for
 * the given affinity, and score. A heading with the affinity's tooltip sits above the rows. The
 * constructor rejects null arguments up front, so building the content needs no null checks on
 * them.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.skin.Skin;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.font.Label;

/**
 * Popup listing the arena participants of a match, each with the team's total of the match
 * affinity and the score.
 */
public class ArenaParticipantsLayout extends PopupBase {
    private final AppContext context;
    private final Array<EndGamePVPData.PVPParticipant> participants;
    private final Affinity affinity;

    public ArenaParticipantsLayout(AppContext context, Array<EndGamePVPData.PVPParticipant> participants, Affinity affinity) {
        this.context = Preconditions.checkNotNull(context);
        this.participants = Preconditions.checkNotNull(participants);
        this.affinity = Preconditions.checkNotNull(affinity);
    }

    @Override
    public Actor buildPopupContent(Skin skin, ClickListener closeListener) {
        final LayoutTable table = new LayoutTable();
        // The heading spans all three columns of the rows below.
        table.add(new Label(affinity.getTooltip(), Fonts.LabelStyles.mediumWhiteLabel)).colspan(3).row();
        for (final EndGamePVPData.PVPParticipant participant : participants) {
            table.add(new Label(participant.name, Fonts.LabelStyles.smallWhiteLabel)).expandX().left();
            // Participants without a team get an empty stat cell, which keeps the score in the
            // third column.
            final String stat = participant.team != null ? String.valueOf(participant.sumTeamStat(affinity.id)) : "";
            table.add(new Label(stat, Fonts.LabelStyles.smallWhiteLabel)).right();
            table.add(new Label(String.valueOf(participant.score), Fonts.LabelStyles.smallWhiteLabel)).right().row();
        }
        // The close listener sits on the whole table, so a click anywhere in the content reaches
        // it.
        table.addListener(closeListener);
        return table;
    }
}
