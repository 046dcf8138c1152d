/*
 * Builds a slot that shows either a profile's story image or an avatar head drawn from an
 * inventory, inside a root table that is rebuilt from scratch. The constructors store their inputs
 * and call rebuild once, and each setter replaces one input and rebuilds again, so callers need
 * not refresh the slot themselves. The mask texture is read from the asset manager during
 * construction, so its path must already be loaded, for example through preloadAssets.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.user.Profile;
import com.quaderio.vw.config.CharacterBounds;

/**
 * Renders a head icon in an optional circular slot.
 */
public class AvatarSlot {
    private final Table root = new Table();
    private final App assets;

    private ServerInventory inventory;
    private int size;
    private final Texture layerTexture;
    private Profile profile;
    private Color tint;
    private final Image frame;

    /**
     * Queues the circle slot textures, including the layered frame and layered mask paths that
     * AvatarSlotBuilder uses by default.
     */
    public static void preloadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/common/circleSlot.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/circleSlotLayered.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/circleSlotMask.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/circleSlotLayered.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/circleSlotLayeredMask.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/circleSlotLayeredWhite.png", new TextureLoader());
    }

    public AvatarSlot(GameContext contextFrameProvider, ServerInventory inventory, Profile profile, int size, String slotImage, String slotMask, Color tint) {
        // Takes the app from the context and hands everything to the app-based constructor.
        this(Preconditions.c(contextFrameProvider).getApp(), inventory, profile, size, slotImage, slotMask, tint);
    }

    /** The same slot for screens that hold the app rather than a game context. */
    public AvatarSlot(App app, ServerInventory inventory, Profile profile, int size, String slotImage, String slotMask, Color tint) {
        assets = Preconditions.c(app);
        this.inventory = inventory;
        this.size = size;
        // The mask is read here only once, so the setters cannot change it. It becomes the layer
        // texture of the head actor.
        this.layerTexture = (Texture) App.getAssetManager().getAsset(slotMask);
        this.profile = profile;
        this.tint = tint;
        this.frame = new Image(Fonts.loadDrawable(slotImage));
        rebuild();
    }

    public Actor getRoot() {
        return root;
    }

    public void setInventory(ServerInventory inventory) {
        this.inventory = inventory;
        rebuild();
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
        rebuild();
    }

    public void setTint(Color tint) {
        this.tint = tint;
        rebuild();
    }

    /**
     * A profile image takes priority and is shown through the story mask with no frame. Only when
     * there is no profile image but there is an inventory is the head built from equipment, with
     * the frame added using size * 0.94f (94 for a size of 100). With neither, the slot gets no
     * head.
     */
    public void rebuild() {
        root.a();

        frame.a(tint);
        Table ui = new Table();
        Table contents = new Table();
        Image head = null;
        if (profile != null && profile.getImage() != null) {
            head = new StoryMaskImage(assets, profile.getImage(), "ui/stories/mask.png", null);
        } else if (inventory != null) {
            head = createHeadIcon();
            ui.e(frame).v(size * 0.94f);
        }

        if (head != null) {
            contents.e(head).c();
        }

        root.a(ui, contents).c();

        root.h(false);
        contents.h(false);
    }

    /**
     * Only reached when inventory is non-null. Passes the inventory's "head" bounds, the mask
     * texture and a square size to the avatar actor.
     */
    private AvatarActor createHeadIcon() {
        Rectangle slotBounds = CharacterBounds.getBounds(inventory, "head");

        return new AvatarActor(inventory, layerTexture, new AvatarImage.Options(slotBounds, size, size));
    }
}
