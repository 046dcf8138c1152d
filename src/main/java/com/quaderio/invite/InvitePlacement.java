/*
 * Invite placements; the public name field holds a lowercase key, unlike name(), which returns the
 * constant.
 */
package com.quaderio.invite;

public enum InvitePlacement {
    FB_CONNECT("fb_connect"), LOGIN_EMAIL("login_email"), MISS_OUT("miss_out"), REGISTER_EMAIL("register_email"), REGISTER_FB("register_fb");

    public final String name;

    InvitePlacement(String name) {
        this.name = name;
    }
}
