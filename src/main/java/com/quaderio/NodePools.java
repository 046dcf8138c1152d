/*
 * Holds three static pools, one each for ElementNode, DrawNode and Transform, whose create methods
 * make new empty instances. FlanimationPlayer and its RenderList draw from them during applyFrame
 * and pass them back on the next one; being static, they are shared by every player.
 */
package com.quaderio;

import com.quaderio.FlanimationPlayer.DrawNode;
import com.quaderio.FlanimationPlayer.ElementNode;
import com.quaderio.flanimation.Flanimation.Transform;

/** Pools for use throughout the Flanimation player. */
public class NodePools {
    public static final Pool<ElementNode> elementNodePool = new Pool<ElementNode>() {
        @Override
        protected ElementNode create() {
            return new ElementNode();
        }
    };
    public static final Pool<DrawNode> drawNodePool = new Pool<DrawNode>() {
        @Override
        protected DrawNode create() {
            return new DrawNode();
        }
    };
    public static final Pool<Transform> transformPool = new Pool<Transform>() {
        @Override
        protected Transform create() {
            return new Transform();
        }
    };
}
