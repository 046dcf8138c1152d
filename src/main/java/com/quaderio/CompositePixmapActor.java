/*
 * Draws a CompositeTexture built from CompositePixmapParameters. T() loads its AssetRequest, keyed
 * by RequestKeys.next(), for the owner E(). U() unloads it from that saved owner and clears the
 * cached texture. Drawing looks the texture up by key until it is found and draws nothing before
 * that.
 */
package com.quaderio;

import com.quaderio.assets.composite.pixmap.CompositePixmapParameters;

public class CompositePixmapActor extends Actor2 {
    private final AssetRequest<?, ?> request;
    private final CompositePixmapParameters parameters;

    private CompositeTexture image;
    private AssetQueueProvider registration;

    public CompositePixmapActor(CompositePixmapParameters parameters) {
        request = new AssetRequest<>(CompositeTexture.class, RequestKeys.next(), parameters);
        this.parameters = Preconditions.notNull(parameters);
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        if (image == null) {
            image = (CompositeTexture) App.getAssetManager().get(request.getKey());
        }
        if (image != null) {
            batch.a(s());
            batch.a(image.texture, I(), J(), H(), u());
        }
    }

    @Override
    public float i() {
        return parameters.height;
    }

    @Override
    public float j() {
        return parameters.width;
    }

    @Override
    protected void T() {
        super.T();
        // Saved so that U() unloads from the same owner that the load used.
        registration = E();
        App.getAssetManager().load(registration, request);
    }

    @Override
    protected void U() {
        super.U();
        App.getAssetManager().unload(registration, request);
        image = null;
    }
}
