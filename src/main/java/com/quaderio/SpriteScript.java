/*
 * Shared drawing settings for sprite-like scripts: a component name plus offset, alpha, pivot,
 * scale, flip and origin. Alpha and scale start at 1 and the pivot at 0.5 on both axes.
 */
package com.quaderio;

import com.quaderio.vw.scripts.Scripts;

public abstract class SpriteScript<T extends SpriteScript<T>> extends Scripts.Script<T> {
	public final String name;
	public float offsetX;
	public float offsetY;
	public float alpha = 1.0f;
	public float pivotX = 0.5f;
	public float pivotY = 0.5f;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public boolean flipX;
	public boolean flipY;
	public float originX;
	public float originY;

	private SpriteScript() {
		super(null);
		name = null;
	}

	public SpriteScript(Class<T> type, String name) {
		super(type);
		this.name = name;
	}
}
