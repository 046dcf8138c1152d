/*
 * Value object tying a Sticker to a host string and a UserObject, compared by all three fields.
 * Equality and hashing both treat a null field as matching only another null, so two instances
 * made with the no-argument constructor are equal.
 */
package com.quaderio.parties.models.stickers;

import com.quaderio.api.v2.objects.UserObject;

import java.io.Serializable;

/**
 * Represents a user {@link Sticker} related to the user and host
 */
public class UserSticker implements Serializable {
    public final String host;
    public final Sticker sticker;
    public final UserObject user;

    public UserSticker() {
        this.host = null;
        this.sticker = null;
        this.user = null;
    }

    public UserSticker(String host, Sticker sticker, UserObject user) {
        this.host = host;
        this.sticker = sticker;
        this.user = user;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;

        UserSticker that = (UserSticker) object;

        if (host != null ? !host.equals(that.host) : that.host != null)
            return false;
        if (sticker != null ? !sticker.equals(that.sticker) : that.sticker != null)
            return false;
        return user != null ? user.equals(that.user) : that.user == null;
    }

    @Override
    public int hashCode() {
        // Fields fold in the order host, sticker, user, with factor 31 and null counted as 0; for
        // example, all null gives 0, and only a sticker with hash 5 gives 31*5 = 155.
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + (sticker != null ? sticker.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }
}
