/*
 * Serializable holder for an invite popup's title, banner URL, button text, code and a map of
 * extra popup values.
 */
package com.quaderio.ui.popups.invite;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.Serializable;

public class InviteData implements Serializable {
	public String title, bannerUrl, buttonText;
	public String code;
	public ObjectMap<String, Object> popup;
}
