/*
 * Builds texture asset requests for avatar images from an inventory. The skeleton displays of the
 * front-visible items supply the part lists. These are packed into an ItemTextureData with the
 * shared front skin, the bone and slot filters, a pixel size scaled by display fidelity, and color
 * replacements from the visible items, and that data becomes the loader's texture data. No pixels
 * are rendered until the data is prepared. Head-only requests also fit the render to head bounds,
 * which are taken once from the avatar layout and then cached.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.skeleton.SkeletonSkin;

import java.util.HashSet;
import java.util.Set;

public class AvatarTextureFactory {
    private static final Object lock = new Object();
    private static volatile boolean initialized;
    /**
     * Read once when the class initializes; every avatar request shares this skin.
     */
    private static final SkeletonSkin frontSkin = SerializedAssetLoader.readKryo(SkeletonSkin.class, App.getResources().load("virtualworld/characters/avatar/front-skin.skin.kryo"));
    private static final HashSet<String> boneNames;
    private static final HashSet<String> excludedSlotNames;
    private static Rectangle avatarBounds;

    static {
        boneNames = new HashSet<>();
        boneNames.add("Head");
        boneNames.add("Face");
        boneNames.add("Skull");
        boneNames.add("L_Eye");
        boneNames.add("R_Eye");
        boneNames.add("L_Eyebrow");
        boneNames.add("R_Eyebrow");
        boneNames.add("L_Eyepupil");
        boneNames.add("R_Eyepupil");
        boneNames.add("Nose");
        boneNames.add("Mouth");
        boneNames.add("Glasses");
        excludedSlotNames = new HashSet<>();
        excludedSlotNames.add("SadMouth");
        excludedSlotNames.add("HappyMouth");
    }

    /**
     * @param name
     * the name of the desired texture
     * @return the data used to generate textures for avatars
     */
    public static AssetRequest<Texture, TextureLoader> getTextureLoaderForAvatar(String name, Inventory inventory, int w, int h, boolean headOnly) {
        // headOnly only chooses the bounds: this overload always passes the face bone set, so with
        // headOnly false the whole-frame render still contains only those bones.
        Rectangle desiredBounds = headOnly ? getHeadBounds() : null;

        return createAvatarTexture(name, inventory, w, h, boneNames, excludedSlotNames, desiredBounds);
    }

    public static AssetRequest<Texture, TextureLoader> createAvatarTexture(final String assetName, final Inventory inventory, final int w, final int h, final Set<String> boneNamesToRender, final Set<String> excludeSlots, final Rectangle desiredBounds) {
        TextureLoader textureLoader = new TextureLoader();
        final Array<SkeletonDisplay.SkeletonSkinPartList> partLists = new Array<>();
        // The list from getVisibleItems with false feeds only the color replacements, while the
        // list with true supplies the "front" part lists.
        Array<Item> items = Equippable.getVisibleItems(inventory, false);
        Array<Item> frontItems = Equippable.getVisibleItems(inventory, true);
        for (Item i : frontItems) {
            SkeletonDisplay display = i.get(SkeletonDisplay.class);
            if (display != null) {
                partLists.add(display.getPartList("front"));
            }
        }

        // Pixel size is the requested size divided by fidelity and truncated, e.g. w 300 at
        // fidelity 2 gives 150, and at fidelity 0.5 gives 600.
        float fidelity = App.getConfig().getDisplayOptions().fidelity;

        final ItemTextureData texData = new ItemTextureData(partLists.toArray(SkeletonDisplay.SkeletonSkinPartList.class), frontSkin, boneNamesToRender, null, excludeSlots, (int) (w / fidelity), (int) (h / fidelity), desiredBounds);
        texData.setColorReplacements(ColorReplacements.fromItems(items));
        textureLoader.textureData = texData;

        return new AssetRequest<Texture, TextureLoader>(Texture.class, assetName, textureLoader);
    }

    public static AssetRequest<Texture, TextureLoader> getTextureLoaderForAvatar(final String assetName, final Inventory inventory, final int w, final int h, final Rectangle desiredBounds) {
        // A null bone filter lets every bone through; the two slots in excludedSlotNames are still
        // skipped.
        return createAvatarTexture(assetName, inventory, w, h, null, excludedSlotNames, desiredBounds);
    }

    /**
     * @return the bounds for an avatar's head
     */
    public static Rectangle getHeadBounds() {
        // Computed on the first call and then returned as the same instance, so any change a
        // caller makes to it is seen by later callers.
        if (avatarBounds == null) {
            LayoutRectangles rect = App.getGameInput().getBounds("avatar");
            avatarBounds = new Rectangle(rect.boundsFor(Category.HAIR_FRONT.name, Category.HAIR_BACK.name, Category.GLASSES.name, Category.FACIAL_HAIR.name));
        }
        return avatarBounds;
    }

    public static void markInitialized() {
        synchronized (lock) {
            if (!initialized) {
                initialized = true;
            }
        }
    }

}
