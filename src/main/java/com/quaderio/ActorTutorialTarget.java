/*
 * Points a tutorial overlay at a scene actor and relays touches made on the overlay to that
 * actor's stage. The target actor is resolved through any ActorWrapper chain once, at
 * construction; getPosition and getCenter derive a point from that actor and pass it through
 * adjustForScreen. The listener from createListener offsets and scales each overlay touch and
 * hit-tests it in the target's stage. It then forwards the press, drags and release to the actor
 * it hit, and closes the overlay when the release lands on the target. The listener reads the
 * disabled and passThrough flags as they change, and drag and release act only after a press has
 * recorded a hit.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.debug.Log;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.util.Direction;

/**
 * A tutorial target based on an actor.
 */
public class ActorTutorialTarget implements TutorialTarget {
    /**
     * May be null; the listener then uses WINDOW framing, and adjustForScreen skips both of its
     * factors.
     */
    private final BaseScreen screen;
    private final Direction direction;
    private final Actor target;
    /**
     * Extra actors whose own exact hit also counts as a press; the two shorter constructors pass
     * no direction and no extras, so this is an empty array there.
     */
    private final Actor[] extraTargets;

    /**
     * When set, touchDown declines every press, so nothing is forwarded.
     */
    private boolean disabled;
    /**
     * When set, drags are not forwarded, though presses and releases still are.
     */
    private boolean passThrough;

    /**
     * Follows a wrapper chain to the innermost actor, stopping when a wrapper returns itself.
     * Example: wrapper A unwraps to wrapper B, which unwraps to plain actor C, giving C; a null
     * actor comes back as null.
     */
    private static Actor unwrapActor(Actor targetToCheck) {
        //if it's a wrapper, further 'unwrap' the target
        if (targetToCheck instanceof ActorWrapper) {
            Actor subTarget = ((ActorWrapper) targetToCheck).unwrap();
            return subTarget == targetToCheck ? targetToCheck : unwrapActor(subTarget);
        } else {
            return targetToCheck;
        }

    }

    public ActorTutorialTarget(BaseScreen base, Actor widget) {
        this(base, widget, null);
    }

    public ActorTutorialTarget(BaseScreen base, String name, Stage stage) {
        this(base, stage.a(name), null);
    }

    /**
     * The target is stored already unwrapped, so hit tests and positions use the inner actor.
     */
    public ActorTutorialTarget(BaseScreen base, Actor widget, Direction direction, Actor... extraTargets) {
        this.screen = base;
        this.target = unwrapActor(widget);
        this.direction = direction;
        this.extraTargets = extraTargets;
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    @Override
    public Vector2 getPosition(Direction autoDirection, float notUsedRadius) {
        // With no actor there is nothing to point at, so callers get null.
        if (target == null) {
            return null;
        }
        final Vector2 position = new Vector2();
        position.f(target.I(), target.J());
        target.d(position);

        //get the center of the actor
        position.a(target.H() / 2f, target.u() / 2f);
        position.b(1.0F);
        // Each direction shifts the point by half of H() on x and/or half of u() on y; LEFT and
        // RIGHT take opposite signs, as do UP and DOWN, and diagonals combine both shifts.
        // Example: with H() at 80, LEFT adds 40 to x. A null direction leaves the point unshifted.
        if (autoDirection != null) {
            switch (autoDirection) {
                case DOWN:
                    position.y += target.u() / 2f;
                    break;
                case LEFT:
                    position.x += target.H() / 2f;
                    break;
                case RIGHT:
                    position.x -= target.H() / 2f;
                    break;
                case UP:
                    position.y -= target.u() / 2f;
                    break;
                case UP_LEFT:
                    position.x +=  target.H() / 2f;
                    position.y -=  target.u() / 2f;
                    break;
                case UP_RIGHT:
                    position.x -=  target.H() / 2f;
                    position.y -=  target.u() / 2f;
                    break;
                case DOWN_LEFT:
                    position.x += target.H() / 2f;
                    position.y += target.u() / 2f;
                    break;
                case DOWN_RIGHT:
                    position.x -= target.H() / 2f;
                    position.y += target.u() / 2f;
                    break;
            }
        }

        // Converted last, so the direction shift is scaled along with the point.
        adjustForScreen(position);

        return position;
    }

    @Override
    public ClickListener createListener(final TutorialOverlayScreen tutorialScreen) {
        return new ClickListener() {
            private final ScreenRectProvider.ScreenRect rect;
            private Actor hit;
            private final Vector2 offset = new Vector2();

            {
                // Touches are offset by a rect taken from the overlay when it is a StageScreen,
                // otherwise from this target's screen framing at depth 0 with no inset.
                final ScreenType st;
                if (screen == null) {
                    st = ScreenType.WINDOW;
                } else {
                    st = screen.getFramingType();
                }

                if(tutorialScreen instanceof StageScreen) {
                    final StageScreen ss = (StageScreen) tutorialScreen;
                    rect = App.getScreenLayout().getRect(ss.getStackDepth(), ss.getBottomInset(), ss.getFramingType());
                } else {
                    rect = App.getScreenLayout().getRect(0, 0, st);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Cleared first so that a declined or missed press leaves no actor from an earlier
                // gesture for drag and release to use.
                hit = null;

                if (disabled) {
                    return false;
                }
                //So the x and y are brought into screen space and offset by location
                x += rect.left;
                y += rect.bottom;
                Vector2 xy = new Vector2(x, y);
                // After the rect offset, the point is scaled by the screen width ratio so it can
                // be hit-tested in the target's stage.
                scaleToScreen(xy);
                x = xy.x;
                y = xy.y;

                // A target with no stage can't be hit-tested, so the press is logged and declined.
                if (target.E() == null) {
                    Log.logError("Actor is not part of a Stage, " + target);
                    return false;
                }
                final Actor possibleHit = target.E().a(x, y, true);
                // A hit on the target or any descendant counts; failing that, only an exact hit on
                // one of the extra targets does.
                if (containsActor(target, possibleHit)) {
                    hit = possibleHit;
                } else {
                    for (Actor extraTarget : extraTargets) {
                        if (extraTarget.E() != null) {
                            final Actor possibleHit2 = target.E().a(x, y, true);
                            if (extraTarget == possibleHit2) {
                                hit = possibleHit2;
                                break;
                            }
                        }
                    }
                }

                // The press is handed on in converted coordinates, and the actor found here is
                // kept for the drag and release that follow.
                if (hit != null) {
                    updateOffset(x, y);
                    hit.E().a(hit, event.q(), offset.x, offset.y, pointer, button);
                    // Consume event
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Drags are relayed only after a press that hit, and not in pass-through mode;
                // coordinates go through the same conversion as in touchDown but reach the stage
                // truncated to ints.
                if (passThrough || hit == null || hit.E() == null) {
                    return;
                }

                //So the x and y are brought into screen space and offset by location
                x += rect.left;
                y += rect.bottom;
                Vector2 xy = new Vector2(x, y);
                scaleToScreen(xy);
                updateOffset(xy.x, xy.y);
                hit.E().a(event.q(), (int) offset.x, (int) offset.y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (hit == null || hit.E() == null) {
                    return;
                }

                //So the x and y are brought into screen space and offset by location
                x += rect.left;
                y += rect.bottom;
                Vector2 xy = new Vector2(x, y);
                scaleToScreen(xy);
                x = xy.x;
                y = xy.y;
                updateOffset(x, y);
                // Only a release over the target or a descendant closes the overlay; a release
                // over an extra target or elsewhere is still forwarded but leaves the overlay
                // open.
                final Actor possibleHit = target.E().a(x, y, true);
                if (containsActor(target, possibleHit)) {
                    target.d(this);
                    tutorialScreen.close();
                }
                hit.E().b(event.q(), (int) offset.x, (int) offset.y, pointer, button);
                // Reset so the next gesture starts with no hit.
                hit = null;
            }

            // All three touch handlers share this one offset vector, so each call overwrites the
            // previous result.
            private void updateOffset(final float x, final float y) {
                offset.f(x, y);
                adjustForScreen(offset);
                // Offset ends up in screen coordinates, which the target stage's touch calls take.
                tutorialScreen.getStage().b(offset);
            }
        };
    }

    @Override
    public Vector2 getCenter() {
        if (target == null) {
            return null;
        }
        final Vector2 center = new Vector2();
        center.f(target.I(), target.J());
        target.d(center);

        center.a(target.H() / 2f, target.u() / 2f);
        adjustForScreen(center);

        return center;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    /**
     * Depth-first search through Widget children; other actor types match only by identity, and a
     * null test never matches a non-null search.
     */
    private boolean containsActor(Actor search, Actor test) {
        //If they're the same, we got it
        if (search == test) {
            return true;
        }

        //Iterate through all the children and check them
        if (search instanceof Widget) {
            for (Actor a : ((Widget) search).getChildren()) {
                if (containsActor(a, test)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both are no-ops for actor targets.
     */
    @Override
    public void reset() {

    }

    @Override
    public void dispose() {

    }

    /**
     * If an actor is a wrapper for an internal target, implement this interface to ensure that clicks events are sent to the internal actors
     */
    public interface ActorWrapper {
        Actor unwrap();
    }

    /** Convert window position to screen position */
    private void adjustForScreen(Vector2 position) {
        // Example: a stage width of 960 against a window width of 1280 gives a factor of 0.75; a
        // screen that isn't a StageScreen keeps 1.
        float adjustment = 1f;
        final ScreenRectProvider.ScreenRect base = App.getScreenLayout().getRect(0, 0, ScreenType.WINDOW);
        if (screen instanceof StageScreen) {
            final StageScreen ss = (StageScreen) screen;
            final ScreenRectProvider.ScreenRect rect = App.getScreenLayout().getRect(ss.getStackDepth(), ss.getBottomInset(), ss.getFramingType());

            adjustment = (float) rect.stageWidth / base.stageWidth;
        }
        position.b(adjustment);

        //Offset for wider fullscreen
        if (screen != null && screen.getFramingType() == ScreenType.FULL_SCREEN) {
            // Full-screen framing adds a second factor, layout width over base width.
            adjustment = (float) App.getLayoutWidth(screen.getFramingType()) / App.getBaseWidth();
            position.e(adjustment);
        }
    }

    /**
     * Converts the absolute coordinate found to one usable for actors
     */
    private void scaleToScreen(final Vector2 xy) {
        // Uses the same width ratio as adjustForScreen but never the full-screen factor.
        float adjustment = 1f;
        final ScreenRectProvider.ScreenRect base = App.getScreenLayout().getRect(0, 0, ScreenType.WINDOW);
        if (screen instanceof StageScreen) {
            final StageScreen ss = (StageScreen) screen;
            final ScreenRectProvider.ScreenRect rect = App.getScreenLayout().getRect(ss.getStackDepth(), ss.getBottomInset(), ss.getFramingType());

            adjustment = (float) rect.stageWidth / base.stageWidth;
        }
        xy.e(adjustment);
    }
}
