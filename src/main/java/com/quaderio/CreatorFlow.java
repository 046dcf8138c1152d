/*
 * Walks the avatar creator one screen per step, keeping the step index and the screen now shown as
 * shared state. Indexes 0 to steps.size - 1 are config steps, and steps.size is the review screen.
 * start resets to step 0. next, back and randomize then move the index and call show, which builds
 * the step's screen and swaps it in for the previous one, so only one creator screen is on the
 * stack at a time.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.editor.creator.screen.color.CreatorColorScreen;
import com.quaderio.editor.creator.screen.item.CreatorItemScreen;
import com.quaderio.editor.creator.screen.review.CreatorFinalScreen;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.screen.StageScreen;
import com.quaderio.util.Direction;

import java.util.Random;

/**
 * Runs the avatar creator: one screen a step of the config, then the review screen, after which the
 * edited inventory goes to the finish callback.
 */
public class CreatorFlow implements CreatorNavigator {
    private final CreatorConfig config;
    private final Action.Consumer1<Inventory> onFinish;
    private final CreatorOrigin origin;
    private final Random random = new Random();

    /**
     * Ranges 0 to config.steps.size, where steps.size is the review step.
     */
    private int step;
    /**
     * Null before the first show and after back closes the first step; otherwise the screen show
     * will replace next.
     */
    private StageScreen current;

    public CreatorFlow(CreatorConfig config, Action.Consumer1<Inventory> onFinish, CreatorOrigin origin) {
        this.config = Preconditions.checkNotNull(config);
        this.onFinish = onFinish;
        this.origin = origin;
    }

    public CreatorOrigin getOrigin() {
        return origin;
    }

    /**
     * Shows the first step for the given inventory.
     */
    public void start(Inventory inventory) {
        step = 0;
        show(inventory, Direction.LEFT);
    }

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public boolean next(Inventory inventory) {
        // With 6 steps, next from 5 shows the review at 6, and next from 6 calls onFinish without
        // changing step.
        if (step < config.steps.size) {
            step++;
            show(inventory, Direction.LEFT);
            return true;
        }
        // The review step is the last: going on finishes the creator.
        Action.Functions.accept(onFinish, inventory);
        return true;
    }

    @Override
    public void back(Inventory inventory) {
        // From step 0 the creator screen is closed and forgotten, so a later show pushes without a
        // transition.
        if (step > 0) {
            step--;
            show(inventory, Direction.RIGHT);
        } else if (current != null) {
            current.close();
            current = null;
        }
    }

    @Override
    public void randomize(Inventory inventory) {
        // The review step has no category to pick from.
        if (step >= config.steps.size) {
            return;
        }
        final Array<Item> items = Category.filter(inventory, config.steps.get(step).category).getAllItems();
        // An empty category leaves the inventory and the shown screen unchanged.
        if (items.size == 0) {
            return;
        }
        final Item item = items.get(random.nextInt(items.size));
        Equippable.equipCategoryItem(config.gender, inventory, item);
        // step is unchanged, so this rebuilds the same step so that it shows the newly equipped
        // item.
        show(inventory, Direction.LEFT);
    }

    private void show(Inventory inventory, Direction from) {
        final StageScreen screen = createScreen(inventory);
        // The first screen has no predecessor to slide from or pop.
        if (current == null) {
            App.getStageManager().pushScreen(null, screen).runSequence();
        } else {
            // The step takes the last one's place (opened over it, it would leave with it), so the review is left alone at the end.
            App.getStageManager().pushScreen(null, screen, new SlideInFromScreenTransition(current, from)).popScreen(current, new InstantEvent()).runSequence();
        }
        current = screen;
    }

    private StageScreen createScreen(Inventory inventory) {
        // Any index past the config steps builds the review.
        if (step >= config.steps.size) {
            return new CreatorFinalScreen(inventory, this);
        }
        final CreatorConfig.Step current = config.steps.get(step);
        if (current.color) {
            return new CreatorColorScreen(inventory, current.category, current.title, this);
        }
        final Customization<Item, Customization.ItemSlot> customization = AvatarEditors.buildItemEditor(current.title, config.gender, false, false, true, true, false, current.category);
        // The inventory is set on the editor before the screen that uses it is built.
        customization.inventory = inventory;
        return new CreatorItemScreen(customization, current.title, this);
    }
}
