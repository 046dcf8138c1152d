/*
 * Describes a VBO animated skeleton: scale, part lists, whether parts are used and attachment
 * name-to-path pairs, on top of SkeletonSpec's names and color replacements. buildKey and
 * skinPartsHash turn those fields into string keys. cacheKey is filled in by
 * VboAnimatedSkeletonLoader when it declares dependencies and is read back when it loads.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonSkinPart;

public class VboAnimatedSkeletonSpec extends SkeletonSpec {

    public float scale = 1;
    public boolean hasParts;
    public Array<SkeletonDisplay.SkeletonSkinPartList> parts;
    public final ObjectMap<String, String> attachments = new ObjectMap<String, String>();
    /**
     * Transient, so it is excluded from serialization; set by
     * VboAnimatedSkeletonLoader.buildSkinDescriptor.
     */
    transient String cacheKey;

    public VboAnimatedSkeletonSpec(String skeletonName, String skinName) {
        super(skeletonName, skinName);
    }

    public void addAttachments(final ObjectMap<String, String> attachments) {
        for (final ObjectMap.Entry<String, String> e : attachments.entries()) {
            // Entries with null values are dropped, and a later entry for the same key overwrites
            // an earlier one.
            if (e.value == null) {
                continue;
            }

            this.attachments.put(e.key, e.value);
        }
    }

    public String buildKey() {
        // For scale 1.0 and hasParts false this gives "vboanimskel.1.0.false.<colors hash>.<parts
        // hash>.<name hash>".
        return "vboanimskel." + scale + "." + hasParts + "." + colorReplacements.hashCode() + "." + skinPartsHash() + "." + skeletonName.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Only scale, attachments, hasParts and parts are compared; names, color replacements and
        // cacheKey are not, and parts must be non-null on this side.
        if (other instanceof VboAnimatedSkeletonSpec) {
            VboAnimatedSkeletonSpec spec = (VboAnimatedSkeletonSpec) other;
            if (this.scale != spec.scale) {
                return false;
            }
            if (!this.attachments.equals(spec.attachments)) {
                return false;
            }
            if (this.hasParts != spec.hasParts) {
                return false;
            }
            if (!this.parts.equals(spec.parts)) {
                return false;
            }
            return true;
        } return false;
    }

    int skinPartsHash() {
        // Joins the toString of every part in every list and hashes the result, so the same parts
        // in the same order give the same value; parts must be non-null.
        final StringBuilder b = new StringBuilder();
        for (SkeletonDisplay.SkeletonSkinPartList part: parts) {
            final SkeletonSkinPart[] skinParts = part.parts;
            for (final SkeletonSkinPart p : skinParts) {
                b.append(p.toString());
            }
        }
        return b.toString().hashCode();
    }
}
