/*
 * Draws named skeleton animations by posing one shared Skeleton with one skin, and measures the
 * posed bounds. Each measure or draw first applies the named animation to that same Skeleton, so
 * the pose one call leaves is replaced by the next call. The two buildKey methods form a cache key
 * string from an inventory hash, a pixel scale and an atlas name. Both appearance methods set the
 * batch colour to the background and then forward to drawAnimation with a computed alpha.
 */
package com.quaderio.vw.view.components.animatedskeleton.json;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Batch;
import com.quaderio.Entity;
import com.quaderio.InventoryFlavor;
import com.quaderio.ScaleComponent;
import com.quaderio.SpriteAnimation;
import com.quaderio.Sprite;
import com.quaderio.SvgAtlasBase;
import com.quaderio.inventory.Inventory;
import com.quaderio.skeleton.Skeleton;
import com.quaderio.skeleton.SkeletonAnimation;
import com.quaderio.skeleton.SkeletonSkin;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;

public strictfp class JSONAnimatedSkeleton extends AnimatedSkeleton<SkeletonAnimation> {

	/**
	 * Takes the inventory from the entity's InventoryFlavor and the pixelScale from its
	 * ScaleComponent, then delegates to the three-argument form.
	 */
	public static String buildKey(Entity entity, String atlasName) {
		Inventory inventory = entity.get(InventoryFlavor.class).getInventory();
		ScaleComponent sc = entity.get(ScaleComponent.class);

		return buildKey(inventory, sc.pixelScale, atlasName);
	}

	public static String buildKey(Inventory inventory, float pixelScale, String atlasName) {
		// Example: hash 7, pixelScale 2.0 and atlas "hero" give
		// "AnimatedSkeleton::7::2.0::b=hero"; a change in any of the three parts gives a different
		// key.
		return "AnimatedSkeleton::" + inventory.computeHash() + "::" + pixelScale + "::b=" + atlasName;
	}

	private final Skeleton skeleton;
	private final SkeletonSkin skin;
	private final SvgAtlasBase atlas;
	private final ObjectMap<String, SkeletonAnimation> animations;
	/**
	 * Multiplied into every scale handed to an animation's apply call.
	 */
	private final float packerScale;

	public JSONAnimatedSkeleton(Skeleton s, SkeletonSkin skin, SvgAtlasBase atlas, ObjectMap<String, SkeletonAnimation> animations, float packerScale) {
		super();

		this.skeleton = s;
		this.skin = skin;
		this.atlas = atlas;
		this.animations = animations;
		this.packerScale = packerScale;

		// Starts from the reset pose; drawSkeleton resets to this pose again before each draw.
		skeleton.resetPose();
	}

	@Override
	public boolean hasAnimation(String name) {
		return animations.a(name);
	}

	@Override
	public void dispose() {
		// Only the atlas is released here; the skeleton, skin and animation map are left alone.
		atlas.dispose();
	}

	@Override
	public void setBoneTransform(String name, float pixelScale, Vector2 size, Vector2 origin) {
		SkeletonAnimation a = animations.b(name);

		// Combined scale, e.g. pixelScale 2 with packerScale 0.5 gives 1.
		float scale = pixelScale * packerScale;

		if (a == null) {
			throw new IllegalArgumentException("Animation with name " + name + " not found; " + animations);
		}

		size.f(0, 0);

		// Poses at time 0 without looping, so the measured size and origin are those of the first
		// frame.
		a.apply(skeleton, scale, 0, false);

		Rectangle bounds = new Rectangle();
		skeleton.computeBounds(skin, bounds);

		// The bounds rectangle's width and height become size, and its x and y become origin.
		size.x = bounds.width;
		size.y = bounds.height;
		origin.x = bounds.x;
		origin.y = bounds.y;
	}

	@Override
	public float getDuration(String name) {
		// Yields 0 for a name that fails the lookup check instead of throwing, unlike
		// setBoneTransform and drawAnimation.
		return animations.a(name) ? animations.b(name).duration : 0;
	}

	public void drawAnimation(Batch b, float x, float y, boolean flipX, boolean flipY, String name, float scale, float time, boolean loop, float alpha) {
		SkeletonAnimation a = animations.b(name);

		if (a == null) {
			throw new IllegalArgumentException("Animation with name " + name + " not found; " + animations);
		}

		// The pose uses packerScale times scale, while drawWithOverlay below receives the plain
		// scale.
		a.apply(skeleton, packerScale * scale, time, loop);

		Sprite raster = null;

		// The raster overlay is optional; with no SpriteAnimation, null is passed to
		// drawWithOverlay.
		SpriteAnimation sa = a.getRaster();
		if (sa != null) {
			raster = sa.getRegion(time, loop);
		}

		skeleton.drawWithOverlay(x, y, b, skin, raster, flipX, flipY, alpha, scale);
	}

	@Override
	public void setSkinAppearanceSimple(String name, Batch b, float time, boolean loop, float x, float y, boolean flipUL, boolean flipLL, float scale, float height, float packerHeight, Color foreground, Color background) {
		b.setColor(background);
		// Alpha is height / packerHeight, e.g. 50 / 100 gives 0.5; a packerHeight of 0 gives an
		// infinite or NaN float.
		drawAnimation(b, x, y, flipUL, flipLL, name, scale, time, loop, height / packerHeight);
	}

	@Override
	public void setSkinAppearance(String name, Batch batch, float animationTime, boolean loopAnimation, float x, float y, boolean flipXOuter, boolean flipYOuter, float outerScale, float outerWidth, float outerPackageHeight, float outerHeight, float avatarYOffset, Color foreground, Color background) {
		batch.setColor(background);
		// Alpha here is outerWidth / outerHeight, e.g. 30 / 60 gives 0.5.
		drawAnimation(batch, x, y, flipXOuter, flipYOuter, name, outerScale, animationTime, loopAnimation, outerWidth / outerHeight);
	}

	public void drawSkeleton(Batch batch, int x, int y, boolean flipX, boolean flipY) {
		// Draws the reset pose, discarding whatever pose the last animation apply left.
		skeleton.resetPose();
		skeleton.draw(x, y, batch, skin, flipX, flipY);
	}
}
