/*
 * Network message pairing a channel id with a payload typed as Object, both fixed at construction.
 */
package com.quaderio.vw.channels.net;

import com.quaderio.vw.net.NetworkMessage;

public class ChannelSendMessage extends NetworkMessage {
	private final String channelId;
	private final Object data;

	public ChannelSendMessage(String channelId, Object data) {
		this.channelId = channelId;
		this.data = data;
	}
}
