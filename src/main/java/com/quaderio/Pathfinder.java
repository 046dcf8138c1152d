package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * An implementation of the A* pathfinding algorithm for NavMesh/NavNodes
 * A priority queue accelerates finding the lowest cost node step
 */
public class Pathfinder {
    /**Static structures used as scratch memory for pathfinding*/
    private static final Set<NavMesh.NavNode> openSet = new HashSet<>();
    /**
     * Search nodes used in the current search, reset afterwards. All scratch state is static, so
     * findPath is synchronized.
     */
    private static final Set<SearchNode> touchedNodes = new HashSet<>();
    static Comparator<SearchNode> nodeCostComparator = (a, b) -> {
        if (a.fCost < b.fCost)
            return -1;
        if (a.fCost > b.fCost)
            return 1;
        else
            return 0;
    };
    /**
     * Ordered by fCost, lowest first. A node whose cost changes is removed and offered again
     * to re-key it.
     */
    private static final PriorityQueue<SearchNode> openQueue = new PriorityQueue<>(100, nodeCostComparator);

    /**
     * Implementation of A* pathfinding using nodes/neighbors in NavMesh
     *
     * @param start         Starting node to perform pathfinding on
     * @param target        Target node to reach
     * @param stepCost      Function used to compute the cost of movement between two nodes
     * @param heuristicCost Function used to estimate the cost of movement between two nodes
     * @param pathOptions   Options for situational characteristics i.e. Ignore Entities, Allow climbing
     * @return Vector3 array of points on the path towards the goal, or null if no path was found
     */
    static synchronized public Array<Vector3> findPath(NavMesh.NavNode start, NavMesh.NavNode target, DistanceFunction stepCost,
            DistanceFunction heuristicCost, NavMesh.PathOptions pathOptions) {
        // Each NavNode owns one SearchNode, so only one search can use it at a time.
        final SearchNode startNode = getNode(start);
        startNode.gCost = 0;
        startNode.hCost = heuristicCost.distance(start, target);
        startNode.fCost = startNode.hCost;
        openSet.add(start);
        openQueue.add(startNode);

        // Stops when the open set is empty. The queue holds each open node at most once, in
        // step with the open set.
        while (openSet.size() > 0) {
            // Get the lowest f-cost node left on the priority queue
            final SearchNode current = openQueue.poll();
            // The target check is done on poll, not on discovery, so the found path is the
            // cheapest one for the given heuristic.
            if (current.position.equals(target)) {
                Array<Vector3> path = buildPath(target);
                reset();
                return path;
            }
            openSet.remove(current.position);
            current.closed = true;

            // Explore the neighbors nodes from our current position node evaluating costs
            final Array<NavMesh.NavNode> neighbors = current.position.getNeighbors(pathOptions, target);
            for (final NavMesh.NavNode navNode : neighbors) {
                final SearchNode neighbor = getNode(navNode);
                if (!neighbor.closed) {
                    float gCost = current.gCost + stepCost.distance(current.position, neighbor.position);
                    boolean addedToOpenSet = openSet.add(neighbor.position);
                    // A node is updated on first discovery or on a cheaper route. Example: a
                    // stored gCost of 5 and a new gCost of 3 re-parents it and pushes it again.
                    if (addedToOpenSet || gCost < neighbor.gCost) {
                        if (!addedToOpenSet) {
                            openQueue.remove(neighbor);
                        }
                        neighbor.parent = current.position;
                        neighbor.gCost = gCost;
                        neighbor.hCost = heuristicCost.distance(neighbor.position, target);
                        neighbor.fCost = neighbor.gCost + neighbor.hCost;

                        // The old entry was removed above; PriorityQueue cannot re-key an
                        // element in place.
                        openQueue.offer(neighbor);
                    }

                }
            }
        }

        //No path found, end here now
        reset();
        return null;
    }

    /**
     * Clears temporary pathfinding structs for reuse
     */
    private static void reset() {
        // Clean up used SearchNodes for reuse
        for (SearchNode node : touchedNodes) {
            node.reset();
        }
        // Clear any remaining values in structs
        openSet.clear();
        openQueue.clear();
        touchedNodes.clear();
    }

    /**
     * Retrieves a searchNode from the given NavNode
     *
     * @param navNode NavNode being explored for pathfinding
     * @return SearchNode associated to the given NavNode
     */
    private static SearchNode getNode(NavMesh.NavNode navNode) {
        final SearchNode searchNode = navNode.pathNode;
        // The first touch in a search binds the position and records the node for reset.
        if (touchedNodes.add(searchNode)) {
            searchNode.position = navNode;
        }
        return searchNode;
    }

    /**
     * Builds the calculated pathfinding route by walking back from the destination to the beginning
     *
     * @param target Target node being navigated to
     * @return Vector3 array of path points to traverse from start to goal
     */
    private static Array<Vector3> buildPath(NavMesh.NavNode target) {
        Array<Vector3> path = new Array<>();
        SearchNode current = target.pathNode;
        while (true) {
            // Walks parent links from the target back to the start, whose parent is null, then
            // reverses the result.
            path.add(current.position.getPosition());
            if (current.parent == null) {
                break;
            }
            current = current.parent.pathNode;
        }
        path.reverse();
        return path;
    }

    /*** Private struct type for holding temporary values for pathfinding */
    static class SearchNode {
        NavMesh.NavNode position, parent;
        float fCost, gCost, hCost;
        boolean closed;

        /*** Clears its values*/
        void reset() {
            position = null;
            parent = null;
            closed = false;
            fCost = gCost = hCost = 0;
        }
    }
}
