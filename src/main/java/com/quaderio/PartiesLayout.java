/*
 * Shows the current party's name in a table at the top of the overlay content. setParty and
 * setPartyState rebuild it; calls made before buildContent only store the value until the first
 * build.
 */
package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.parties.models.Party;

/**
 * Overlay layout showing the name of the current party, if any.
 */
public class PartiesLayout extends BaseLayout {
    private final AppContext session;
    private Party party;
    private PartyState partyState;
    private LayoutTable partyTable;

    public PartiesLayout(AppContext session) {
        this.session = Preconditions.checkNotNull(session);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        partyTable = new LayoutTable();
        content.add(partyTable).expand().top();
        rebuild();
    }

    public void setParty(Party party) {
        this.party = party;
        rebuild();
    }

    public void setPartyState(PartyState state) {
        this.partyState = state;
        rebuild();
    }

    private void rebuild() {
        // The table exists only after buildContent, so earlier setters return here.
        if (partyTable == null) {
            return;
        }
        partyTable.clearChildren();
        // The table is hidden with no party; a party without a name shows an empty, visible table.
        partyTable.setVisible(party != null);
        if (party != null && party.getName() != null) {
            partyTable.add(new Label(party.getName(), UiStyles.simpleLabelStyle(28, UiStyles.white)));
        }
    }
}
