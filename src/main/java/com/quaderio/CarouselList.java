/*
 * A scroll container that keeps its pages in one LayoutTable and, each frame in a(delta), settles
 * on one page. It handles four cases: a waiting scrollToIndex request, a running snap animation, a
 * strong fling that scrolls freely, or a nearest-page snap chosen by snapBy. ak() computes end
 * padding from the first and last page and sets the starting position. clampOverscroll lets r pass
 * f_() or Y() by only a third of the excess. Index and offset changes reach a single
 * ScrollListener through notifyListeners, which runs every frame and after each snapBy.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;

public class CarouselList extends ScrollContainer {
    private boolean initialized;
    private final LayoutTable table;
    private int selectedIndex;
    private boolean clampToEnds;
    private float snapDuration;
    private float defaultSnapDuration;
    private final float flickDecay;
    private final boolean flickSensitive;

    /**
     * Distance from the position where a snap starts to its target; each snap's target is
     * snapStart minus this.
     */
    private float snapDelta;

    private ScrollListener listener;
    private float lastReportedOffset;
    private int lastReportedIndex;
    private float leadingPad;
    private float trailingPad;

    /**
     * snapStart and snapTarget are the two ends of the current snap; snapRemaining counts down
     * from snapDuration.
     */
    private float snapStart;
    private float snapTarget;
    private float snapRemaining;
    private float lastOffset;
    private boolean snapping;

    /**
     * Integer.MIN_VALUE means no request is waiting; any other value is an index already clamped
     * by scrollToIndex.
     */
    private int pendingIndex = Integer.MIN_VALUE;

    public interface ScrollListener {
        public void onIndexChanged(int index);

        public void onOffsetChanged(float offset);
    }

    /**
     * Creates a new snapping carousel list.
     */
    public CarouselList() {
        this(0.5f);
    }

    /**
     * Creates a new snapping carousel list.
     *
     * @param snapDuration The snapping duration
     */
    public CarouselList(float snapDuration) {
        this(snapDuration, 1f, false);
    }

    /**
     * Creates a new snapping carousel list.
     *
     * @param snapDuration The snapping duration
     * @param flickDecay   How quickly the flick velocity decays to allow the snap point to dominate. Set to > 1 for a classic slow down, or below 1 to accelerate the slow down.
     */
    public CarouselList(float snapDuration, float flickDecay) {
        this(snapDuration, flickDecay, false);
    }

    /**
     * Creates a new snapping carousel list.
     *
     * @param snapDuration    The snapping duration
     * @param flickDecay      How quickly the flick velocity decays to allow the snap point to dominate. Set to > 1 for a classic slow down, or below 1 to accelerate the slow down.
     * @param flickSensitive  Whether a flick moves the snap target further
     */
    public CarouselList(float snapDuration, float flickDecay, boolean flickSensitive) {
        // The value of ah() is cast to LayoutTable. snapDuration and defaultSnapDuration both
        // start at the given value.
        super(new LayoutTable());

        table = (LayoutTable) ah();
        this.snapDuration = this.defaultSnapDuration = snapDuration;
        this.flickDecay = flickDecay;
        this.flickSensitive = flickSensitive;

        b(false, true);
        w(20f);
        a(false, false);
        e(false);
        d(false);
        x(2f);
    }

    /**
     * Left empty, so the superclass's y(delta) does nothing for this list.
     */
    @Override
    protected void y(float delta) {
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        if (x && !aN()) {
            // Caps the step at 0.05, so a long frame of, say, 0.2 advances snaps and flings as if
            // only 0.05 had passed.
            float deltaSeconds = Math.min(delta, 0.05f);

            // Runs once, placing r at childOffset(0) when there is a child; it is skipped while a
            // scrollToIndex request waits.
            if (!aj() && pendingIndex == Integer.MIN_VALUE && !initialized && !aN()) {
                if (table.b().size > 0) {
                    r = childOffset(0);
                }
                initialized = true;
            }

            A = r;

            if (!aj()) {
                if (pendingIndex != Integer.MIN_VALUE) {
                    // Snap to the requested index
                    float offset = childOffset(pendingIndex);
                    // Example: A 300 and a target offset of 500 give snapDelta -200, so snapTarget
                    // is 500. r is not moved in this frame; the snapping branch starts the easing
                    // on the next frame.
                    snapDelta = A - offset;
                    selectedIndex = pendingIndex;

                    snapStart = A;
                    snapTarget = snapStart - snapDelta;
                    snapRemaining = defaultSnapDuration;
                    snapDuration = defaultSnapDuration;
                    pendingIndex = Integer.MIN_VALUE;
                    snapping = true;
                } else if (snapping) {
                    // percent falls from 1 to 0: with snapDuration 0.5 and 0.1 elapsed it is 0.8.
                    // snapping stays true after snapRemaining reaches 0 and is cleared only while
                    // aj() holds.
                    snapRemaining = Math.max(0, snapRemaining - deltaSeconds);

                    float percent = snapRemaining / snapDuration;
                    r = Easing.snapCurve.apply(snapTarget, snapStart, percent);
                } else if (u > 0f) {
                    // deltaX comes from -y/2 scaled by flingCurve at the fraction u/t. If its size
                    // is below 2000, the list snaps to the page nearest the flung position;
                    // otherwise it scrolls freely by deltaX per second.
                    float percent = u / t;
                    float deltaX = -y / 2 * Easing.flingCurve.apply(percent);
                    // Don't snap if we exceeded velocity
                    if (Math.abs(deltaX) < 2_000) {
                        clampOverscroll();
                        snapBy(deltaX);
                        r = A;
                        snapRemaining = defaultSnapDuration;
                        snapDuration = defaultSnapDuration;
                        snapStart = A;
                        snapTarget = snapStart - snapDelta;
                        snapping = true;
                    } else {
                        // Example: deltaX 3000 at deltaSeconds 0.05 moves 150. With flickDecay 2,
                        // u drops by 0.1 per capped frame. Once u reaches 0, y is zeroed and the
                        // last branch snaps.
                        float target = r + deltaX * deltaSeconds;
                        // Ensures that if we overscroll we're not going back for more until we're settled again
                        if (r > f_() || r < Y()) {
                            u = 0f;
                        }
                        r = target;
                        clampOverscroll();
                        u -= deltaSeconds * flickDecay;
                        if (u <= 0f) {
                            y = 0f;
                        }
                    }
                } else {
                    // Nothing is pending, snapping or flung, so the nearest page is picked with no
                    // bias and a snap to it starts.
                    clampOverscroll();
                    snapBy(0);
                    r = A;
                    snapRemaining = defaultSnapDuration;
                    snapStart = A;
                    snapTarget = snapStart - snapDelta;
                    snapping = true;
                }
            } else {
                // While aj() holds, any snap is dropped and A is pulled back toward the bounds.
                // Setting initialized stops the first-frame positioning.
                initialized = true;
                snapping = false;
                clampOverscroll();
            }

            notifyListeners();
        }
    }

    /**
     * Routes plain child adds into the table, so every page takes part in layout and snapping.
     */
    @Override
    public void addActor(Actor actor) {
        addPage(actor);
    }

    public Cell<?> addPage(Actor actor) {
        return table.e(actor);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * f_() and Y() are the bounds that clampOverscroll and the fling branch test against. With
     * leadingPad 50, Y() is -50.
     */
    @Override
    public float f_() {
        return super.f_() + trailingPad;
    }

    @Override
    public float Y() {
        return -leadingPad;
    }

    @Override
    public void ak() {
        super.ak();

        Array<Actor> children = table.b();

        if (children.size >= 1) {
            Actor first = children.b(0);
            // Padding that lets the first and last page sit centered: a list H() of 400 and a
            // first page H() of 300 give leadingPad 50. Negative values stay negative unless
            // clampToEnds is set.
            leadingPad = (H() - first.H()) / 2f;

            Actor last = children.b(children.size - 1);
            trailingPad = (H() - last.H()) / 2f;

            if (clampToEnds) {
                leadingPad = Math.max(0f, leadingPad);
                trailingPad = Math.max(0f, trailingPad);
            }
        }

        // Until initialized is set, each layout repositions to page 0, or to pendingIndex when it
        // is above 0.
        if (!initialized) {
            if (table.b().size > 0) {
                r = A = childOffset(0);
            }

            // Adds the H() of every page before pendingIndex; pages of 100 and 120 add 220 for
            // index 2. pendingIndex stays set, so the next a(delta) still starts a snap to it.
            if (pendingIndex > 0) {
                int limit = Math.min(table.b().size, pendingIndex);
                for (int n = 0; n < limit; n++) {
                    A += children.b(n).H();
                }
                Actor selected = table.b().b(pendingIndex);

                if (aN()) {
                    float diff = (selected.H() - this.H()) / 2f;
                    A += diff;
                }
                r = A;
                if (listener != null) {
                    listener.onIndexChanged(pendingIndex);
                }

                initialized = true;
            }
        }
    }

    /**
     * Only records the index; the snap starts in the next a(delta). With 5 children, 9 becomes 4
     * and -3 becomes 0.
     */
    public void scrollToIndex(int index) {
        // Clamped to valid indices; ignored while there are no children.
        if (table.b().size == 0) {
            return;
        }
        pendingIndex = Math.max(0, Math.min(index, table.b().size - 1));
    }

    /**
     * Replaces any listener set earlier. Offset changes are dropped.
     */
    public void bindSelection(final PageIndicator indicator) {
        setListener(new ScrollListener() {
            @Override
            public void onOffsetChanged(float offset) {
            }

            @Override
            public void onIndexChanged(int index) {
                indicator.setPage(index);
            }
        });
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Only snaps started later use the new duration; a snap already running keeps snapDuration.
     */
    public void setSnapDuration(float snapDuration) {
        defaultSnapDuration = snapDuration;
    }

    /**
     * Example: a child I() of 600 with H() 300 in a list whose H() is 400 gives 600 + 150 - 200 =
     * 550. Returns 0 whenever aN() holds.
     */
    private float childOffset(int index) {
        if (aN()) {
            return 0f;
        }

        Actor child = table.b().b(index);
        return child.I() + child.H() / 2f - H() / 2f;
    }

    /**
     * Each value is reported only when it differs from the last one reported. lastReportedIndex
     * starts at 0, so a first selection of 0 sends no index event. The stored values advance even
     * with no listener.
     */
    private void notifyListeners() {
        if (selectedIndex != lastReportedIndex) {
            if (listener != null) {
                listener.onIndexChanged(selectedIndex);
            }
            lastReportedIndex = selectedIndex;
        }

        lastOffset = af();
        if (lastOffset != lastReportedOffset) {
            lastReportedOffset = lastOffset;
            if (listener != null) {
                listener.onOffsetChanged(lastOffset);
            }
        }
    }

    /**
     * Picks the child whose child.I() + child.H()/2 is nearest af() + H()/2 shifted by deltaX /
     * sensitivity. deltaX 600 shifts the point by 100 when flickSensitive is false and by 0.6 when
     * it is true. snapDelta is measured from the unshifted point. Ties keep the earlier child.
     */
    private void snapBy(float deltaX) {
        if (aN()) {
            return;
        }

        float sensitivity = flickSensitive ? 1000 : 6;
        float sensitiveOffset = af() + H() / 2f + deltaX / sensitivity;
        float offset = af() + H() / 2f;
        Array<Actor> children = table.b();

        int bestIndex = 0;
        float bestDistance = Float.MAX_VALUE;
        float bestDirection = Float.MAX_VALUE;
        for (int n = 0, size = children.size; n < size; n++) {
            Actor child = children.b(n);
            // Compute the child's center offset
            float childOffset = child.I() + child.H() / 2f;
            float distance = sensitiveOffset - childOffset;

            if (Math.abs(distance) < Math.abs(bestDistance)) {
                bestDirection = offset - childOffset;
                bestIndex = n;
                bestDistance = distance;
            }
        }

        selectedIndex = bestIndex;
        snapDelta = bestDirection;
        notifyListeners();
    }

    /**
     * Example: with f_() 1000 and r 1090, A becomes 1030. When r is within the bounds, A is left
     * as it was.
     */
    private void clampOverscroll() {
        if (r > f_()) {
            float offset = r - f_();
            A = f_() + offset / 3f;
        } else if (r < Y()) {
            float offset = r - Y();
            A = Y() + offset / 3f;
        }
    }
}
