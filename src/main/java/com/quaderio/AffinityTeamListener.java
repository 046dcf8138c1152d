/*
 * Callback that receives the PartySelection and affinity when an affinity team is picked.
 */
package com.quaderio;

public interface AffinityTeamListener {
    public void onTeamSelected(PartySelection winningStore, Element selectedAffinity);
}
