/*
 * Maintains a tree whose children are grouped by Layer, with each node having at most one parent.
 * Adding a child sets its parent before calling onAdded. Removing a child clears its parent and
 * strips its subtree, so onRemoved fires on descendants before the node itself.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

public abstract class TreeNode<T extends TreeNode<T, K>, K extends Layer> {
	private final ObjectMap<K, Array<T>> childrenByLayer = new ObjectMap<K, Array<T>>();
	private final Array<K> sortedLayers = new Array<K>();
	private final Array<K> layers = new Array<K>();
	private TreeNode<T, K> parent;

	public final void addChild(K layer, T child) {
		if (layer == null) {
			throw new IllegalArgumentException("Layer must not be null");
		}
		if (child == null) {
			throw new IllegalArgumentException("Child must not be null");
		}
		// A node must be removed from its current parent before it can be added to another.
		if (child.getParent() != null) {
			throw new IllegalArgumentException("Child already has a parent");
		}
		Array<T> children = getOrCreateChildren(layer);
		children.a(child);
		child.setParent(this);
		child.onAdded((T)this);
	}

	public Array<T> getOrCreateChildren(K layer) {
		Array<T> children = childrenByLayer.b(layer);
		if (children == null) {
			children = new Array<T>();
			childrenByLayer.a(layer, children);

			if (!layers.a(layer, false)) {
				layers.a(layer);
				layers.k();

				sortedLayers.a();
				sortedLayers.a(layers);
				sortedLayers.i();
			}
		}
		return children;
	}

	/**
	 * childrenSnapshot returns this same field every time, so callers share one array per node
	 * rather than getting a new one.
	 */
	private final Array<T> childBuffer = new Array<T>();
	public Array<T> childrenSnapshot(K layer) {
		childBuffer.a();

		// Asking for an unused layer registers that layer with an empty child list as a side
		// effect.
		Array<T> children = getOrCreateChildren(layer);
		childBuffer.a(children);

		childBuffer.i();
		return childBuffer;
	}

	public String typeName() {
		return getClass().toString();
	}

	public Array<K> getLayers() {
		return sortedLayers;
	}

	public final TreeNode<T, K> getParent() {
		return parent;
	}

	public final void setParent(TreeNode<T, K> parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Parent node must not be null");
		}
		this.parent = parent;
	}

	public final void removeFromParent() {
		if (parent == null) {
			throw new IllegalStateException("Cannot remove, already has no parent, this=" + getClass());
		}
		parent.removeChild(this);
	}

	public final void removeChild(TreeNode<T, K> child) {
		for (Array<T> children : childrenByLayer.j()) {
			for (int i = 0; i < children.size; i++) {
				// Children are matched with equals, and only the first match across all layers is
				// removed before the method returns.
				if (children.b(i).equals(child)) {
					children.c(i);

					child.clearParent();
					child.detachFrom(this);
					child.removeAllChildren();

					return;
				}
			}
		}
	}

	public final void removeAllChildren() {
		for (Array<T> children : childrenByLayer.j()) {
			detachAll(children);
		}
	}

	public final void clearParent() {
		parent = null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, 0);
		return sb.toString();
	}

	/**
	 * Uses one dash per depth level: the node at depth, its layers at depth + 1, and their
	 * children at depth + 2, for example Root, -Layer [0], --Child.
	 */
	protected void appendTo(StringBuilder sb, final int depth) {
		for (int i = 0; i < depth; i++) {
			sb.append("-");
		}
		sb.append(typeName() + "\n");
		for (K layer : layers) {
			for (int i = 0; i < depth + 1; i++) {
				sb.append("-");
			}
			sb.append("Layer [" + layer.order + "]\n");
			for (TreeNode n : childrenByLayer.b(layer)) {
				n.appendTo(sb, depth + 2);
			}
		}
	}

	private void detachAll(Array<T> children) {
		for (Iterator<T> it = children.iterator(); it.hasNext();) {
			final TreeNode<T, K> child = it.next();
			it.remove();

			child.clearParent();
			child.detachFrom(this);
		}
	}

	/**
	 * The node's own children are detached first, which gives the deepest-first order of onRemoved
	 * calls.
	 */
	private void detachFrom(TreeNode<T, K> formerParent) {
		removeAllChildren();
		onRemoved((T)formerParent);
	}

	public abstract void onRemoved(T parent);

	public abstract void onAdded(T parent);
}
