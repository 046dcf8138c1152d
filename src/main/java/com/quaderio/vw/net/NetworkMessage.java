/*
 * Base network event carrying client and room ids and a locale. statusCode is transient, so
 * serialization skips it.
 */
package com.quaderio.vw.net;

import com.quaderio.Event;

import java.io.Serializable;

public abstract class NetworkMessage extends Event implements Serializable {
	private static final long serialVersionUID = -9050332622142791589L;
	public String clientId;
	public String roomId;
	public transient int statusCode;
	public String locale = "en";
}
