/*
 * Wraps another RenderSorter and reuses its last sorted list until something changes. Each
 * sortEntities call first checks every entity that has a view for movement and for a change from
 * hidden to visible. The delegate sorts again only when one of those checks, or an add or remove,
 * has set the dirty flag. Per-view baselines in lastPositions are filled by addRenderable and
 * dropped by removeRenderable, so a view must be added before it is sorted.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;
import com.quaderio.app.AppUtils;
import com.quaderio.vw.general.Position;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link RenderSorter} that caches the provided sorting result until it detects that it is dirty.
 *
 */
public class CachingRenderSorter implements RenderSorter {
    private final RenderSorter delegate;

    /**
     * Views seen hidden on an earlier call. A view that turns visible again is removed from this
     * set and dirties the cache, while turning hidden only records it here.
     */
    private final Set<ViewComponentSet> trackedViews = new HashSet<ViewComponentSet>();
    /**
     * Keyed by view identity, not equals. Each value is the snapshot taken from p.c() when the
     * view is added, and is updated through i when the movement check trips.
     */
    private final IdentityMap<ViewComponentSet, Vector3> lastPositions = new IdentityMap<ViewComponentSet, Vector3>();

    /**
     * Reused result array: callers get the same object every call, and its contents are
     * overwritten whenever a re-sort happens.
     */
    private final Array<Entity> cached = new Array<Entity>();
    /**
     * Starts true so the first call always asks the delegate to sort.
     */
    private boolean dirty = true;

    public CachingRenderSorter(final RenderSorter delegate) {
        if (delegate == null) {
            throw new NullPointerException("RenderSorter must not be null");
        }

        this.delegate = delegate;
    }

    @Override
    public Array<Entity> sortEntities(Entity[] entities) {
        for (final Entity entity : entities) {
            final ViewComponentSet view = entity.view;
            if (view == null) {
                // Nothing to test without a view
                continue;
            }

            // Ensure that the position hasn't changed
            final Vector3 lastPosition = lastPositions.get(view);
            final Position position = entity.position;
            // The threshold is 1/16, or 0.0625. Only when f on the current position returns more
            // than this is the cache dirtied and the baseline refreshed through i. Smaller values
            // leave both unchanged.
            if (lastPosition.f(position) > 1f / 16) {
                dirty = true;
                lastPosition.i(position);
            }

            // Track visibility changes
            if (view.isVisible()) {
                if (trackedViews.remove(view)) {
                    dirty = true;
                }
            } else {
                trackedViews.add(view);
            }
        }

        if (dirty) {
            // Fill up the array once if we are dirty
            cached.clear();
            // The delegate still receives the full entity array, including entities without a
            // view; its result is copied element by element into the cached array.
            cached.addAll(delegate.sortEntities(entities));
            dirty = false;
        }

        // Use the same array every time
        return cached;
    }

    @Override
    public void addRenderable(final ViewComponentSet renderable) {
        dirty = true;
        Position p = renderable.getComponent(Position.class);
        if (p == null) {
            AppUtils.logNonFatal(new IllegalStateException("Cannot add a View without a Position, view=" + renderable + " entity=" + renderable.getEntity()));
            // A view without a Position is reported as non-fatal and its entity is given a new
            // Position, so a baseline can always be stored below.
            renderable.getEntity().addComponent(Position.class, p = new Position());
        }
        lastPositions.put(renderable, p.c());
        delegate.addRenderable(renderable);
    }

    @Override
    public void removeRenderable(final ViewComponentSet renderable) {
        // Removing forces a re-sort and drops the baseline before the delegate is told.
        dirty = true;
        lastPositions.remove(renderable);
        delegate.removeRenderable(renderable);
    }
}
