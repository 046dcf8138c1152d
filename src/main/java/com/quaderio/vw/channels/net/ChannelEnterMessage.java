/*
 * Network message that carries a single channel id, fixed at construction.
 */
package com.quaderio.vw.channels.net;

import com.quaderio.vw.net.NetworkMessage;

public class ChannelEnterMessage extends NetworkMessage {
	private final String channelId;

	public ChannelEnterMessage(String channelId) {
		this.channelId = channelId;
	}
}
