package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.world.questmap.node.QuestMapNode;

/**
 * Layer of a dreamscape over the quest map's nodes: a button a node, at the node's place on the path as the camera
 * shows it, whose tap selects the node; moves the camera to focus a node.
 */
public class DreamscapeNodeOverlay extends Widget {
    private static final float NODE_SIZE = 120f;
    private final App context;
    private final DreamscapeState state;
    private final DreamscapeCamera camera;
    /** The running move of the camera: from, to, time waited before it, its length and time so far. */
    private float fromX, toX, delay, duration, elapsed;
    private boolean moving;
    private Task onDone;

    /** Queues the assets of the overlay; it draws none of its own. */
    public static void loadAssets(AssetBundle b) {
    }

    public DreamscapeNodeOverlay(App context, DreamscapeState state, DreamscapeCamera camera) {
        this.context = Preconditions.c(context);
        this.state = Preconditions.c(state);
        this.camera = Preconditions.c(camera);
        setFillParent(true);
        for (int i = 0; i < state.b.getAppearance().getSize(); i++) {
            final QuestMapNode node = state.b.getNode(i);
            final TextButton button = new TextButton(String.valueOf(i + 1), Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY));
            button.setSize(NODE_SIZE, NODE_SIZE);
            button.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    state.select(node);
                }
            });
            addActor(button);
        }
    }

    /** Moves the camera to the node after the delay, over the duration, then runs onDone. */
    public void a(QuestMapNode node, float duration, float delay, Task onDone) {
        a(state.getPath().getNodeOffset(node.index).x, duration, delay, onDone);
    }

    /**
     * Moves the camera to the path position x (an offset from the path's centre) after the delay,
     * over the duration, then runs onDone. A new move replaces a running one.
     */
    public void a(float x, float duration, float delay, Task onDone) {
        // The camera runs from 0 at the first node to the path's width at the last one.
        this.fromX = camera.getCameraX();
        this.toX = x + state.getPath().getPathWidth() / 2f;
        this.duration = duration;
        this.delay = delay;
        this.elapsed = 0;
        this.onDone = onDone;
        this.moving = true;
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        // Node i sits at its path offset from the camera's centre: the camera at c centres the path point c - width/2.
        for (int i = 0; i < getChildren().size; i++) {
            getChildren().get(i).setPosition(getWidth() / 2f + state.getPath().getNodeOffset(i).x - (camera.getCameraX() - state.getPath().getPathWidth() / 2f) - NODE_SIZE / 2f,
                    getHeight() / 2f - NODE_SIZE / 2f);
        }
        if (!moving) {
            return;
        }
        if (delay > 0) {
            delay -= delta;
            return;
        }
        elapsed += delta;
        final float progress = duration <= 0 ? 1f : Math.min(1f, elapsed / duration);
        moveCamera(fromX + (toX - fromX) * progress);
        if (progress >= 1f) {
            moving = false;
            final Task done = onDone;
            onDone = null;
            Task.Functions.run(done);
        }
    }

    private void moveCamera(float cameraX) {
        // The camera maps a scroll of x out of maxX onto its view width, which is the path's width.
        final float width = state.getPath().getPathWidth();
        if (width > 0) {
            camera.onDragged(null, cameraX, width, 0, 0);
        }
    }
}
