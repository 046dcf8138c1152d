/*
 * Serializable record of device and client details. The constructor fills in only the screen size
 * and leaves the other public fields unset.
 */
package com.quaderio.api;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.Gdx;

import java.io.Serializable;

public class ClientInfo implements Serializable {

	public ObjectMap<String, String> properties;
	public String device_id;
	public String client_version;
	public String manufacturer;
	public String model;
	public int audio_sample_rate;
	public int screen_width;
	public int screen_height;

	public ClientInfo() {
		this.captureScreenSize();
	}

	private void captureScreenSize() {
		// Without a graphics context both sizes stay 0.
		if (Gdx.graphics != null) {
			this.screen_width = Gdx.graphics.getWidth();
			this.screen_height = Gdx.graphics.getHeight();
		}
	}
}
