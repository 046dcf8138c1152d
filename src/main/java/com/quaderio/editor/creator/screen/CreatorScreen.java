/*
 * Shared base for the creator's step screens. It wires back, next and randomize controls to a
 * CreatorNavigator, and each of them passes the edited config's inventory. It also adds a step
 * banner and a fitted background behind the avatar. Subclasses supply the item views and the
 * selection handling. The purchase hooks here return no cost and report nothing as purchased, so
 * creator choices are never treated as purchases. The background texture must be queued in
 * queueAssets before bindButtons loads it as a drawable.
 */
package com.quaderio.editor.creator.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.ClickListener;
import com.quaderio.CreatorNavigator;
import com.quaderio.Customization;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SelectableValue;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.TextureLoader;
import com.quaderio.assets.AssetBundle;
import com.quaderio.editor.screen.EditorScreen;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.items.Cost;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Base class for child creator screens that have nearly identical non-layout
 * based behavior.
 * <p>
 * Can be customized by overriding abstract methods and providing layout configuration
 * through {@link CreatorScreenStyles}.
 */
@ScreenAnnotations.LayerBounds
public abstract class CreatorScreen<T, K extends Customization.SlotOption<T>> extends EditorScreen<T, K> {
    /**
     * Static, so one styles lookup serves every creator screen; it runs when the class loads,
     * which means App styles must already be available at that point.
     */
    private static final CreatorScreenStyles styles = App.getStyles().get("screens.creator");
    private final String title;
    /**
     * Drives every step transition; each call receives config.inventory, the inventory being
     * edited.
     */
    private final CreatorNavigator navigator;

    protected CreatorScreen(Customization<T, K> config, String title, CreatorNavigator navigator) {
        super(config);
        this.title = title;
        this.navigator = navigator;
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        super.queueAssets(assetBundle);
        // Registered here so the background drawable loaded in bindButtons is available by then.
        assetBundle.add(Texture.class, "ui/registration/background.png", new TextureLoader());
    }

    @Override
    public void handleBack() {
        // System back does the same as the header's back button.
        navigator.back(config.inventory);
    }

    @Override
    public void bindButtons() {
        super.bindButtons();
        // Built after super.bindButtons so the layout's action table already exists.
        buildActionButton();
        layout.initCloseButton();
        ImageWidget background = new ImageWidget(SkinAssets.loadDrawable("ui/registration/background.png"));
        // Align value 1 is center in libGDX, so the image sits centered in the avatar area and is
        // scaled to fit inside it.
        background.setAlign(1);
        background.setScaling(Scaling.fit);
        avatarArea.add(WidgetUtils.wrapActor(background));
    }

    @Override
    public LayoutTable createHeader() {
        // A single inner row spans the header with margin padding left and right; clearButton
        // carries the back label and calls navigator.back, and randomButton carries the next label
        // and calls navigator.next.
        return new LayoutTable() {
            {
                add(new LayoutTable() {
                    {
                        Button clearButton = new TextButton(Strings.backLabel, layout.editorConfig.secondaryButtonStyle);
                        clearButton.b(new ClickListener() {
                            @Override
                            public void onClick() {
                                navigator.back(config.inventory);
                            }
                        });
                        Button randomButton = new TextButton(Strings.nextLabel, layout.editorConfig.primaryButtonStyle);
                        randomButton.b(new ClickListener() {
                            @Override
                            public void onClick() {
                                navigator.next(config.inventory);
                            }
                        });
                        // Defaults are set before the two add calls so both buttons take them:
                        // they expand equally, are gap tall and are separated by the margin.
                        defaults().expand().fill().spaceRight(layout.editorConfig.margin).height(layout.editorConfig.gap);
                        add(clearButton);
                        add(randomButton);
                    }
                }).expand().fill().height(layout.editorConfig.gap).pad(0, layout.editorConfig.margin, 0, layout.editorConfig.margin);
            }
        };
    }

    @Override
    public LayoutTable onDone() {
        // Step banner on a white drawable tinted with labelColor; navigator.getStep() + 1 is
        // shown, so a step value of 0 reads as step 1, followed by the screen title.
        return new LayoutTable() {
            {
                setBackground(SkinAssets.tint(SkinAssets.white, styles.labelColor));
                // Applies to both labels, putting 60 pixels after each.
                defaults().padRight(60);
                add(new Label(Strings.stepLabel(navigator.getStep() + 1) + " ", styles.titleStyle));
                add(new Label(title, styles.valueStyle));
            }
        };
    }

    @Override
    public void refreshAvatar() {
        // Equippable.removeUnequipped runs on the edited inventory before the base redraw, so the
        // redraw sees the inventory after that cleanup.
        Equippable.removeUnequipped(config.inventory);
        super.refreshAvatar();
    }

    /**
     * Adds the randomize button to the layout's action table, 100 wide with 8 of bottom padding; a
     * click asks the navigator to randomize the edited inventory.
     */
    private void buildActionButton() {
        final Button randomizeButton = new TextButton(Strings.randomizeLabel, styles.buttonStyle);
        randomizeButton.b(new ClickListener() {
            @Override
            public void onClick() {
                navigator.randomize(config.inventory);
            }
        });
        layout.action.add(randomizeButton).padBottom(8).width(100);
    }

    /**
     * Purchasing is inert here: onPurchase does nothing, getCost gives null and isPurchased is
     * false for every value.
     */
    @Override
    protected void onPurchase(Actor view, SelectableValue<T> item) {

    }

    @Override
    protected Cost getCost(SelectableValue<T> value) {
        // Callers of getCost must accept a null cost from creator screens.
        return null;
    }

    @Override
    protected boolean isPurchased(SelectableValue<T> value) {
        return false;
    }

    @Override
    protected void createUtilityBar() {}

    public static class CreatorScreenStyles {
        public Task.Consumer1<LayoutTable> header = null;
        public Color background = null;
        /**
         * Copy of the pink large style with the up and down drawables cleared and the medium font
         * at 28.
         */
        public TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.pinkLargeStyle) {
            {
                up = null;
                down = null;
                font = new Font(SkinAssets.Fonts.mediumFont.font, 28);
            }
        };
        public Color labelColor = SkinAssets.Colors.gray241Color;
        public LabelStyle valueStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public LabelStyle titleStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
    }
}
