/*
 * Orders entities for drawing one z-order layer at a time, from the lowest to the highest layer
 * index it has seen. Within a layer, visible entities become pooled SortNodes. Occluders and
 * actively linked children are set aside, and the rest get dependency edges from their bounds and
 * are ordered by a depth-first topological sort. Children are then spliced in around their
 * parents, orphans are appended and occluders go last. Scratch collections and the node pool are
 * fields reused by every call, so one sort must finish before the next begins.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.vw.general.Bounds;

/**
 * A RenderSorter that pays attention to the layering of entities during sorting.
 */
public class LayeredRenderSorter implements RenderSorter {
    /**
     * Occluders of the current layer and the node each came from; both are cleared at the start of
     * every sortLayer call.
     */
    private final ObjectMap<OcclusionReceiver, SortNode> occluderNodes = new ObjectMap<>();
    private final Array<OcclusionReceiver> occluders = new Array<OcclusionReceiver>();
    /**
     * Parent entity to its active child nodes for the current layer. Entries are removed as their
     * parents are placed, so whatever remains afterwards is an orphan.
     */
    private final ObjectMap<Entity, Array<SortNode>> childNodes = new ObjectMap<Entity, Array<SortNode>>();
    private final Array<Entity> sortedEntities = new Array<Entity>();
    private final Array<Entity> entities = new Array<Entity>();
    private final IntMap<Array<Entity>> entitiesByLayer = new IntMap<Array<Entity>>();
    /**
     * Both start at 0 and only widen when a new layer is first seen. They are never reset, so the
     * layer loop always covers 0 and every layer seen in any earlier call.
     */
    private int minLayer, maxLayer;
    private final Rectangle firstRect = new Rectangle(), otherRect = new Rectangle();
    private final Pool<SortNode> nodePool = new Pool<SortNode>(100) {
        @Override
        protected SortNode newObject() {
            return createNode();
        }

        @Override
        public SortNode obtain() {
            SortNode n = super.obtain();
            // A node that comes out of the pool with its entity still set raises an exception.
            if (n.entity != null) {
                throw new RuntimeException();
            }
            // Clears all traversal state so nothing carries over from the previous sort.
            n.dependencies.clear();
            n.visited = false;
            n.sortIndex = 0;
            n.entity = null;
            return n;
        }

        protected SortNode createNode() {
            return new SortNode();
        }
    };
    private final Array<SortNode> sortedNodes = new Array<SortNode>(), layerNodes = new Array<SortNode>();

    @Override
    public Array<Entity> sortEntities(final Entity[] entities) {
        // Copies the caller's array into a reusable list, sorts it, then clears the list. The
        // returned array is the shared sortedEntities field.
        this.entities.addAll(entities);
        final Array<Entity> sorted = sortEntities(this.entities);
        this.entities.clear();
        return sorted;
    }

    private void indexByLayer(Iterable<Entity> entities) {
        // Layer arrays are cleared, not removed, so a layer seen once keeps an empty array and is
        // skipped quietly later instead of being logged as missing.
        for (final Array<Entity> arr : entitiesByLayer.values()) {
            arr.clear();
        }

        for (final Entity e : entities) {
            final ViewComponentSet v = e.getComponent(ViewComponentSet.class);
            // Entities without a ViewComponentSet are put in no layer, so they never appear in the
            // result.
            if (v != null) {
                final int layer = v.getZOrder();
                Array<Entity> layeredEntities = entitiesByLayer.get(layer);
                if (layeredEntities == null) {
                    layeredEntities = new Array<Entity>();
                    entitiesByLayer.put(layer, layeredEntities);
                    minLayer = Math.min(layer, minLayer);
                    maxLayer = Math.max(layer, maxLayer);
                }
                layeredEntities.add(e);
            }
        }
    }

    /**
     * Depth-first post-order: each unvisited dependency is emitted before the node itself, so a
     * node lands after everything it depends on. The visited flag is set before recursing, which
     * stops revisits and ends the recursion on cycles; for example, with A depending on B and B on
     * A, the output is B then A.
     */
    private void visitNode(final SortNode node, final Array<SortNode> sorted) {
        node.visited = true;
        for (int i = 0; i < node.dependencies.size; i++) {
            final SortNode dependencyNode = node.dependencies.get(i);
            if (!dependencyNode.visited) {
                visitNode(dependencyNode, sorted);
            }
        }
        sorted.add(node);
    }

    private Array<Entity> sortEntities(Array<Entity> entities) {
        indexByLayer(entities);

        sortedEntities.clear();

        for (int layerIndex = minLayer; layerIndex <= maxLayer; layerIndex++) {
            final Array<Entity> layeredEntities = entitiesByLayer.get(layerIndex);
            // A layer index between minLayer and maxLayer that has never been seen has no array,
            // so it is logged and skipped.
            if (layeredEntities == null) {
                Log.logError("No layeredEntities for layer=" + layerIndex);
                continue;
            }

            for (int i = 0; i < layeredEntities.size; i++) {
                final Entity e = layeredEntities.get(i);
                final ViewComponentSet v = e.getComponent(ViewComponentSet.class);
                // Hidden entities get no node, so they are dropped from the output even though
                // they were indexed by layer.
                if (v != null && v.isVisible()) {
                    final SortNode node = nodePool.obtain();
                    node.entity = e;
                    node.depth = v.elapsed;
                    layerNodes.add(node);
                }
            }

            sortLayer(layerNodes, sortedNodes);

            layerNodes.clear();
            // Nodes go back to the pool only after their entity has been copied out. sortLayer
            // places every node of the layer into sortedNodes, including occluders and children,
            // so every node obtained for the layer is freed here.
            for (final SortNode node : sortedNodes) {
                sortedEntities.add(node.entity);
                nodePool.free(node);
            }
            sortedNodes.clear();
        }

        return sortedEntities;
    }

    private void sortLayer(Array<SortNode> nodes, final Array<SortNode> sorted) {
        // Place entities with occlusion components on top
        int size = nodes.size;
        occluders.clear();
        occluderNodes.clear();
        // Walking backwards lets removeIndex drop the current element without shifting the
        // elements still to be visited.
        for (int i = size - 1; i >= 0; i--) {
            final SortNode node = nodes.get(i);
            final Entity entity = node.entity;
            if (entity.hasComponent(OcclusionReceiver.class)) {
                final OcclusionReceiver occlusionReceiver = entity.getComponent(OcclusionReceiver.class);
                occluders.add(occlusionReceiver);
                occluderNodes.put(occlusionReceiver, nodes.get(i));
                nodes.removeIndex(i);
            }
        }

        // Pull out entities linked to an active parent
        size = nodes.size;
        childNodes.clear();
        for (int i = size - 1; i >= 0; i--) {
            final SortNode node = nodes.get(i);
            final Entity entity = node.entity;
            // Only active links are pulled out. Entities with an inactive link stay and are sorted
            // like any other. Because the walk runs backwards, each parent's list holds its
            // children in reverse of their layer order.
            if (entity.hasComponent(ChildLinkSystem.ChildLink.class)) {
                final ChildLinkSystem.ChildLink childLink = entity.getComponent(ChildLinkSystem.ChildLink.class);
                if (childLink.isActive()) {
                    final Entity parent = childLink.getParent();
                    Array<SortNode> ents = childNodes.get(parent);
                    if (ents == null) {
                        ents = new Array<SortNode>(1);
                        childNodes.put(parent, ents);
                    }
                    ents.add(node);
                    nodes.removeIndex(i);
                }
            }
        }

        // Update the bounds of every remaining entity
        size = nodes.size;
        for (int i = 0; i < size; i++) {
            final SortNode node = nodes.get(i);
            final Bounds bounds = node.entity.getComponent(Bounds.class);
            if (bounds == null) {
                // Every node still in the list must have Bounds; a view without Bounds stops the
                // whole sort with this exception.
                throw new NullPointerException("View but no Bounds for entity=" + node.entity);
            }
            bounds.updateBounds();
        }

        // build dependency data
        // build object relationships
        for (int i = 0; i < size; i++) {
            final SortNode node = nodes.get(i);
            final Bounds bounds = node.entity.getComponent(Bounds.class);
            final Vector3 bfl = bounds.getFrontLeftBottom();
            final Vector3 btr = bounds.getBackRightTop();
            final float width = bounds.getWidth();
            final float depth = bounds.getDepth();
            // Footprint on the x/z plane, starting at the front-left-bottom corner, with width
            // along x and depth along z. Height is compared separately through y.
            firstRect.set(bfl.x, bfl.z, width, depth);

            for (int j = 0; j < nodes.size; j++) {
                final SortNode otherNode = nodes.get(j);
                if (node == otherNode) {
                    continue;
                }

                final Bounds otherBounds = otherNode.entity.getComponent(Bounds.class);
                final Vector3 obfl = otherBounds.getFrontLeftBottom();
                final Vector3 obtr = otherBounds.getBackRightTop();
                final float owidth = otherBounds.getWidth();
                final float odepth = otherBounds.getDepth();
                otherRect.set(obfl.x, obfl.z, owidth, odepth);
                // When b returns true for the two footprints and this node's bottom is higher,
                // this node depends on the other, so the other is emitted earlier. Otherwise, if
                // a(node, true) on the other node's dependency list returns true, the pair is
                // skipped.
                if (firstRect.b(otherRect)) {
                    if (bfl.y > obfl.y) {
                        node.dependencies.add(otherNode);
                        continue;
                    }
                    if (otherNode.dependencies.a(node, true)) {
                        continue;
                    }
                }
                // Example: node bfl=(0,0,0), btr=(2,1,4), width 2, depth 4; other obfl=(1,0,4.5).
                // Then 4.5 <= 4 + 0.8 and 1 >= 0, so the node depends on the other and the other
                // is emitted first. The fifth of depth or width gives that tolerance.
                if ((obfl.z <= (btr.z + (depth / 5)) && obfl.x >= bfl.x)
                        || (obfl.x >= (btr.x - (width / 5)) && obfl.z <= bfl.z)) {
                    node.dependencies.add(otherNode);
                } else if (obfl.x <= bfl.x && obtr.x >= btr.x) {
                    if (obfl.z <= btr.z) {
                        node.dependencies.add(otherNode);
                    }
                } else if (obfl.z >= bfl.z && obtr.z <= btr.z && obfl.x >= btr.x) {
                    node.dependencies.add(otherNode);
                }
            }
        }

        // topologically sort the entities
        for (int i = 0; i < nodes.size; i++) {
            final SortNode node = nodes.get(i);
            if (!node.visited) {
                visitNode(node, sorted);
            }
        }

        // Place entities with depth based on parents
        int sortedSize = sorted.size;
        for (int i = 0; i < sortedSize; i++) {
            final SortNode node = sorted.get(i);
            final Array<SortNode> children = childNodes.remove(node.entity);
            if (children != null) {
                // Children go before their parent when link depth is negative, otherwise right
                // after it. i and sortedSize advance so the loop skips past the inserted
                // children.
                int after = 0;
                for (final SortNode child : children) {
                    ChildLinkSystem.ChildLink link = child.entity.getComponent(ChildLinkSystem.ChildLink.class);
                    if (link.getDepth() < 0) {
                        // Example: sorted=[A,P,B] with P at i=1 and children c1 (depth -1), c2
                        // (0), c3 (2). c1 goes to index 1 and i becomes 2; c2 goes to index 3; c3
                        // goes to index 4. The result is [A,c1,P,c2,c3,B], and i+=2 makes the next
                        // pass land on B.
                        sorted.insert(i, child);
                        i += 1;
                    } else {
                        sorted.insert(i + 1 + after, child);
                        after += 1;
                    }
                    sortedSize += 1;
                }
                i += after;
            }
        }

        // Children whose parent was not sorted in this layer are appended as they are
        for (final Array<SortNode> orphans : childNodes.values()) {
            // These are children whose parent is not in this layer's sorted list: a parent in
            // another layer, hidden, an occluder, or itself a linked child. They go after all
            // sorted nodes but before the occluders.
            sorted.addAll(orphans);
        }

        // place occluders at the bottom of the list
        occluders.k();
        for (final OcclusionReceiver occ : occluders) {
            sorted.add(occluderNodes.get(occ));
        }
    }

    /**
     * This sorter reads everything from the entities passed to each sort, so registration keeps no
     * state.
     */
    @Override
    public void addRenderable(ViewComponentSet renderable) {
        // no-op
    }

    @Override
    public void removeRenderable(ViewComponentSet renderable) {
        // no-op
    }

    /**
     * Pooled per-entity node for sorting one layer. dependencies lists the nodes that must be
     * emitted before this one, and visited marks the node during the depth-first pass.
     */
    static class SortNode implements Pool.Poolable {
        float depth;
        Entity entity;
        Array<SortNode> dependencies = new Array<SortNode>();
        int sortIndex = 0;
        boolean visited = false;

        @Override
        public void reset() {
            // Clears entity and dependencies; obtain rejects any node whose entity is still set.
            entity = null;
            dependencies.clear();
        }

        @Override
        public String toString() {
            return entity.name;
        }
    }
}
