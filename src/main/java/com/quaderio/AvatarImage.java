package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.manager.loader.CharacterImageLoader;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.ServerInventory;

/**
 * An image of an avatar rendered from an inventory.
 *
 * Automatically resizes with scene2d layout.
 */
public class AvatarImage extends ImageWidget implements SkeletonSource {
    /**
     * Size and framing settings; a negative pref size means fall back to the computed width or
     * height.
     */
    public static class Options {
        public int prefWidth = -1, prefHeight = -1;
        public boolean head;
        public int baseWidth, baseHeight;

        public Rectangle region;

        /**
         * Creates options for an avatar image with the given {@code region}.
         *
         * @param altBaseWidth  The {@link #baseWidth} to use.
         * @param altBaseHeight The {@link #baseHeight} to use.
         */
        public Options(Rectangle region, int altBaseWidth, int altBaseHeight) {
            this(altBaseWidth, altBaseHeight);
            // Region is copied so later edits to the caller's rectangle do not change the image
            // key.
            this.region = region.c();
        }

        /**
         * @param baseWidth  The base width
         * @param baseHeight The base height
         */
        @Deprecated
        public Options(int baseWidth, int baseHeight) {
            this(false, baseWidth, baseHeight);
        }

        /**
         * @param head       True for head image
         * @param baseWidth  The base width
         * @param baseHeight The base height
         */
        @Deprecated
        public Options(boolean head, int baseWidth, int baseHeight) {
            this.head = head;
            this.baseWidth = Math.round(baseWidth);
            this.baseHeight = Math.round(baseHeight);
        }

        @Deprecated
        public Options() {

        }

    }

    public AvatarImage(ServerInventory si, Options options) {
        this(InventoryFactory.applyServerInventoryFromMaster(si, "avatar", true), options);
    }

    public AvatarImage(Array<ServerInventory.ServerItem> items, Options options) {
        this(InventoryFactory.applyServerItemsFromMaster(items, "avatar", true), options);
    }

    /**
     * Applies inventory to the avatar
     */
    public AvatarImage(Inventory inventory, Options options) {
        // A copy is held so outside changes to the inventory do not alter the render without
        // setInventory.
        this.inventory = inventory.copyInventory();
        this.options = options;
        this.width = options.baseWidth;
        this.height = options.baseHeight;
        a(Scaling.fit);
    }

    @Override
    public void a(float delta) {
        applyLoadedImage();
        super.a(delta);
    }

    public void refresh() {
        cancelRequest();
        releaseRequests();
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        requestImage();
        super.a(batch, parentAlpha);
    }

    public void applyLoadedImage() {
        // Runs only while a request is outstanding and its texture has not yet been applied.
        if (!imageReady && imageKey != null) {
            CharacterImageLoader.TextureHolder holder = App.getAssetManager().get(CharacterImageLoader.TextureHolder.class, imageKey);
            if (holder != null) {
                Texture texture = holder.texture;

                imageReady = true;
                if (overlay != null) {
                    overlay.execute();
                    overlay = null;
                }

                Drawable drawable = createDrawable(texture);
                a(drawable);

                // The texture was rendered at density scale, so scale back to the base size
                if (options.baseWidth != 0 || options.baseHeight != 0) {
                    e(drawable.d() / scale, drawable.c() / scale);
                }

                d_();
                // The new image is in place, so older superseded requests can now be unloaded
                // without a blank frame.
                releaseRequests();
            }
        }
    }

    @Override
    public AssetRequest<?, ?> getSource() {
        scale = App.getDensityScale();
        // Key includes hash, size, density and region so any change yields a distinct cached
        // texture.
        imageKey = inventory.computeHash() + ":" + width + "x" + height + "@" + scale + "#" + options.region;
        CharacterImageLoader.CharacterImageParameters params;
        if (options.head) {
            params = new CharacterImageLoader.CharacterImageParameters(CharacterImageLoader.CharacterImageParameters.CharacterImageType.HEAD, inventory, (int) (width * scale), (int) (height * scale), false);
        } else {
            // With no explicit region, the shared avatar region bounds are copied for full-body
            // renders.
            Rectangle region = options.region != null ? options.region : App.getGameInput().getBounds("avatar").getCombinedBounds().c();
            params = new CharacterImageLoader.CharacterImageParameters(CharacterImageLoader.CharacterImageParameters.CharacterImageType.FULL, inventory, (int) (width * scale), (int) (height * scale), region);
        }

        request = new AssetRequest<>(CharacterImageLoader.TextureHolder.class, imageKey, params);
        return request;
    }

    @Override
    public float m_() {
        return options.prefHeight >= 0 ? options.prefHeight : height;
    }

    @Override
    public float h() {
        return options.prefWidth >= 0 ? options.prefWidth : width;
    }

    @Override
    public float i() {
        return height;
    }

    @Override
    public float j() {
        return width;
    }

    @Override
    public void c() {
        super.c();
        // With no base size, size tracks layout; once taken from layout it keeps following layout
        // on later passes.
        if ((width == 0 && height == 0) || sizeComputed) {
            // Without a base size the image follows the size given by layout
            width = (int) H();
            height = (int) u();
            sizeComputed = true;
        }
    }

    @Override
    public void U() {
        super.U();
        if (!suspended) {
            cancelRequest();
            releaseRequests();
        }
    }

    public void setInventory(Inventory inventory) {
        // Skips the rerender when the rendered hash is unchanged; a differing inventory cancels so
        // the next draw requests anew.
        if (this.inventory != null && inventory.computeHash().equals(this.inventory.computeHash())) {
            return;
        }
        cancelRequest();
        this.inventory = inventory.copyInventory();
    }

    public void setServerInventory(ServerInventory inventory) {
        setInventory(InventoryFactory.applyServerInventoryFromMaster(inventory, "avatar", true));
    }

    public void setOverlay(Action overlay) {
        this.overlay = overlay;
    }

    @Override
    public void a(Stage stage) {
        super.a(stage);
        // While suspended, stage changes keep the current request untouched.
        if (!suspended) {
            if (E() != null) {
                requestImage();
            } else {
                cancelRequest();
                releaseRequests();
            }
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public void e_() {
        super.e_();
        // Only layout-driven images re-request on resize; fixed base sizes keep their texture.
        if (options.baseWidth <= 0 && options.baseHeight <= 0 && (width != (int) H() || height != (int) u())) {
            // Size changed, so drop the old image and request a new one
            width = (int) H();
            height = (int) u();
            cancelRequest();
            requestImage();
        }
    }

    protected Drawable createDrawable(Texture texture) {
        TextureRegion fs = new TextureRegion(texture);
        return new TextureRegionDrawable(fs);
    }

    /**
     * Iterates a copy because unloading may touch the list; cleared afterwards so each request is
     * unloaded once.
     */
    private void releaseRequests() {
        for (AssetRequest<?, ?> request : new Array<>(pendingRequests)) {
            App.getAssetManager().unload(requestOwner, request);
        }
        pendingRequests.a();
    }

    /**
     * Forces the request to be loaded by the asset manager.
     */
    private void requestImage() {
        // A zero size means layout has not run yet, so requesting is deferred until it does.
        if (!registered && width > 0 && height > 0) {
            request = getSource();
            requestOwner = E();
            App.getAssetManager().load(requestOwner, request);
            registered = true;
        }
    }

    /**
     * Cancels the existing request. The next render after this call will reload the request if possible.
     */
    private void cancelRequest() {
        if (registered) {
            // The old request is parked rather than unloaded, keeping its texture until a
            // replacement arrives or release is called.
            pendingRequests.a(request);
            imageKey = null;
            registered = false;
            imageReady = false;
        }
    }

    /**
     * Indicates whether the image has been rendered.
     */
    private boolean imageReady;

    /**
     * The source request.
     */
    private AssetRequest<?, ?> request;

    /**
     * The source request target actor.
     */
    private AssetQueueProvider requestOwner;

    /**
     * The inventory the avatar is rendered from.
     */
    private Inventory inventory;

    private final Array<AssetRequest<?, ?>> pendingRequests = new Array<>();

    private boolean suspended;

    private boolean sizeComputed;

    private final Options options;

    /**
     * The base width.
     */
    private int width;

    /**
     * The base height.
     */
    private int height;

    private float scale;

    // If we already registered the request
    private boolean registered;

    private String imageKey;

    private Action overlay;
}
