/*
 * Plays a keyframed animation by rebuilding a flat list of draw nodes for the current time and
 * then rendering, hit-testing or acting on that list. seek wraps the time into the primary
 * timeline's length and calls applyFrame. applyFrame hands back last frame's pooled nodes and
 * walks the primary timeline and, recursively, every nested symbol timeline, composing transforms
 * and tints into ElementNodes. It records a DrawNode for each visible bitmap, fires frame triggers
 * passed since the previous frame, and then prepares each drawable. draw moves mask nodes once per
 * applied frame and renders the list from its end with the stencil.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.Flanimation.Bitmap;
import com.quaderio.flanimation.Flanimation.ElementInstance;
import com.quaderio.flanimation.Flanimation.ElementInstance.BitmapInstance;
import com.quaderio.flanimation.Flanimation.ElementInstance.SymbolInstance;
import com.quaderio.flanimation.Flanimation.Keyframe;
import com.quaderio.flanimation.Flanimation.Keyframe.Easing;
import com.quaderio.flanimation.Flanimation.Layer;
import com.quaderio.flanimation.Flanimation.Layer.LayerType;
import com.quaderio.flanimation.Flanimation.Timeline;
import com.quaderio.flanimation.Flanimation.Transform;
import com.quaderio.flanimation.LoopBehavior;

import java.util.HashSet;
import java.util.Set;

/**
 * An interpreter for {@link Flanimation}.
 */
public final class FlanimationPlayer {
    /** A way to listen to frame triggers. */
    public interface FrameTriggerListener {
        /**
         * Called once per trigger string, in array order, for every frame that applyFrame steps
         * over.
         */
        void onTrigger(String trigger);
    }

    /** The render list contains DrawNode objects for rendering primitives. It is built while evaluating a Flanimation tick. */
    static class RenderList {
        /**
         * Keyed by ElementInstance, so a later put for the same instance replaces the earlier
         * node.
         */
        private final ObjectMap<ElementInstance, ElementNode> instanceNodes = new ObjectMap<>();
        /**
         * Filled in collection order by addDrawNode; draw may later move MASK entries within it.
         */
        private final Array<DrawNode> drawNodes = new Array<>();

        private RenderList() {
        }

        /**
         * Copies the world transform and tint out of the ElementNode, so the DrawNode keeps its
         * values after the ElementNode goes back to its pool on the next applyFrame; width and
         * height come from the bitmap.
         */
        private void addDrawNode(ElementNode node, LayerType layerType, int width, int height, FlanimationDrawable drawable) {
            final DrawNode drawNode = NodePools.drawNodePool.c();
            drawNode.layerType = layerType;
            drawNode.matrix.b(node.worldTransform);
            drawNode.tint.d(node.tint);
            drawNode.drawable = drawable;
            drawNode.width = width;
            drawNode.height = height;
            drawNodes.a(drawNode);
        }

        /**
         * Must run before collectNodes, since the old DrawNodes are handed to drawNodePool and the
         * list emptied.
         */
        private void reset() {
            NodePools.drawNodePool.a(drawNodes);
            drawNodes.a();
            instanceNodes.a();
        }

        private void put(ElementInstance instance, ElementNode node) {
            instanceNodes.a(instance, node);
        }
    }

    /** ElementNodes are built during collectNodes and returned to their pool on the next frame. */
    public static class ElementNode implements Pool.Poolable {
        /**
         * The keyframe instance this node was built for; cleared on reset.
         */
        public ElementInstance instance;
        /**
         * Null for nodes built directly from the primary timeline.
         */
        public ElementNode parent; /* Resulting local and world transforms. */
        /**
         * Starts white so a root node's tint comes only from its own symbol color.
         */
        public final Color tint = new Color(Color.WHITE);
        public final Affine2 localTransform = new Affine2();
        /** The world transform includes the tree heirarchy. */
        public final Affine2 worldTransform = new Affine2();

        /**
         * Restores the state of a freshly created node so reuse from the pool carries nothing over
         * from an earlier frame.
         */
        @Override
        public void reset() {
            localTransform.c();
            worldTransform.c();
            parent = null;
            instance = null;
            tint.d(Color.WHITE);
        }
    }

    /** DrawNodes are just a snapshot-copy of the ElementNode. */
    public static class DrawNode implements Pool.Poolable {
        /**
         * Looked up by bitmap path through findBitmap.
         */
        public FlanimationDrawable drawable;
        /**
         * The bitmap's size, used by drawables to size and centre themselves.
         */
        public int width, height;
        public final Color tint = new Color(Color.WHITE);
        public final Affine2 matrix = new Affine2();
        public LayerType layerType = LayerType.NORMAL;

        /**
         * Clears every field back to its initial value for pool reuse.
         */
        @Override
        public void reset() {
            matrix.c();
            layerType = LayerType.NORMAL;
            tint.d(Color.WHITE);
            drawable = null;
            width = height = 0;
        }
    }

    /**
     * Timeline 0 is the primary timeline; its duration and framesPerSecond set the loop length.
     */
    private final Flanimation flanimation;
    private final BitmapLibrary bitmapLibrary;

    // transient data:
    private float time;
    /**
     * When set, the next change of frame fires no triggers, then the flag is cleared.
     */
    private boolean skipNextUpdate;
    /**
     * If null, fireTriggers does nothing.
     */
    private FrameTriggerListener triggerListener;

    /** Transient data allocated once only to cut down on allocations. */
    private final RenderList renderList = new RenderList();
    /**
     * Every ElementNode and tweened Transform built in a frame is tracked here so applyFrame can
     * pass them back to their pools.
     */
    private final Array<ElementNode> elementNodes = new Array<>();
    private final Array<Transform> transforms = new Array<>();
    private final Set<Timeline> activeTimelines = new HashSet<>();
    /**
     * Shared by all MASK, MASKED and NORMAL nodes during draw.
     */
    private final StencilMask stencil = new StencilMask();
    /**
     * False after each applyFrame, so draw moves mask nodes once per frame, not once per draw
     * call.
     */
    private boolean masksBuilt;
    /**
     * Starts at -1 so the very first frame, 0, counts as a change and its triggers are considered.
     */
    private int lastFrame = -1;
    private boolean masksEnabled = true;

    /**
     * seek runs before validate, so the render list already holds draw nodes; validate then goes
     * through findBitmap, which may add placeholders to the library.
     */
    public FlanimationPlayer(Flanimation flanimation, BitmapLibrary bitmapLibrary) {
        this.flanimation = Preconditions.c(flanimation);
        this.bitmapLibrary = Preconditions.c(bitmapLibrary);
        seek(0f, false);
        validate();
    }

    /**
     * Each draw node's drawable acts once, so a drawable shared by several nodes acts several
     * times per update.
     */
    public void update(float delta) {
        for (int i = renderList.drawNodes.size - 1; i >= 0; i--) {
            final DrawNode node = renderList.drawNodes.b(i);
            node.drawable.act(delta);
        }
    }

    /**
     * In frames, not seconds.
     */
    public int getDuration() {
        return flanimation.timelines[0].duration;
    }

    public Flanimation getFlanimation() {
        return flanimation;
    }

    public BitmapLibrary getBitmapLibrary() {
        return bitmapLibrary;
    }

    public float getTime() {
        return time;
    }

    /** Do a screen-to-local hit test. Returns the the first Actor to report a hit. */
    public Actor hitTest(final float x, float y) {
        // Screen y grows the other way from model y; for height 400 a screen y of 100 becomes 300.
        y = flanimation.height - y; // change coordinate space.
        // Nodes are tested in list order and the first non-null Actor wins.
        for (int i = 0, size = renderList.drawNodes.size; i < size; i++) {
            final DrawNode node = renderList.drawNodes.b(i);
            final FlanimationDrawable drawable = node.drawable;
            /* Coordinate is in screen coordinates, so convert it to local coordinate for this drawable. */
            final Vector2 vec = new Vector2(x, y).a(node.matrix.a().d());
            final Actor actor = drawable.hitTest(vec.x, vec.y, node);
            if (actor != null) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Must be called after time changes; seek does this itself.
     */
    public void applyFrame() {
        masksBuilt = false;
        renderList.reset();
        NodePools.elementNodePool.a(elementNodes);
        elementNodes.a();
        NodePools.transformPool.a(transforms);
        transforms.a();
        final Timeline primary = flanimation.timelines[0];
        // Example: time 1.5 s at 24 fps gives 36 frames; with a primary duration of 30 this wraps
        // to frame 6.
        final float totalFrames = time * flanimation.framesPerSecond;
        final float frame = totalFrames % primary.duration;
        activeTimelines.clear();
        // The primary timeline plays with LOOP, no parent node and no inherited mask type.
        collectNodes(primary, null, null, frame, LoopBehavior.LOOP);

        // Fire frame triggers
        final int firstFrame = (int) frame;
        // Triggers fire only when the integral frame has changed since the last applyFrame.
        if (lastFrame != firstFrame) {
            if (!skipNextUpdate) {
                // Wrapped past the end: with duration 10, lastFrame 8 and firstFrame 2, frame 9
                // fires and then frames 0, 1 and 2.
                if (firstFrame <= lastFrame) {
                    lastFrame++;
                    while (lastFrame < flanimation.timelines[0].duration) {
                        fireTriggers(lastFrame);
                        lastFrame++;
                    }
                    // Inclusive of firstFrame, so the frame just reached also fires.
                    for (int i = 0; i <= firstFrame; i++) {
                        fireTriggers(i);
                    }
                } else {
                    // Forward step: lastFrame 3 and firstFrame 5 fire frames 4 and 5; frame 3
                    // already fired.
                    lastFrame++;
                    for (int i = lastFrame; i <= firstFrame; i++) {
                        fireTriggers(i);
                    }
                }
            } else {
                // A skipped update fires nothing, but lastFrame still moves to the new frame so
                // the next update starts from here.
                skipNextUpdate = false;
            }
            lastFrame = firstFrame;
        }

        // Prepare the leaf nodes before they are rendered.
        for (int i = renderList.drawNodes.size - 1; i >= 0; i--) {
            final DrawNode node = renderList.drawNodes.b(i);
            node.drawable.prepare(node);
        }
    }

    /** Draw this player onto a batch. */
    public void draw(final Batch batch, final float x, final float y, final float width, final float height, final float tintAlpha) {
        {
            // Move the origin to the top-left and flip the y-axis.
            final Matrix4 matrix = batch.m();
            // Sets up the batch transform so that model space maps onto the rectangle at x, y of
            // size width by height.
            matrix.a(2);
            matrix.f();
            matrix.c(x, y, 0f);
            // Example: a 200-unit-wide flanimation drawn 100 wide gives scaleX 0.5.
            final float scaleX = width / flanimation.width;
            final float scaleY = height / flanimation.height;
            // Offsets by the scaled height and then scales y by -scaleY, so model y 0 lands at the
            // top of the target rectangle.
            matrix.c(0f, flanimation.height * scaleY, 0f);
            matrix.a(scaleX, -scaleY, 1f);
            batch.p();
        }

        // Move each mask in front of the masked nodes it applies to, once per frame.
        if (!masksBuilt) {
            renderList.drawNodes.i();
            // Index where the current run of MASKED nodes began, or -1 when no run is open.
            int maskStart = -1;
            for (int i = 0, size = renderList.drawNodes.size; i < size; i++) {
                final DrawNode node = renderList.drawNodes.b(i);
                if (node.layerType == LayerType.MASK) {
                    // A MASK met after a run is moved to that run's first index; any MASK then
                    // closes the run.
                    if (maskStart >= 0) {
                        renderList.drawNodes.c(i);
                        renderList.drawNodes.a(maskStart, node);
                    }
                    maskStart = -1;
                } else if (node.layerType == LayerType.MASKED) {
                    if (maskStart < 0) {
                        maskStart = i;
                    }
                }
            }
            renderList.drawNodes.i();
            masksBuilt = true;
        }

        // Render all the draw nodes.
        for (int i = renderList.drawNodes.size - 1; i >= 0; i--) {
            final DrawNode node = renderList.drawNodes.b(i);
            // Nodes are rendered from the end of the list.
            switch (node.layerType) {
                case MASK:
                    // Both the per-player flag and the static disableMasks must allow masks;
                    // otherwise the mask node draws nothing.
                    if (masksEnabled && !disableMasks) {
                        batch.g();
                        stencil.disable();
                        // Clears the stencil before the mask is drawn into it, then enables it, so
                        // MASKED nodes rendered next are clipped by this mask only.
                        stencil.clear();
                        stencil.beginMask();
                        node.drawable.render(batch, node, tintAlpha);
                        batch.g();
                        stencil.endMask();
                        stencil.enable();
                    }
                    break;
                case MASKED:
                    // Draws with whatever stencil state the last MASK node left.
                    node.drawable.render(batch, node, tintAlpha);
                    batch.g();
                    break;
                case NORMAL:
                    // Turns the stencil off so normal layers are never clipped by an earlier mask.
                    stencil.disable();
                    batch.g();
                    node.drawable.render(batch, node, tintAlpha);
                    batch.g();
                    break;
            }
        }
        batch.g();
        // Leaves the stencil off whatever the last node's layer type was.
        stencil.disable();
        batch.m().e();
        batch.p();
        batch.a(Color.WHITE); // reset the tint.
    }

    public void seek(final float newTime, final boolean skipNext) {
        // Wraps into one loop of the primary timeline in seconds: duration 30 at 24 fps gives 1.25
        // s, so 2.0 becomes 0.75. Java's % keeps the sign of newTime.
        this.time = newTime % (flanimation.timelines[0].duration / (float) flanimation.framesPerSecond);
        this.skipNextUpdate = skipNext;
        applyFrame();
    }

    // Globally turns off mask rendering.
    public static boolean disableMasks = false;

    /** If the given layers can be interpolated. All symbol and bitmap instances must be the same. */
    private boolean canTween(ElementInstance instance, ElementInstance nextInstance) {
        // Both instances must reference the same symbol object and the same bitmap object where
        // the first has one; an instance with neither tweens to any non-null next instance.
        if (nextInstance == null) {
            return false;
        } else if (instance.symbolInstance != null) {
            if (nextInstance.symbolInstance == null) {
                return false;
            } else if (instance.symbolInstance.symbol != nextInstance.symbolInstance.symbol) {
                return false;
            }
        }
        if (instance.bitmapInstance != null) {
            if (nextInstance.bitmapInstance == null) {
                return false;
            } else if (instance.bitmapInstance.bitmap != nextInstance.bitmapInstance.bitmap) {
                return false;
            }
        }
        return true;
    }

    /**
     * The trigger array is looked up by frame number; frames with no entry, or an empty array,
     * fire nothing.
     */
    private void fireTriggers(final int frame) {
        final Array<String> triggers = flanimation.frameTriggers.b(frame);
        if (triggers != null && triggers.size > 0) {
            for (final String trigger : triggers) {
                if (triggerListener != null) {
                    triggerListener.onTrigger(trigger);
                }
            }
        }
    }

    /** Updates the current timeline and all nested timelines. */
    private void collectNodes(final Timeline timeline, final ElementNode parentNode, final LayerType maskType, float frame,
            final LoopBehavior loop) {
        // A layer whose keyframes don't cover the frame is skipped and contributes no nodes.
        for (final Layer layer : timeline.layers) {
            final Keyframe kf = currentKeyframe(layer, frame);
            if (kf == null) {
                continue;
            }

            // On a layer's last keyframe this returns that same keyframe.
            final Keyframe nextKf = nextKeyframe(layer, frame);
            final Easing easing = kf.easing;
            for (int i = 0, size = kf.elementInstances.length; i < size; i++) {
                final ElementInstance instance = kf.elementInstances[i];
                final SymbolInstance symbolInstance = instance.symbolInstance;
                final BitmapInstance bitmapInstance = instance.bitmapInstance;

                ElementInstance nextInstance = null;

                // If the kf has multiple symbolInstances, find the instance to tween to.
                for (int j = 0, nextSize = nextKf.elementInstances.length; j < nextSize; j++) {
                    final ElementInstance candidate = nextKf.elementInstances[j];
                    if (candidate.symbolInstance != null && symbolInstance != null
                            && candidate.symbolInstance.symbol == symbolInstance.symbol) {
                        nextInstance = candidate;
                        break; // these symbols are equivalent
                    } else if (candidate.bitmapInstance != null && bitmapInstance != null
                            && candidate.bitmapInstance.bitmap == bitmapInstance.bitmap) {
                        nextInstance = candidate;
                        break; // these bitmaps are equivalent
                    }
                }

                // Without a valid tween target the frame is truncated, so 6.7 becomes 6 and the
                // instance holds still between whole frames.
                float instanceFrame = frame;
                if (!canTween(instance, nextInstance)) {
                    // nextInstance is not translatable, so force the frame to be integral
                    instanceFrame = (int) frame;
                }

                final float localFrame = instanceFrame - kf.startFrame;
                final float easedFrame;
                {
                    // Example: startFrame 4, duration 8 and frame 6 give localFrame 2 and percent
                    // 0.25; when nextKf doesn't start later, such as on the last keyframe, percent
                    // stays 0.
                    final float percent = nextKf.startFrame > kf.startFrame ? (localFrame / kf.duration) : 0f;
                    easedFrame = easing.evaluate(percent);
                }

                final Transform transform;

                // Depending on interpolation, lerp the transform. This depends on having a next instance.
                if (nextInstance != null) {
                    // The tweened Transform is recorded in transforms so the next applyFrame hands
                    // it back to transformPool.
                    final Transform tweenedTransform = NodePools.transformPool.c();
                    transforms.a(tweenedTransform);
                    // Rotation extras come from kf, the keyframe being left, not from nextKf.
                    transform = TransformMath.interpolate(instance.transform, nextInstance.transform, tweenedTransform, kf, easedFrame);
                } else {
                    transform = instance.transform;
                }

                // Compute the transform for this node.
                final ElementNode node = NodePools.elementNodePool.c();
                elementNodes.a(node);
                node.instance = instance;
                // computeMatrix returns a shared static matrix, so its value is copied into
                // localTransform before the next call; when no tween happens both arguments are
                // the same transform.
                node.localTransform.b(TransformMath.computeMatrix(instance.transform, transform));

                // If there was a parent, track this relative to the parent
                if (parentNode != null) {
                    // Children start from the parent's accumulated tint, and the symbol color
                    // below is folded into it.
                    node.tint.d(parentNode.tint);
                    node.worldTransform.b(parentNode.worldTransform).a(node.localTransform);
                } else {
                    node.worldTransform.b(node.localTransform);
                }

                // Track the parent for tint.
                node.parent = parentNode;

                // Track the node for this instance.
                renderList.put(instance, node);

                // Inside a nested symbol the parent's mask type resolves the child layer's type;
                // at the primary timeline maskType is null and the layer's own type is used.
                final LayerType nextLayer = maskType != null ? maskType.resolve(layer.layerType) : layer.layerType;

                // If the Flanimation contains a symbol, lay those out too with a recursive call to collectNodes.
                if (symbolInstance != null) {
                    final LoopBehavior loopBehaviour;
                    final SymbolInstance.Looping looping = symbolInstance.loop;
                    // Without Looping the behaviour is NONE, whose branch in computeFrame never
                    // reads looping, so the null is harmless there.
                    if (looping != null) {
                        loopBehaviour = looping.behavior;
                    } else {
                        loopBehaviour = LoopBehavior.NONE;
                    }

                    final Timeline nestedTimeline = symbolInstance.symbol.timeline;
                    // localFrame is measured from this keyframe's start, so a nested timeline
                    // restarts whenever its keyframe begins.
                    final float childFrame = computeFrame(nestedTimeline, localFrame, looping, loopBehaviour);

                    // Tint
                    final Color color = symbolInstance.color;
                    if (nextInstance != null) {
                        final Color nextColor = nextInstance.symbolInstance.color;
                        // Each channel blends the symbol color toward the paired instance's color
                        // by easedFrame and is multiplied into the inherited tint.
                        node.tint.r *= Interpolation.s.a(color.r, nextColor.r, easedFrame);
                        node.tint.g *= Interpolation.s.a(color.g, nextColor.g, easedFrame);
                        node.tint.b *= Interpolation.s.a(color.b, nextColor.b, easedFrame);
                        node.tint.a *= Interpolation.s.a(color.a, nextColor.a, easedFrame);
                    } else {
                        // RGB comes from the symbol color while alpha is multiplied by the
                        // inherited alpha: 0.8 under a parent at 0.5 gives 0.4.
                        node.tint.c(symbolInstance.color.r, symbolInstance.color.g, symbolInstance.color.b,
                                symbolInstance.color.a * node.tint.a);
                    }

                    // The node becomes the parent, so nested world transforms and tints build on
                    // it.
                    collectNodes(nestedTimeline, node, nextLayer, childFrame, loopBehaviour);
                }

                /* The bitmap instance. Adds a draw node for it, carrying this node's transform and tint. */
                if (bitmapInstance != null) {
                    final Bitmap bitmap = bitmapInstance.bitmap;
                    // Hidden bitmaps get no draw node, so they are not drawn, acted on or
                    // hit-tested.
                    if (!bitmap.hidden) {
                        renderList.addDrawNode(node, nextLayer, bitmap.width, bitmap.height, findBitmap(bitmap));
                    }
                }
            }
        }
    }

    /** Computes the frame of a nested timeline for the given loop behavior. For symbols only. */
    private float computeFrame(final Timeline nestedTimeline, final float localFrame, final SymbolInstance.Looping looping,
            final LoopBehavior loopBehaviour) {
        final float childFrame;
        switch (loopBehaviour) {
            case LOOP:
                // Example: firstFrame 3, localFrame 10 and duration 8 give 13 % 8 = 5.
                childFrame = (looping.firstFrame + localFrame) % nestedTimeline.duration;
                break;
            case PLAY_ONCE:
                // Clamps at the nested duration: 13 with duration 8 stays at 8.
                childFrame = Math.min(looping.firstFrame + localFrame, nestedTimeline.duration);
                break;
            case SINGLE_FRAME:
                childFrame = looping.firstFrame;
                break;
            case NONE:
                childFrame = 0;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return childFrame;
    }

    /** Returns the next keyframe in the given layer after the provided frame. */
    private Keyframe nextKeyframe(final Layer layer, final float frame) {
        // Keyframes are scanned in array order, so they are expected sorted by startFrame; a layer
        // needs at least one keyframe.
        for (final Keyframe kf : layer.keyframes) {
            if (kf.startFrame > frame) {
                return kf; // the first keyframe after the provided frame.
            }
        }
        // No later keyframe, so return the last one.
        return layer.keyframes[layer.keyframes.length - 1];
    }

    private Keyframe currentKeyframe(final Layer layer, final float frame) {
        for (final Keyframe kf : layer.keyframes) {
            // A keyframe covers [startFrame, startFrame + duration).
            if (kf.startFrame <= frame && kf.startFrame + kf.duration > frame) {
                return kf;
            }
        }
        final Keyframe lastFrame = layer.keyframes[layer.keyframes.length - 1];
        // The last keyframe also matches its exact end frame: with start 20 and duration 5, frame
        // 25 matches but 25.5 returns null.
        if (lastFrame.startFrame + lastFrame.duration >= frame) {
            return lastFrame;
        }
        return null;
    }

    /** Get the drawable by path. Returns an error drawable if it doesn't exist. */
    private FlanimationDrawable findBitmap(Bitmap bitmap) {
        // BitmapLibrary.get asserts the library is not locked.
        final FlanimationDrawable drawable = bitmapLibrary.get(bitmap.path);
        if (drawable == null) {
            Gdx.b.error("Flanimation", "Warning; bitmap not found for path=" + bitmap.path);
            // A missing path is stored with a translucent red placeholder, so later lookups find
            // it and the warning is logged once per path.
            final FlanimationShapePart placeholder = new FlanimationShapePart(new FlanimationShapePart(null, ShapeRenderer.ShapeType.Filled, new Color(1f, 0f, 0f, 0.2f)));
            bitmapLibrary.put(bitmap.path, placeholder);
            return placeholder;
        }
        return drawable;
    }

    /** Check to make sure the BitmapLibrary has the correct drawables to execute this Flanimation. */
    private void validate() {
        // Paths are quoted and space-separated so the exception lists all missing parts at once.
        String missingParts = "";
        for (final Bitmap bitmap : flanimation.bitmaps) {
            // Hidden bitmaps never get draw nodes, so they need no drawable.
            if (bitmap.hidden) {
                continue;
            }
            final FlanimationDrawable drawable = findBitmap(bitmap);
            if (drawable == null) {
                missingParts += '"' + bitmap.path + "\" ";
            }
        }
        if (missingParts.length() > 0) {
            throw new RuntimeException("Flanimation is not valid, missing required parts: " + missingParts);
        }
    }
}
