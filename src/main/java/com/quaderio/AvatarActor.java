package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.ServerInventory;

/**
 * An avatar image shown through a mask texture, such as the round profile frame.
 */
public class AvatarActor extends AvatarImage {
    private final Texture mask;

    public AvatarActor(ServerInventory inventory, Texture mask, AvatarImage.Options options) {
        super(inventory, options);
        this.mask = mask;
    }

    public AvatarActor(Inventory inventory, Texture mask, AvatarImage.Options options) {
        super(inventory, options);
        this.mask = mask;
    }

    public Texture getMask() {
        return mask;
    }
}
