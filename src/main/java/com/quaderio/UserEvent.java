/*
 * Event carrying one user object, which is stored through Preconditions.copy at construction.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;

public class UserEvent extends Event {
    public final UserObject user;

    public UserEvent(final UserObject user) {
        super();
        this.user = Preconditions.copy(user);
    }
}
