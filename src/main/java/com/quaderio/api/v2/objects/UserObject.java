/*
 * Carries a user's public identity (id, name, type, avatar, profile, followers and party
 * properties) in a form Moshi writes under the annotated keys. The admin and leader fields are
 * transient, so Java serialization leaves them out, and Moshi skips transient fields as well.
 * Instances come from a raw GdxMap through the deprecated fromMap, or from a User through
 * fromUser. Both of those paths use the full constructor, which always creates a new Followers.
 * equals and hashCode cover all nine fields.
 */
package com.quaderio.api.v2.objects;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.JsonCodecs;
import com.quaderio.Throwables;
import com.quaderio.user.Followers;
import com.quaderio.user.Profile;
import com.quaderio.user.User;
import com.quaderio.user.UserPartyProperties;
import com.quaderio.util.Json;

import java.io.IOException;
import java.io.Serializable;

public class UserObject implements Serializable {
    public final transient boolean admin;
    @com.squareup.moshi.Json(name = "avatar")
    public AvatarObject avatar;
    @com.squareup.moshi.Json(name = "id")
    public final String id;
    @com.squareup.moshi.Json(name = "name")
    public String name;
    public final transient PlayerMonsterObject leader;
    @com.squareup.moshi.Json(name = "type")
    public final String type;
    @com.squareup.moshi.Json(name = "profile")
    public Profile profile;
    @com.squareup.moshi.Json(name = "followers")
    public final Followers followers;
    @com.squareup.moshi.Json(name = "parties")
    public final UserPartyProperties parties;


    @Deprecated
    public static UserObject fromMap(final GdxMap<String, Object> map) {
        // AvatarObject.fromMap returns null when given null, so a null avatar entry gives a null
        // avatar.
        AvatarObject avatarObject = AvatarObject.fromMap(map.g("avatar"));
        GdxJson gdxJson = new GdxJson();
        gdxJson.a(true);

        final PlayerMonsterObject leader;
        // Each optional section is read only when the map.a check on its key passes; otherwise the
        // field is null.
        if (map.a("leader")) {
            leader = gdxJson.b(PlayerMonsterObject.class, map.g("leader"));
        } else {
            leader = null;
        }

        Profile profile;
        // The profile is re-encoded with Json and then checked by JsonCodecs.checkSerializable. An
        // IOException here is printed and the profile set to null, so a bad profile does not stop
        // the rest of the user from being built.
        try {
            if (map.a("profile")) {
                profile = JsonCodecs.checkSerializable(Profile.class, new Json().a(map.g("profile")));
            } else {
                profile = null;
            }
        } catch (IOException e) {
            profile = null;
            Throwables.printStackTrace(e);
        }


        final UserPartyProperties parties;
        if (map.a("parties")) {
            // Parties are passed straight from the map value to checkSerializable, without the
            // Json round trip used for the profile.
            parties = JsonCodecs.checkSerializable(UserPartyProperties.class, map.g("parties"));
        } else {
            parties = null;
        }


        final String type = map.i("type");
        final boolean admin = map.c("admin");

        // Followers are not read from the map; the constructor supplies a new Followers.
        return new UserObject(map.i("id"), map.i("name"), avatarObject, leader, type, profile, parties, admin);
    }

    public static UserObject fromUser(final User user) {
        // A user built locally has a null leader, profile and parties; its name comes from the
        // login.
        return new UserObject(user.userId, user.getLogin(), AvatarObject.fromUser(user), null, user.getType(), null, null, user.isAdminUser());
    }

    /**
     * Leaves every field null and admin false, including followers, whereas the full constructor
     * always creates followers. A no-argument instance therefore never equals a constructed one.
     */
    public UserObject() {
        this.admin = false;
        this.avatar = null;
        this.id = null;
        this.name = null;
        this.leader = null;
        this.type = null;
        this.profile = null;
        this.followers = null;
        this.parties = null;
    }

    public UserObject(final String id, final String name, final AvatarObject avatar, final PlayerMonsterObject leader,
                      final String type, final Profile profile, final UserPartyProperties parties, final boolean admin) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.leader = leader;
        this.type = type;
        this.profile = profile;
        this.admin = admin;
        this.parties = parties;
        this.followers = new Followers();
    }

    /**
     * Compares against the literal "player"; a null type counts as not a player.
     */
    public boolean isPlayer() {
        return type != null && type.equals("player");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final UserObject that = (UserObject) o;

        if (admin != that.admin) {
            return false;
        }
        if (followers != null ? !followers.equals(that.followers) : that.followers != null) {
            return false;
        }
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        // PlayerMonsterObject does not override equals, so leaders match only when they are the
        // same instance or both null.
        if (leader != null ? !leader.equals(that.leader) : that.leader != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (parties != null ? !parties.equals(that.parties) : that.parties != null) {
            return false;
        }
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) {
            return false;
        }
        return profile != null ? profile.equals(that.profile) : that.profile == null;

    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals. admin seeds the result as 1 or 0, and each field is
        // then folded in with 31, with null contributing 0.
        int result = (admin ? 1 : 0);
        result = 31 * result + (followers != null ? followers.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (leader != null ? leader.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (parties != null ? parties.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        return result;
    }
}
