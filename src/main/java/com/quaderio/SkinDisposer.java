/*
 * Runnable that disposes a SkeletonSkinVBO when run; SkeletonSkinLoader queues it on the GL
 * context on release.
 */
package com.quaderio;

final class SkinDisposer implements Runnable {
    private final SkeletonSkinVBO skin;

    static Runnable of(SkeletonSkinVBO skin) {
        return new SkinDisposer(skin);
    }

    private SkinDisposer(SkeletonSkinVBO skin) {
        this.skin = skin;
    }

    @Override
    public void run() {
        skin.dispose();
    }
}
