/*
 * Keeps one lazily created avatar image inside a layout table whose i() and j() never drop below
 * the configured height and width. setTemplate builds the image on the first call and later swaps
 * its inventory, either at once or through an alpha, swap, wait, alpha sequence. A shared ready
 * flag gates that sequence: each swap clears it, and the overlay task sets it again.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.inventory.templates.AvatarTemplates;

/** Provides convenient management of an Avatar Image and wraps transitions for the UI */
public class AvatarPreview implements Task, Disposable {
    /**
     * Each override returns the larger of the inherited value and the preview size, e.g. a height
     * of 600 while super.i() is 300 gives 600.
     */
    private final LayoutTable container = new LayoutTable() {
        @Override
        public float i() {
            return Math.max(super.i(), height);
        }

        @Override
        public float j() {
            return Math.max(super.j(), width);
        }
    };

    private AvatarImage avatarWidget;
    private int height;
    private int width;

    private boolean ready;
    private AvatarTemplates.AvatarTemplate template;


    public AvatarPreview(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AvatarPreview() {
        // Default size is 425 wide and 600 high.
        this(425, 600);
    }

    /**
     * Does nothing if no template was ever set, because the widget is created lazily.
     */
    @Override
    public void dispose() {
        if (avatarWidget != null) {
            avatarWidget.dispose();
        }
    }

    public Actor getActor() {
        return container;
    }

    public void setTemplate(AvatarTemplates.AvatarTemplate template, boolean animate) {
        // The first call builds the widget and ignores animate; later calls compare templates by
        // reference, so passing the same object again does nothing.
        if (avatarWidget == null) {
            avatarWidget = new AvatarImage(template.toInventory(), new AvatarImage.Options(width, height));
            avatarWidget.setOverlay(readyCallback());
            container.e(avatarWidget);
            this.template = template;
        } else if (template != this.template) {
            // Cleared before the new overlay task is set, so the wait step cannot pass on the
            // previous template's flag.
            ready = false;
            avatarWidget.setOverlay(readyCallback());
            if (animate) {
                Actions.Base firstDelay = Actions.alpha(0f, 0.1f);
                Actions.Base swap = Actions.run(() -> avatarWidget.setInventory(template.toInventory()));
                // Holds the sequence until the new avatar reports it is ready
                Actions.Base waitReady = new Actions.Base() {
                    @Override
                    public boolean a(float delta) {
                        return ready;
                    }
                };
                Actions.Base lastDelay = Actions.alpha(1f, 0.1f);
                avatarWidget.a(Actions.sequence(firstDelay, swap, waitReady, lastDelay));
            } else {
                avatarWidget.setInventory(template.toInventory());
            }
            this.template = template;
        }
    }

    private Task readyCallback() {
        return () -> ready = true;
    }

    @Override
    public void execute() {
    }
}
