/*
 * Network message carrying one chat text in its public message field.
 */
package com.quaderio.vw.chat;

import com.quaderio.vw.net.NetworkMessage;

public class ChatMessage extends NetworkMessage {
	public String message;
}
