/*
 * Entity component that keeps render state: named sub-components grouped by class, plus tint,
 * position, origin, visibility, blend and z-order. Sub-components are stored in one
 * insertion-ordered map per class, keyed by their names; the map is created on first add, and
 * renderers such as ActorScriptRenderer look entries up by class and name. Visibility is combined
 * with a parent's flag through ChildLink.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.vw.view.blend.Blend;

/**
 * A component that holds all the rendering details of the entity. Position, z-order, appearance, etc.
 */
public final class ViewComponentSet extends Component.BaseComponent<ViewComponentSet> {
	/**
	 * Keyed by the class object itself; each class maps to its components by name in the order
	 * they were added.
	 */
	private final IdentityMap<Class<? extends com.quaderio.ComponentBase<?>>, OrderedMap<String, ? extends com.quaderio.ComponentBase<?>>> componentsByType;
	/**
	 * Copied from white, so changing the tint never alters the shared Color.WHITE constant.
	 */
	private final Color tint = new Color(Color.WHITE);
	/**
	 * These transient fields are skipped by Java serialization.
	 */
	public final transient Vector3 position = new Vector3();
	public final transient Vector3 origin = new Vector3();
	public transient float elapsed;
	private boolean visible;
	private Blend blend;
	private int zOrder;

	{
		componentsByType = new IdentityMap<>();
		visible = true;
	}

	public ViewComponentSet() {
	}

	public <T extends com.quaderio.ComponentBase<T>> ViewComponentSet(Class<T> type, T singleComponent) {
		this();

		addComponent(type, singleComponent);
	}

	public <T extends com.quaderio.ComponentBase<T>> void addComponent(Class<T> type, T component) {
		// On first use of a class the map is created and then fetched again through getComponents,
		// so the typed reference points at the stored map.
		OrderedMap<String, T> components = getComponents(type);
		if (components == null) {
			componentsByType.put(type, new OrderedMap<String, T>());
			components = getComponents(type);
		}

		// The true flag compares by identity, so only the same instance is rejected; a different
		// component with the same name replaces the earlier one under that name.
		if (components.containsValue(component, true)) {
			throw new RuntimeException("ViewComponent already exists");
		}

		components.put(component.name, component);
	}

	@SuppressWarnings("unchecked")
	public <T extends com.quaderio.ComponentBase<T>> T getComponent(Class<T> type, String name) {
		// Returns null when nothing of that class was ever added.
		OrderedMap<String, T> orderedMap = (OrderedMap<String, T>) componentsByType.b(type);
		if (orderedMap != null) {
			return orderedMap.b(name);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends com.quaderio.ComponentBase<T>> OrderedMap<String, T> getComponents(Class<T> type) {
		return (OrderedMap<String, T>) componentsByType.b(type);
	}

	public Blend getBlend() {
		return blend;
	}

	public void setBlend(Blend blend) {
		this.blend = blend;
	}

	public Color getTint() {
		return tint;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public boolean isVisible() {
		// A child shows only when its own flag and its parent's flag are both set. The parent's
		// raw flag is read, not its isVisible, so only the direct parent counts.
		final ChildLinkSystem.ChildLink link = getEntity().getComponent(ChildLinkSystem.ChildLink.class);
		if (link != null) {
			final ViewComponentSet parent = link.getParent().getComponent(ViewComponentSet.class);
			if (parent != null) {
				return parent.visible && visible;
			}
		}
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTintRgba(float r, float g, float b, float a) {
		tint.c(r, g, b, a);
	}
}
