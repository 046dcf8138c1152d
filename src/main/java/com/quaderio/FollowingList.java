/*
 * Keeps the set of user ids being followed, loaded once per start through FollowService and
 * replaced on the main thread only when the loaded set differs, which posts FollowingChangedEvent.
 * add and remove change the local set first, and they call FollowService and post FollowEvent or
 * UnfollowEvent only when the set actually changed, so repeated calls for the same id do nothing.
 * add and remove dereference the set, so they need the start callback to have run first; onStop
 * sets the set back to null.
 */
package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FollowingList extends Feature {
    /**
     * Null before the first load completes and again after onStop.
     */
    private volatile Set<String> following;

    public FollowingList(App app) {
        super(app);
    }

    public void add(String userId) {
        log.verboseFormat("add(%s)", userId);
        if (following.add(Preconditions.checkNotNull(userId))) {
            FollowService.followUser(app, userId);
            app.getEvents().post(new FollowEvent(userId));
        }
    }

    public boolean isFollowing(String userId) {
        if (following == null) {
            return false;
        }
        return following.contains(userId);
    }

    /**
     * Returns a read-only snapshot, so callers never see later changes; returns null while nothing
     * is loaded.
     */
    public Set<String> getFollowing() {
        return following != null ? Collections.unmodifiableSet(new HashSet<String>(following)) : null;
    }

    public void remove(String userId) {
        log.verboseFormat("remove(%s)", userId);
        if (following.remove(Preconditions.checkNotNull(userId))) {
            FollowService.unfollowUser(app, userId);
            app.getEvents().post(new UnfollowEvent(userId));
        }
    }

    @Override
    protected void start() {
        log.verbose("Requesting following");
        FollowService.loadFollowing(app, ids -> {
            ThreadUtils.runOnMainThread(() -> {
                if (!ObjectUtils.equal(this.following, ids)) {
                    log.verbose("Followers updated");
                    this.following = ids;
                    app.getEvents().post(new FollowingChangedEvent(ids));
                } else {
                    log.verbose("Followers unchanged");
                }
            });
        });
    }

    @Override
    protected void onStop() {
        following = null;
    }

    public static class FollowingChangedEvent extends Event {
        public final Set<String> ids;

        FollowingChangedEvent(Set<String> ids) {
            // Copied here so the event keeps the ids as they were when it was posted.
            this.ids = Collections.unmodifiableSet(new HashSet<String>(ids));
        }
    }

    public static class FollowEvent extends Event {
        public final String userId;

        FollowEvent(String userId) {
            this.userId = Preconditions.checkNotNull(userId);
        }
    }

    public static class UnfollowEvent extends Event {
        public final String userId;

        UnfollowEvent(String userId) {
            this.userId = Preconditions.checkNotNull(userId);
        }
    }
}
