/*
 * Represents a user identified by an interned userId, and bases equality and hashCode on that id
 * alone. Natural ordering is by lastSeenTime, with the most recently seen first. The inventory is
 * stored as a deep copy and created empty when first needed. fromUserObject builds a user from an
 * API object, and copy makes an independent inventory while sharing profile and room references.
 */
package com.quaderio.user;

import com.quaderio.App;
import com.quaderio.Copyable;
import com.quaderio.InventoryFactory;
import com.quaderio.Preconditions;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.settings.PlaceManager;
import com.quaderio.util.Gender;

import java.io.Serializable;

/**
 * A bean that provides an ID and allows for a name to be associated correctly
 */
public class User implements Copyable, Serializable, Comparable {
    public static final String TYPE_AVATAR = "avatar";
    public static final String TYPE_PLAYER = "player";
    public static final String TYPE_MODERATOR = "moderator";
    public static final String TYPE_ARTIST = "artist";

    private static final long serialVersionUID = -4664187297306542660L;
    public final String userId;
    public String fbId;
    public String fbName;
    public String location;
    public PlaceManager.RoomInfo room;
    protected long lastSeenTime;
    private ServerInventory inventory;
    private Gender gender = Gender.NEUTRAL;
    private String login;
    private int pr;
    private boolean adminUser;
    private Profile profile;
    /**
     * A new user is a player unless setType changes it.
     */
    private String type = TYPE_PLAYER;

    @Override
    public Object copyAsObject() {
        return copy();
    }

    @Override
    public int compareTo(Object user) {
        // The argument is cast to User, so passing any other type throws ClassCastException.
        return compareLastSeen((User) user);
    }

    public static User fromUserObject(final UserObject userObject) {
        // The constructor stamps lastSeenTime with the current time. setInventory then deep-copies
        // the inventory converted from the avatar, and takes its gender when it has one.
        final User user = new User(userObject.id);
        user.setLogin(userObject.name);
        user.setInventory(InventoryFactory.fromAvatar(userObject.avatar));
        user.setProfile(userObject.profile);
        user.adminUser = userObject.admin;
        return user;
    }

    public User() {
        // Leaves userId null and lastSeenTime 0; hashCode returns 0 for a null id.
        this.userId = null;
    }

    public User(final String userId) {
        // A null id is rejected. The id is interned, and lastSeenTime starts at the current time.
        this.userId = Preconditions.checkNotNull(userId).intern();
        lastSeenTime = System.currentTimeMillis();
    }

    public int compareLastSeen(final User other) {
        // Sorts in descending order. With this at 100 and other at 200, it returns 1, so this user
        // sorts after the one seen more recently.
        if (other.lastSeenTime > lastSeenTime) {
            return 1;
        } else if (other.lastSeenTime < lastSeenTime) {
            return -1;
        }
        return 0;
    }

    public User copy() {
        final User copy = new User(userId);
        // The inventory is deep-copied, but profile and room are the same objects as in the
        // original. lastSeenTime overwrites the time stamped by the constructor.
        copy.inventory = inventory.deepCopy();
        copy.lastSeenTime = lastSeenTime;
        copy.login = Preconditions.checkNullable(login);
        copy.gender = this.gender;
        copy.adminUser = this.adminUser;
        copy.profile = this.profile;
        copy.type = this.type;
        copy.room = this.room;
        copy.fbId = this.fbId;
        copy.fbName = this.fbName;
        copy.location = this.location;
        copy.pr = this.pr;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        boolean valid = false;
        if (obj instanceof User) {
            User other = (User) obj;
            // Only the ids are compared; login, type and inventory are ignored.
            valid = other.userId.equals(this.userId);
        }

        return valid;
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    public ServerInventory getEquippedInventory() {
        ServerInventory original = getInventory();
        // Builds a new inventory holding deep copies of just the equipped items, leaving the
        // stored inventory unchanged.
        ServerInventory equippedInventory = new ServerInventory();

        for (ServerInventory.ServerItem item : original.items) {
            if (item.equipped) {
                equippedInventory.items.add(item.deepCopy());
            }
        }

        return equippedInventory;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public ServerInventory getInventory() {
        // An empty inventory is created on first use, so this never returns null.
        if (inventory == null) {
            inventory = new ServerInventory();
        }

        return inventory;
    }

    public void setInventory(Inventory inv) {
        // Converts the inventory through InventoryFactory with flag true, then stores it through
        // the ServerInventory overload.
        setInventory(InventoryFactory.toServerInventory(inv, true));
    }

    public void setInventory(ServerInventory inv) {
        if (inv == null) {
            throw new NullPointerException("Inventory must not be null");
        }

        // A deep copy is stored, so later changes to the caller's inventory do not reach this
        // user. Gender changes only when the inventory carries one.
        this.inventory = inv.deepCopy();
        if (inv.gender != null) {
            this.setGender(inv.gender);
        }
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public int getPr() {
        return pr;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAdminUser() {
        return adminUser;
    }

    public boolean isCurrentUser() {
        User currentUser = App.getModules().getCurrentUser();
        // Returns false when no current user is set; otherwise it compares ids.
        return currentUser != null && userId.equals(currentUser.userId);
    }

    public boolean hasRoom() {
        return room != null;
    }

    public void clearInventory() {
        // The next getInventory call replaces the null with an empty inventory.
        inventory = null;
    }

    @Override
    public String toString() {
        // For example, login "x" and id 42 give <User login='x' id=42/>.
        return "<User login='" + login + "' id=" + userId + "/>";
    }
}
