/*
 * Builds an AnimatedSkeletonSkin for one named character. Inventory items contribute skin part
 * lists and colour replacements. setAnimationStates registers each state's files through
 * addAnimation, which fills a map from group to facing-keyed file paths and keeps one script per
 * state name. Both build and getScripts require animation states to be set, then mark the factory
 * finished, after which addAnimation throws. The static helpers copy one state's parts, paths,
 * scale and colour replacements from a built skin into spec objects.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.vw.scripts.Scripts;
import com.quaderio.vw.util.HorizontalDirection;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationState;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

public class AnimatedSkeletonFactory {
    /**
     * When false, addAnimation accepts every listed file without touching the file system.
     */
    public static boolean validateFiles = false;
    /**
     * Read once when the class loads; every spec made by createSkeleton gets these atlas
     * dimensions.
     */
    private static int defaultAtlasWidth = App.getPreferredTextureSize();
    private static int defaultAtlasHeight = App.getPreferredTextureSize();

    /**
     * The same state string keys both the skin part lookup and the path group lookup; a state the
     * skin lacks yields empty collections rather than null.
     */
    public static SkeletonSpecData createSkeleton(String skinName, String state, AnimatedSkeletonSkin skin) {
        SkeletonSpecData spec = new SkeletonSpecData(skinName, state, skin.getSkinParts(state), skin.getPathsFor(state), skin.scale);
        spec.atlasWidth = defaultAtlasWidth;
        spec.atlasHeight = defaultAtlasHeight;
        spec.colorReplacements.addAll(skin.colorReplacements);
        return spec;
    }

    public static VboAnimatedSkeletonSpec createSkeletonData(String skinName, String state, AnimatedSkeletonSkin skin) {
        VboAnimatedSkeletonSpec spec = new VboAnimatedSkeletonSpec(skinName, state);
        spec.parts = skin.getSkinParts(state);
        spec.addAttachments(skin.getPathsFor(state));
        spec.scale = skin.scale;
        spec.colorReplacements.addAll(skin.colorReplacements);
        return spec;
    }

    private final String name;
    private String path;
    /**
     * Group key to a map from state name plus facing full name to a file path under the character
     * folder.
     */
    private final ObjectMap<String, ObjectMap<String, String>> skinPathsByGroup = new ObjectMap<>();
    /**
     * Part name to every skin part list added for it, in the order items were applied; duplicates
     * are kept.
     */
    private final ObjectMap<String, Array<SkeletonDisplay.SkeletonSkinPartList>> skinPartLists = new ObjectMap<>();
    private final ColorReplacements colorReplacements = new ColorReplacements();
    private SkeletonAnimationStates animationStates;
    private final ObjectMap<String, Scripts.Script> scripts = new ObjectMap<>();
    private boolean finished;
    private float scale = 1f;

    public AnimatedSkeletonFactory(String name) {
        // The name must be non-null; setPath throws on any second call, so this folder path stays
        // fixed for the factory's life.
        this.name = Preconditions.checkNotNull(name);
        setPath("virtualworld/characters/" + name);
    }

    /**
     * Adds all visible items from the inventory
     */
    public void applyInventory(Inventory inv) {
        // Colour replacements come from the list fetched with false, while skin parts come from
        // the list fetched with true.
        Array<Item> equippedItems = Equippable.getVisibleItems(inv, false);
        for (Item item : Equippable.getVisibleItems(inv, true)) {
            addItemParts(inv, item);
        }
        colorReplacements.addAll(ColorReplacements.fromItems(equippedItems));
    }

    public void addAnimation(String stateName, SkeletonAnimationState state) {
        if (state == null) {
            throw new NullPointerException("AnimatedSkeletonBehavior must not be null");
        }
        if (path == null) {
            throw new RuntimeException("setPath must be called first");
        }
        checkState();

        // Each entry's key is a group and its value a file name relative to the folder, so name
        // "hero" and value "idle" give "virtualworld/characters/hero/idle".
        for (ObjectMap.Entry<String, String> p : state.getFiles()) {
            String path = this.path + p.value;
            if (!validateFiles || Gdx.files.exists(path) || Gdx.files.exists(path = this.path + p.value)) {
                AnimatedSkeletonScript script = new AnimatedSkeletonScript("animatedskeletons", stateName);
                script.mirrored = state.isLoop();

                ObjectMap<String, String> paths = this.skinPathsByGroup.get(p.key);
                if (paths == null) {
                    this.skinPathsByGroup.put(p.key, paths = new ObjectMap<String, String>());
                }
                // The same file is stored once per horizontal direction, keyed by the state name
                // followed by that facing's full name.
                for (HorizontalDirection dir : HorizontalDirection.values()) {
                    paths.put(stateName + DirectedState.of(p.key, dir).getFullName(), path);
                }
                // put overwrites, so a state with several files ends with the script made for its
                // last file.
                this.scripts.put(stateName, script);
            } else {
                throw new RuntimeException("Cannot locate file, path=" + path);
            }
        }
    }

    public ObjectMap<String, Scripts.Script> getScripts() {
        // Throws unless animation states were set, and leaves the factory finished so no further
        // animations can be added.
        finish();
        return scripts;
    }

    public AnimatedSkeletonSkin build() {
        finish();
        // The skin receives the factory's own map instances, not copies made here.
        AnimatedSkeletonSkin skin = new AnimatedSkeletonSkin("animatedskeletons", name, scale, skinPathsByGroup, skinPartLists, animationStates);
        skin.colorReplacements.addAll(colorReplacements);
        return skin;
    }

    public void setAnimationStates(SkeletonAnimationStates states) {
        // Allowed once; each state is registered through addAnimation, which throws if the factory
        // has already finished.
        if (this.animationStates != null) {
            throw new RuntimeException("AnimationGroup is already set");
        }
        this.animationStates = states;
        for (String stateName : states.getStateNames()) {
            addAnimation(stateName, states.getState(stateName));
        }
    }

    /**
     * Zero or negative scale is rejected here, matching the check in the AnimatedSkeletonSkin
     * constructor.
     */
    public void setScale(float scale) {
        if (scale <= 0) {
            throw new IllegalArgumentException("Scale must be > 0");
        }
        this.scale = scale;
    }

    private void addItemParts(Inventory inv, Item item) {
        SkeletonDisplay display = item.get(SkeletonDisplay.class);
        if (display == null) {
            throw new IllegalArgumentException("Items must have SkeletonDisplay component, item=" + item);
        }
        // Items without an Equippable component always contribute parts; items with one contribute
        // only while equipped. A missing SkeletonDisplay has already thrown above.
        if (!item.has(Equippable.class) || item.get(Equippable.class).isEquipped()) {
            for (String part : display.getPartNames()) {
                SkeletonDisplay.SkeletonSkinPartList skinParts = display.getPartList(part);
                addSkinPart(inv, item, part, skinParts);
            }
        }
    }

    private void addSkinPart(Inventory inv, Item item, String part, SkeletonDisplay.SkeletonSkinPartList skinParts) {
        // A part name with no list is skipped, so no empty entry is created for it.
        if (skinParts == null) {
            return;
        }
        Array<SkeletonDisplay.SkeletonSkinPartList> partList = this.skinPartLists.get(part);
        if (partList == null) {
            this.skinPartLists.put(part, partList = new Array<>());
        }
        partList.add(skinParts);
    }

    private void checkState() {
        if (this.finished) {
            throw new RuntimeException("AnimatedSkeletonFactory has finished");
        }
        if (this.path == null) {
            throw new RuntimeException("Path not set");
        }
    }

    private void finish() {
        if (this.animationStates == null) {
            throw new RuntimeException("AnimationGroup is not set");
        }

        finished = true;
    }

    private void setPath(final String path) {
        if (path == null) {
            throw new NullPointerException("Path must not be null");
        }
        if (this.path != null) {
            throw new RuntimeException("Path cannot be changed");
        }
        // A trailing slash is added only when missing, so "a/b" and "a/b/" both become "a/b/".
        this.path = path.endsWith("/") ? path : (path + "/");
    }
}
