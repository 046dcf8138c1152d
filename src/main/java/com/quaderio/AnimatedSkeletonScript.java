/*
 * A script that names one skeleton animation state within a group. Each instance has a render
 * state that caches its skins, the resolved animation and the last facing path.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.scripts.Scripts;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationState;

public class AnimatedSkeletonScript extends Scripts.Script<AnimatedSkeletonScript> {
    public class RenderState {
        public Array<AnimatedSkeletonSkin> skins;// transient. Obtained when first rendered
        public SkeletonAnimationState animationState;// transient. Obtained when first rendered
        private String cachedPath;
        private DirectedState cachedKey;

        /**
         * Rebuilt only when a different DirectedState object is passed; the comparison is by
         * reference, so an equal but distinct facing also rebuilds.
         */
        public String pathFor(DirectedState facing) {
            if (facing != this.cachedKey) {
                cachedPath = name + facing.getFullName();
                cachedKey = facing;
            }
            return cachedPath;
        }
    }

    public final String group, name;
    public final transient RenderState renderState = new RenderState();
    public boolean mirrored;

    public AnimatedSkeletonScript(String group, String name) {
        super(AnimatedSkeletonScript.class);
        this.group = group;
        this.name = name;
    }
}
