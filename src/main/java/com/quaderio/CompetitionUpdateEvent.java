package com.quaderio;

/**
 * Events about competitions.
 */
public final class CompetitionUpdateEvent {
    private CompetitionUpdateEvent() {
    }

    /** Posted when a competition has changed on the server. */
    public static class Updated extends Event {
        public final String competitionId;

        public Updated(String competitionId) {
            this.competitionId = competitionId;
        }
    }
}
