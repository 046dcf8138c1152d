/*
 * Turns a texture atlas into a fixed-rate flipbook. Copies of its regions are ordered with a
 * RegionComparator, wrapped as vertically flipped 512-unit sprites and paired with a
 * FrameAnimation at 0.04 seconds per frame. getRegion maps a time to one sprite, and render draws
 * it at the origin, scaled.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public class SpriteAnimation {
	private static final float SIZE = 512;
	private static final float DURATION = 0.04f;

	private final Array<SpriteRegion> regions;
	private final FrameAnimation animation;

	public SpriteAnimation(TextureAtlasAsset atlas) {
		if (atlas == null) {
			throw new IllegalStateException("Atlas must not be null");
		}
		final Array<TextureRegion> sink = new Array<>(atlas.getRegions());
		sink.a(new RegionComparator());
		regions = new Array<>(sink.size);
		for (TextureRegion region : sink) {
			final SpriteRegion sprite = new SpriteRegion(region);
			sprite.flip(false, true);
			sprite.setSize(SIZE, SIZE);
			regions.a(sprite);
		}
		animation = new FrameAnimation(DURATION, sink);
	}

	public void render(Batch batch, float time, boolean loop, float y, float scale) {
		Sprite region = getRegion(time, loop);
		region.setPosition(0, 0);
		// A scale of 0.5 draws a 256-unit sprite.
		float size = SIZE * scale;
		region.setSize(size, size);
		region.draw(batch);

	}

	public Sprite getRegion(float time, boolean loop) {
		// Ten regions make a 0.4 second cycle, so time 0.5 maps to 0.1 when looping and is clamped
		// to 0.4 otherwise.
		float t = loop ? time % (regions.size * DURATION) : Math.min(time, regions.size * DURATION);
		int frame = animation.getKeyFrameIndex(t);
		return regions.b(frame);
	}
}
