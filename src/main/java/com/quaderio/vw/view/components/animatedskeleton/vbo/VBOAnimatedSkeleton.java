/*
 * Renders named animations stored as prebuilt vertex-buffer animations with a shared
 * SkeletonSkinVBO, pausing the caller's sprite batch to do so. Animations and the skin are
 * registered through addAnimation and setSkinVBO, which throw once the uploaded flag is set.
 * setSkinAppearance ends the batch, sets up the transform matrices, renders the skeleton and an
 * optional sprite overlay, then restores batch state and begins it again. The simple variant
 * forwards to setSkinAppearance with its arguments rearranged.
 */
package com.quaderio.vw.view.components.animatedskeleton.vbo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Batch;
import com.quaderio.SkeletonAnimationVBO;
import com.quaderio.SkeletonRenderer;
import com.quaderio.SkeletonSkinVBO;
import com.quaderio.SpriteAnimation;
import com.quaderio.debug.Log;
import com.quaderio.skeleton.Skeleton;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;

public class VBOAnimatedSkeleton extends AnimatedSkeleton<SkeletonAnimationVBO> {
	private static final Log LOG = new Log("VBOAnimatedSkeleton", true, true, true);

	/**
	 * Created lazily on the first draw of a name that is found.
	 */
	private SkeletonRenderer renderer;

	private SkeletonSkinVBO skinVBO;
	private final ObjectMap<String, SkeletonAnimationVBO> vbos = new ObjectMap<String, SkeletonAnimationVBO>();
	private Quaternion rotation = new Quaternion().a();
	/**
	 * Checked by assertNotUploaded before any registration change.
	 */
	private boolean uploaded;

	@Override
	public boolean hasAnimation(String name) {
		return vbos.a(name);
	}

	@Override
	public void setBoneTransform(String name, float pixelScale, Vector2 size, Vector2 origin) {
		SkeletonAnimationVBO a = vbos.b(name);

		if (a == null) {
			throw new IllegalArgumentException("Animation with name " + name + " not found; " + vbos);
		}

		// Size and origin come from the prebuilt animation rather than from posing a skeleton.
		size.f(a.getSize());
		size.e(pixelScale, pixelScale);
		origin.f(a.getOrigin());
	}

	@Override
	public float getDuration(String name) {
		return vbos.b(name).getDuration();
	}

	@Override
	public void setSkinAppearanceSimple(String name, Batch b, float animationTime, boolean loopAnimation, float park, float offsetY, boolean shouldReflect, boolean flipVertically, float pixelsPerGridUnit, float height, float packageHeight, Color foreground, Color background) {
		// height fills both innerScale and outerPackageHeight, packageHeight becomes outerHeight
		// and avatarYOffset is 0; e.g. height 64 with packageHeight 128 gives 0.5 for both ratios
		// used below.
		setSkinAppearance(name, b, animationTime, loopAnimation, park, offsetY, shouldReflect, flipVertically, pixelsPerGridUnit, height, height, packageHeight, 0, foreground, background);
	}

	@Override
	public void setSkinAppearance(String name, Batch b, float animationTime, boolean loopAnimation, float x, float y, boolean flipUL, boolean flipLL, float outerScale, float innerScale, float outerPackageHeight, float outerHeight, float avatarYOffset, Color foreground, Color background) {
		SkeletonAnimationVBO a = vbos.b(name);

		if (a != null) {
			if (renderer == null) {
				renderer = new SkeletonRenderer();
			}

			// The batch must be drawing on entry; it is ended before its transform is changed and
			// the renderer draws outside it.
			b.end();
			Matrix4 transform = b.getTransformMatrix();
			transform.a(16);
			transform.f();
			transform.c(x, y, 0);
			// Uses innerScale / outerHeight and outerPackageHeight / outerHeight; each flip then
			// passes -1 for its own axis.
			transform.b(innerScale / outerHeight, outerPackageHeight / outerHeight, 1);
			if (flipUL) {
				transform.b(-1, 1, 1);
			}
			if (flipLL) {
				transform.b(1, -1, 1);
			}

			// outerScale and both colours go to the renderer rather than into the matrix.
			renderer.render(a, skinVBO, false, transform, animationTime, loopAnimation, outerScale, foreground, background);
			SpriteAnimation sa = a.getAtlas();
			transform.e();

			// The sprite overlay is drawn only when the animation has an atlas, using its own
			// sprite transform and its own begin/end pair.
			if (sa != null) {
				Skeleton s = skinVBO.getSkeleton();

				Matrix4 spriteTransform = b.getSpriteTransformMatrix();
				spriteTransform.a(16);
				spriteTransform.f();
				spriteTransform.c(x, y, 0);
				float scale = innerScale * outerScale;
				// The horizontal value is negated only for flipUL, so flipLL has no effect on the
				// sprite; e.g. innerScale 2, outerScale 3 and outerHeight 4 give ±1.5, and
				// outerPackageHeight 4 gives 3 vertically.
				spriteTransform.a((flipUL ? -scale : scale) / outerHeight, outerPackageHeight * outerScale / outerHeight, 1);
				spriteTransform.c(s.offsetX, s.offsetY, 0);

				b.begin();
				sa.render(b, animationTime, loopAnimation, 1, 1);
				b.end();
				spriteTransform.e();
			}

			// Restores state and begins again, so the batch is drawing on return as it was on
			// entry.
			b.restoreState();
			b.begin();

		} else {
			// do not error; simply log warning
			LOG.warning("Could not find animation name=" + name);
		}
	}

	@Override
	public void dispose() {

	}

	public void addAnimation(String name, SkeletonAnimationVBO a) {
		// Registration is only allowed while uploaded is false.
		assertNotUploaded();
		vbos.a(name, a);
	}

	public void setSkinVBO(SkeletonSkinVBO skin) {
		assertNotUploaded();
		this.skinVBO = skin;
	}

	private void assertNotUploaded() {
		if (uploaded) {
			throw new IllegalStateException("Already uploaded, cannot modify data");
		}
	}
}
