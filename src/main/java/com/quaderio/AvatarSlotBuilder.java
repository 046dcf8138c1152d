/*
 * Collects slot inputs through chained setters and passes them to the app-based AvatarSlot
 * constructor in build. Fields that are never set keep their defaults: the layered circle frame
 * and its mask, a black tint, no inventory or profile, and a size of zero.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.app.ui.Style;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.user.Profile;

public class AvatarSlotBuilder {

    private ServerInventory inventory;
    private Profile profile;
    private int size;
    private String maskPath = "ui/common/circleSlotLayeredMask.png";
    private Color tint = Style.BLACK;
    private String layerPath = "ui/common/circleSlotLayered.png";

    private final App assets;


    public AvatarSlotBuilder(GameContext contextFrameProvider) {
        this(Preconditions.c(contextFrameProvider).getApp());
    }

    /** For screens that hold the app rather than a game context. */
    public AvatarSlotBuilder(App app) {
        this.assets = Preconditions.c(app);
    }

    public AvatarSlot build() {
        // The layer path fills the constructor's slotImage argument (the frame), and the mask path
        // fills slotMask (the head's layer texture).
        return new AvatarSlot(assets, inventory, profile, size, layerPath, maskPath, tint);
    }

    public AvatarSlotBuilder setInventory(ServerInventory inventory) {
        this.inventory = inventory;
        return this;
    }

    public AvatarSlotBuilder setMaskPath(String maskPath) {
        this.maskPath = maskPath;
        return this;
    }

    public AvatarSlotBuilder setProfile(Profile profile) {
        this.profile = profile;
        return this;
    }

    public AvatarSlotBuilder setSize(int size) {
        this.size = size;
        return this;
    }

    public AvatarSlotBuilder setTint(Color tint) {
        this.tint = tint;
        return this;
    }

    public AvatarSlotBuilder setLayerPath(String layerPath) {
        this.layerPath = layerPath;
        return this;
    }
}
