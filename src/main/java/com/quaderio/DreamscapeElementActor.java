/*
 * Draws one dreamscape element as a textured actor placed with parallax against the camera. The
 * constructor registers the actor with the camera at the element's parallax depth and then loads
 * the texture. If the URL built from the element and assetName has no asset, it falls back to the
 * error image that loadAssets queues. Each draw works out a screen position from the element's
 * fractional x, the camera x and the parallax, then rotates with a shared scratch matrix and
 * resets the batch afterwards. The element holds the actor as a listener only while it is added.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.world.questmap.view.dreamscape.DreamscapeElement;

/** Treats an element as an Actor.
 *
 * Responsibilities:
 * <ul>
 * <li>Loading the element texture.</li>
 * <li>Positioning the actor in the camera.</li>
 * <li>Drawing the element. Register/unregister the element's animations</li>
 * </ul>
 *
 */
public class DreamscapeElementActor extends Actor {
    private final String assetName;
    private final DreamscapeCamera camera;
    private final DreamscapeElement element;
    private Texture texture;

    /** Scratch matrix used while drawing. */
    private static final Matrix4 transform = new Matrix4();

    public DreamscapeElementActor(String assetName, DreamscapeElement element, DreamscapeCamera camera) {
        this.assetName = Preconditions.c(assetName);
        this.element = Preconditions.c(element);
        this.camera = Preconditions.c(camera);
        camera.addActor(this, element.getParallax());
        loadTexture();
    }

    public static void loadAssets(AssetBundle b, WorldAppearance appearance) {
        b.add(Texture.class, "debug/error.png", new TextureLoader());
        for (String element : DreamscapeElement.ASSETS) {
            b.add(Texture.class, DreamscapeView.buildAssetUrl(element, appearance.getId()), new TextureLoader());
        }
    }

    // Actor internals

    @Override
    public void draw(Batch batch, float parentAlpha) {
        final float scale = element.getScale();
        final float texWidth = texture.f(), texHeight = texture.d();

        final float camX = camera.getCameraX();
        final float originX = (element.getOriginX() * camera.getContent().H()) + camX;
        float parallaxOffset = 1f - element.getParallax();
        final float x = element.getX() * camera.getLayoutWidth();
        if (!MathUtil.isEqual(element.getRotation(), 90f, 0.000001f)) {
            MathUtil.isEqual(element.getRotation(), 270f, 0.000001f);
        }
        // Parallax 1 makes the element track the camera fully. For example, take x 500, camX 200
        // and origin fraction 0, so originX is 200 and there is no origin shift: parallax 1 gives
        // 300, 0.5 gives 500 − 200 − 300 × 0.5 = 150, and 0 gives 0.
        final float xPos = x - camX - ((x - originX) * parallaxOffset) - (element.getOriginX() * scale * texWidth);
        final float y = element.getY() * camera.getContent().u();

        // Prepare the transform
        final float yPos = y - element.getOriginY() * scale * texHeight;
        transform.a(16);
        transform.b(batch.m());
        transform.f();
        // The arguments before and after the rotation are the element's on-screen origin point and
        // its negation. The rotation itself is negated.
        transform.c(xPos + element.getOriginX() * scale * texWidth, yPos + element.getOriginY() * scale * texHeight, 0);
        transform.a(0, 0, 1, -element.getRotation());
        transform.c(-xPos - element.getOriginX() * scale * texWidth, -yPos - element.getOriginY() * scale * texHeight, 0);
        batch.b(transform);

        // Flipping is "flip and reverse offsets"
        float u, v, u2, v2;
        // Unflipped, u runs from 0 to 1 and v runs from 1 to 0. Each flip swaps one pair.
        u = element.isFlipX() ? 1 : 0;
        v = element.isFlipY() ? 0 : 1;
        u2 = element.isFlipX() ? 0 : 1;
        v2 = element.isFlipY() ? 1 : 0;

        batch.a(texture, xPos, yPos, texWidth * scale, texHeight * scale, u, v, u2, v2);
        transform.e();
        batch.b(transform);
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        element.add(this);
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        element.remove(this);
    }

    private void loadTexture() {
        texture = App.getAssetManager().getAsset(DreamscapeView.buildAssetUrl(element.onDone(), assetName));
        if (texture == null) {
            Log.logWarningFormat("Unable to find '%s'", element.onDone());
            texture = App.getAssetManager().getAsset("debug/error.png");
        }

        // The initial position is the element's x and y fractions times the camera's layout width
        // and content height.
        final float camWidth = camera.getLayoutWidth(), camHeight = camera.getContentHeight();
        c(element.getX() * camWidth, element.getY() * camHeight);
    }
}
