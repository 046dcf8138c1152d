/*
 * Runnable that disposes a SkeletonAnimationVBO when run; VboLoader queues it on the GL context on
 * release.
 */
package com.quaderio;

final class VboDisposer implements Runnable {
    private final SkeletonAnimationVBO vbo;

    static Runnable of(SkeletonAnimationVBO vbo) {
        return new VboDisposer(vbo);
    }

    private VboDisposer(SkeletonAnimationVBO vbo) {
        this.vbo = vbo;
    }

    @Override
    public void run() {
        vbo.dispose();
    }
}
