package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.entity.AnimatedMover;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.map.MapDirection;
import com.quaderio.vw.util.HorizontalDirection;

public class EntityMovement {
    public static void moveAlongPath(MapComponent map, Entity mover, Entity target, AnchorPoint anchor, boolean transitionImmediately) {
        final Array<ActionBehavior> steps;
        if (transitionImmediately) {
            stopIfMoving(map, mover);


            // DO NOT PLAY TRANSITION
            steps = new Array<>();
            // The snap puts the mover straight at the anchor with a zero-length move and skips
            // pathing.
            final Vector3 position = target.get(Position.class).cpy().add(anchor.position);
            steps.add(new MoveToAction(position.x, position.y, position.z, 0));
            steps.add(new AnimationAction(anchor.getKey(), anchor.kind, true));
        } else {

            //Get the mover's initial position
            final Vector3 startPos = mover.get(Position.class);
            final AnimatedMover animatedMover = mover.get(AnimatedMover.class);

            //Where the start of the transition is
            final Vector3 approach = AnchorPointSet.getApproachPosition(startPos, target, anchor);
            final Vector3 approachSnapped = map.map.snapToMesh(approach);
            //Target pos that we will be lerping to during the transition
            final Vector3 targetPos = target.get(Position.class).cpy().add(anchor.position);
            //Closest point of the navmesh to the mover's approach position
            final Vector3 start = findNearestApproach(map, mover);


            // An unreachable approach aborts silently and leaves the mover's current action
            // untouched.
            final Array<Vector3> path = map.map.findPathPoints(start, approachSnapped, animatedMover.getPathFindingConfig());
            if (path == null) {
                return;
            }
            steps = buildPathSteps(map, startPos, path, animatedMover);

            if (mover.has(LocalPlayer.class)) {
                // For the local player, when the move completes the mover is redirected to the
                // actual reported position.
                final MoveRequest move = new MoveRequest(targetPos) {
                    @Override
                    public void onMoveUpdate(boolean completed, Vector3 actual) {
                        if (completed) {
                            EntityMovement.moveToPoint(map, mover, actual);
                        }
                    }
                };
                steps.insert(0, new PositionEventAction(target.id, move));
                steps.add(move);
            }

            // An anchor above the approach point is reached by the ghost hop; one at or below it
            // is walked to.
            if (targetPos.y > approachSnapped.y) {
                steps.addAll(buildStepsToTarget(approachSnapped, targetPos, anchor));
            } else {
                final Array<Vector3> path2 = new Array<>();
                path2.add(targetPos);
                appendSteps(approachSnapped, path2, animatedMover, steps);
                steps.add(new AnimationAction(anchor.getKey(), anchor.kind, true));
            }

        }

        // The attachment is made only after every movement step has finished.
        steps.add(new RunnableAction(() -> mover.get(AnchorAttachment.class).attach(target.get(AnchorPointSet.class), anchor)));
        mover.get(ActionComponent.class).setAction(new SequenceAction(steps));
    }

    public static Array<ActionBehavior> buildStepsToTarget(Vector3 startPos, Vector3 targetPos, AnchorPoint anchor) {
        final Array<ActionBehavior> steps = new Array<>();

        if (anchor.ghostName != null) {
            steps.add(new AnimationAction(anchor.ghostName, anchor.kind, true));
        }

        // Ghost timing in seconds: wait 0.3, move for 0.3, then wait 0.5, for 1.1 s in total.
        final float DELAY_START_GHOST = 0.3f;
        final float TRANSITION = 0.3f;
        final float DELAY_REAL = 0.5f;

        steps.add(new DelayAction(DELAY_START_GHOST));
        steps.add(new MoveToAction(targetPos.x, targetPos.y, targetPos.z, TRANSITION));
        steps.add(new DelayAction(DELAY_REAL));

        return steps;
    }

    static class MovePlan {
        private Array<ActionBehavior> steps;
        private Vector3 destination;

        private MovePlan() {
        }
    }

    /**
     * Builds the steps to leave the current anchor. It returns no steps and a null destination
     * when the mover is not attached.
     */
    public static MovePlan planMove(MapComponent map, Entity mover) {
        final MovePlan output = new MovePlan();
        final Array<ActionBehavior> steps = new Array<>();
        output.steps = steps;

        final AnchorAttachment anchorAttachment = mover.get(AnchorAttachment.class);
        final AnimatedMover animatedMover = mover.get(AnimatedMover.class);
        if (anchorAttachment == null || animatedMover == null || anchorAttachment.getAnchor() == null) {
            return output;
        }

        final Vector3 nearestApproach = findNearestApproach(map, mover);

        //Take attachment off
        steps.add(new RunnableAction(() -> anchorAttachment.detach()));
        // A mover above the ground is moved off with the ghost hop; one on the ground walks off.
        if (anchorAttachment.getComponent(Position.class).y > 0) {
            //Play ghost transition if hovering
            steps.add(new AnimationAction(anchorAttachment.getAnchorPoint().label, animatedMover.defaultState, null, true));

            final float DELAY_START_GHOST = 0.3f;
            final float TRANSITION = 0.3f;
            final float DELAY_REAL = 0.5f;

            steps.add(new DelayAction(DELAY_START_GHOST));
            steps.add(new MoveToAction(nearestApproach.x, nearestApproach.y, nearestApproach.z, TRANSITION));
            steps.add(new DelayAction(DELAY_REAL));
            // The destination is set only in the ghost branch. The walking branch leaves it null,
            // so buildPathSteps ignores its steps.
            output.destination = nearestApproach;
        } else {
            //Walk from object to nearest approach
            final Array<Vector3> path = new Array<>(new Vector3[]{nearestApproach});
            appendSteps(mover.get(Position.class), path, animatedMover, steps);
        }

        return output;
    }

    /**
     * Returns a nav-mesh point to start pathing from: the anchor's approach point when the mover
     * is attached, else the mover's own position projected to the ground.
     */
    public static Vector3 findNearestApproach(MapComponent map, Entity mover) {
        //Closest point of the navmesh to the mover's approach position
        Vector3 start = mover.get(Position.class).cpy();
        final AnchorAttachment anchorAttachment = mover.get(AnchorAttachment.class);
        final AnimatedMover animatedMover = mover.get(AnimatedMover.class);

        if (anchorAttachment != null && animatedMover != null && anchorAttachment.getAnchor() != null) {
            AnchorPoint anchorPoint = anchorAttachment.getAnchorPoint();
            final Vector3[] approachPoints = anchorPoint.approachPoints;
            if (approachPoints != null && approachPoints.length > 0) {
                // Pick one of the anchor's approach points
                final Vector3 anchorBase = anchorAttachment.getAnchor().getEntity().get(Position.class).cpy().add(anchorPoint.position);
                Vector3 approachPoint = approachPoints[0];
                float closestDistance = anchorBase.cpy().add(approachPoint).e(start);
                for (int i = 1; i < approachPoints.length; i++) {
                    final float distance = anchorBase.cpy().add(approachPoints[i]).e(start);
                    if (distance < closestDistance) {
                        approachPoint = approachPoints[i];
                        closestDistance = distance;
                    }
                }

                start = anchorAttachment.getAnchor().getEntity().get(Position.class).cpy();
                start.add(anchorPoint.position);
                start.add(approachPoint);
                // Snapped at y = 0, so the result lies on the ground plane of the mesh.
                start.y = 0;
                start = map.map.nearestPoint(start.x, 0, start.z);
            } else {
                start = anchorAttachment.getAnchor().getEntity().get(Position.class).cpy().add(anchorAttachment.getAnchorPoint().position);
                start = map.map.nearestPoint(start.x, 0, start.z);
            }
        } else {
            start = map.map.nearestPoint(start.x, 0, start.z);
        }
        return start;
    }

    /** Traverses points on a pathfinding route by steps
     *
     * @param map MapComponent to act upon
     * @param startPos Initial position for first step
     * @param path Points on path to traverse in order
     * @param animatedMover Associated animate mover component
     * @return Array of action behaviors generated on the path for the entity to traverse on
     */
    public static Array<ActionBehavior> buildPathSteps(MapComponent map, Vector3 startPos, Array<Vector3> path, AnimatedMover animatedMover) {
        final Array<ActionBehavior> output = new Array<>();
        MovePlan plan = planMove(map, animatedMover.getEntity());
        // Detach steps are used only with a destination, and then pathing continues from that
        // destination.
        if (plan.destination != null && plan.steps.size > 0) {
            output.addAll(plan.steps);
            //Use our destination and do the rest of the pathing from there
            startPos = plan.destination;
        }
        appendSteps(startPos, path, animatedMover, output);
        return output;
    }

    /**Gets associated movement animation from the AnimatedMover config for a given map direction
     *
     * @param mover AnimatedMover entity component to check
     * @param direction MapDirection to check if proper animation exists for
     * @return String name of animation to play for given direction, or regular walk cycle if not found
     */
    public static String walkAnimationFor(AnimatedMover mover, MapDirection direction) {
        return isVertical(direction) && mover.hasWalkVertical() ? mover.walkVertical
                : isHorizontal(direction) && mover.hasWalkHorizontal() ? mover.walkHorizontal
                : mover.walk;
    }

    public static boolean isHorizontal(MapDirection direction) {
        return direction == MapDirection.EAST || direction == MapDirection.WEST;
    }

    public static boolean isVertical(MapDirection direction) {
        return direction == MapDirection.NORTH || direction == MapDirection.SOUTH;
    }

    /*** Commands an entity to move by pathfinding to a location on the NavMesh
     *
     * @param map MapComponent to act upon
     * @param mover Entity to act upon
     * @param x Float pos x to move to
     * @param y Float pos y to move to
     * @param z Float pos z to move to
     * @param requestable Whether a move request is attached when the mover is the local player
     * @param endWithIdle If true, ends movement with playing the entities idle animation
     * @param immediate Skips animation by just setting the entity's position to the target position
     * @return True if there was a path to execute, false if pathfinding failed to find a valid route to position
     */
    public static boolean moveTo(final MapComponent map, final Entity mover, float x, float y, float z,
            final boolean requestable, final boolean endWithIdle, boolean immediate) {
        final Position movePos = mover.get(Position.class);
        if (immediate) {
            // Immediately snap the movePos of the entity without animation
            final NavMesh.NavNode nearest = map.map.nodeAt(x, y, z);
            if (nearest != null) {
                stopIfMoving(map, mover);
                movePos.set(nearest.getPosition());
            } else {
                return false;
            }
        } else {
            // Pathfinding with movement animations
            final Vector3 startPos;
            startPos = findNearestApproach(map, mover);

            final AnimatedMover animatedMover = mover.get(AnimatedMover.class);
            final Array<Vector3> path = map.map.findPathPoints(startPos, new Vector3(x, y, z), animatedMover.getPathFindingConfig());
            if (path == null || path.size <= 0) {
                return false;
            }
            // Drops the first path point, the start itself, unless it is the only one.
            if (path.size > 1) {
                path.removeIndex(0);
            }
            //Build the group of actions, then move the movePos of the entity
            final Array<ActionBehavior> steps = buildPathSteps(map, movePos, path, animatedMover);
            if (endWithIdle) {
                steps.add(new AnimationAction(animatedMover.idle, animatedMover.defaultState, null, true));
            }

            // Attach a move request if this is the local player
            if (mover.has(LocalPlayer.class) && requestable) {
                final Vector3 dest = new Vector3(x, y, z);
                final MoveRequest move = new MoveRequest(dest) {
                    @Override
                    public void onMoveUpdate(boolean completed, Vector3 actual) {
                        // The mover is re-pathed to the actual position only when it ended more
                        // than 0.1 from the target. Passing requestable as false keeps this from
                        // chaining more requests.
                        if (!actual.epsilonEquals(x, y, z, 0.1f)) {
                            EntityMovement.moveTo(map, mover, actual.x, actual.y, actual.z, false, endWithIdle, false);
                        }
                    }
                };
                steps.insert(0, new PositionEventAction(null, move));
                steps.add(move);
            }
            mover.get(ActionComponent.class).setAction(new SequenceAction(steps));
        }
        return true;
    }

    public static void moveToPoint(MapComponent map, Entity mover, Vector3 point) {
        moveTo(map, mover, point.x, point.y, point.z, true, true, false);
    }

    /**Adds the given points along the called move path as individual actions for an entity to walk to
     *
     * @param start Vector3 start position to perform first step along
     * @param path Array of Vector3 points to traverse as path steps
     * @param animatedMover AnimatedMover component associated with the moving entity
     * @param steps Generated array of action behaviors to append to in this step
     */
    private static void appendSteps(Vector3 start, Array<Vector3> path, AnimatedMover animatedMover, Array<ActionBehavior> steps) {
        final Vector3 current = start.cpy();
        for (Vector3 next : path) {
            //get some standard movement info
            float distance = current.dst(next.x, next.y, next.z);
            float moveSpeed = animatedMover.walkSpeed;

            //handle orthogonal humanoids
            final MapDirection direction = MapDirection.directionBetween(current, next);
            switch (direction) {
                case WEST:
                case EAST:
                    // Axis-specific speeds apply only when they are positive; otherwise walkSpeed
                    // is used.
                    if (animatedMover.walkSpeedHorizontal > 0) {
                        moveSpeed = animatedMover.walkSpeedHorizontal;
                    }
                    break;
                case NORTH:
                case SOUTH:
                    if (animatedMover.walkSpeedVertical > 0) {
                        moveSpeed = animatedMover.walkSpeedVertical;
                    }
            }

            float travelTime = distance / moveSpeed;
            final String walkAnimation = walkAnimationFor(animatedMover, direction);
            final String facingState = animatedMover.getMapDirectionState(direction);
            final HorizontalDirection facingDirection = direction.getHorizontalDirection();
            if (walkAnimation != null) {
                steps.add(new AnimationAction(walkAnimation, facingState, facingDirection, false));
            }
            steps.add(new MoveToAction(next.x, next.y, next.z, travelTime));
            current.set(next);
        }
    }

    private static void stopIfMoving(MapComponent map, Entity mover) {
        final MovePlan moveActions = planMove(map, mover);
        // Only an attached mover yields steps, so detach is reached only with an AnchorAttachment
        // present.
        if (moveActions.steps.size > 0) {
            mover.get(AnchorAttachment.class).detach();
        }
    }
}
