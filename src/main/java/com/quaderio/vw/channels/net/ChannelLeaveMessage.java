/*
 * Network message that names the channel to leave through a channelId fixed at construction.
 */
package com.quaderio.vw.channels.net;

import com.quaderio.vw.net.NetworkMessage;

public class ChannelLeaveMessage extends NetworkMessage {
	private final String channelId;

	public ChannelLeaveMessage(final String channelId) {
		this.channelId = channelId;
	}
}
