/*
 * A view component holding one character's animation file paths by group, item skin part lists by
 * part name, colour replacements, scale and animation states. Per-state skin names set through
 * setSkinName replace the asset key the renderer would otherwise build. Lookups never return null
 * collections: missing groups or parts yield new empty ones, which are not stored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

public class AnimatedSkeletonSkin extends ComponentBase<AnimatedSkeletonSkin> {
    private final ObjectMap<String, ObjectMap<String, String>> skinPathsByGroup;
    private final ObjectMap<String, Array<SkeletonDisplay.SkeletonSkinPartList>> skinPartLists;
    private final ObjectMap<String, String> replacements = new ObjectMap<>();
    /**
     * Filled from the path map's group keys at construction; groups added to that map later are
     * not listed.
     */
    private final Array<String> skinNames = new Array<>();
    public final ColorReplacements colorReplacements = new ColorReplacements();
    public final String skinName;
    public final float scale;
    public final SkeletonAnimationStates animationStates;

    @Override
    public Object copyObject() {
        // Returns a new instance, unlike the components whose copyObject returns themselves.
        return copy();
    }

    /**
     * The copy keeps its own skin names and colour replacements; the path and part maps and the
     * animation states are shared.
     */
    public AnimatedSkeletonSkin copy() {
        final AnimatedSkeletonSkin skin = new AnimatedSkeletonSkin(name, skinName, scale, skinPathsByGroup, skinPartLists, animationStates);
        skin.replacements.putAll(replacements);
        skin.colorReplacements.addAll(colorReplacements);
        return skin;
    }

    /**
     * Leaves every final field null or zero and skips the public constructor's checks.
     */
    private AnimatedSkeletonSkin() {
        super(null);
        scale = 0;
        skinName = null;
        skinPathsByGroup = null;
        skinPartLists = null;
        animationStates = null;
    }

    public AnimatedSkeletonSkin(String group, String skinName, float scale, ObjectMap<String, ObjectMap<String, String>> skinPathsByGroup, ObjectMap<String, Array<SkeletonDisplay.SkeletonSkinPartList>> skinPartLists, SkeletonAnimationStates animationStates) {
        super(group);
        // Zero or negative scale throws, and skinName and animationStates must be non-null; the
        // path and part maps are stored as given.
        if (scale <= 0) {
            throw new IllegalArgumentException("scale must be > 0)");
        }
        this.scale = scale;
        this.skinName = Preconditions.checkNotNull(skinName);
        this.skinPathsByGroup = skinPathsByGroup;
        this.skinPartLists = skinPartLists;
        this.animationStates = Preconditions.checkNotNull(animationStates);
        for (String key : skinPathsByGroup.keys()) {
            this.skinNames.add(key);
        }
    }

    /** Returns null if the specified facing is not defined. */
    public String getPath(String group, String key) {
        // The inner map is never null, so a null key always throws, while an unknown group or key
        // returns null.
        final ObjectMap<String, String> paths = getPathsFor(group);
        if (paths != null) {
            return paths.get(Preconditions.checkNotNull(key));
        } else {
            return null;
        }
    }

    public ObjectMap<String, String> getPathsFor(String group) {
        ObjectMap<String, String> paths = this.skinPathsByGroup.get(Preconditions.checkNotNull(group));
        // The empty map is new on each call and not stored, so entries put into it are lost.
        return paths == null ? new ObjectMap<>() : paths;
    }

    public String getSkinName(String state) {
        return this.replacements.get(Preconditions.checkNotNull(state));
    }

    public Array<String> getSkinNames() {
        return this.skinNames;
    }

    /** Returns an empty array if the container does not have the specified skin part. */
    public Array<SkeletonDisplay.SkeletonSkinPartList> getSkinParts(String part) {
        Array<SkeletonDisplay.SkeletonSkinPartList> parts = this.skinPartLists.get(Preconditions.checkNotNull(part));
        // Likewise a new empty array is returned for an unknown part and not stored.
        return parts == null ? new Array<>() : parts;
    }

    public boolean hasSkinParts(String state) {
        // True only when the state key has a non-empty part list.
        return this.skinPartLists.containsKey(state) && this.skinPartLists.get(state).size > 0;
    }

    public void setSkinName(String groupName, String effectiveSkinName) {
        // Both names must be non-null; a later call for the same group replaces the earlier name.
        this.replacements.put(Preconditions.checkNotNull(groupName), Preconditions.checkNotNull(effectiveSkinName));
    }

    public AnimatedSkeletonSkin self() {
        return this;
    }
}
