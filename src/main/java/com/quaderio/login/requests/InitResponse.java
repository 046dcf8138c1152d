/*
 * Result of the init call, read from public fields: the s3 string, the user's profile, inventory,
 * Spotify credentials, gender and login name.
 */
package com.quaderio.login.requests;

import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIResponse;
import com.quaderio.user.Credentials;
import com.quaderio.user.Profile;

public class InitResponse extends APIResponse {
    public String s3;
    public Profile userProfile;
    public ServerInventory inventory;
	public Credentials.SpotifyCredentials spotifyCredentials;

    public String gender;
    public String login;
}
