package com.quaderio;

/**
 * How the parts of a rendered item are to be packed into an atlas.
 */
public class PackInfo {
    /** The packing settings, filled in field by field. */
    public static class Builder {
        /** Scale applied to every part before packing. */
        public float scale = 1f;
        /** Pixels left around each part. */
        public int padding;
        /** Largest page size to use. */
        public int preferredTextureSize;
        /** Resource names of the parts to pack. */
        public String[] names = new String[0];
        /** Whether the page sizes are rounded up to powers of two. */
        public boolean powerOfTwo;
    }
}
