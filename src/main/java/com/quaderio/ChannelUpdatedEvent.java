package com.quaderio;

import com.quaderio.parties.models.Party;

/**
 * Posted when the party shown on a channel has changed; party is null when the channel shows none.
 */
public class ChannelUpdatedEvent extends Event {
    public final String channelId;
    public final Party party;

    public ChannelUpdatedEvent(String channelId, Party party) {
        this.channelId = channelId;
        this.party = party;
    }
}
