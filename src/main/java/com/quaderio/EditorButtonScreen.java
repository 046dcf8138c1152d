/*
 * Builds a dialog that shows a title, an optional content actor and a grid of buttons, one per
 * entry of a DialogSpec. load queues a texture for each entry label and any assets the content
 * needs. buildContent builds the title row with a close button, then adds a button per entry and
 * ends a row whenever config.columns buttons have been placed. Each button re-picks its background
 * on every draw through ButtonLayoutConfig.applyState, and the finished buttons are kept in the
 * buttons map keyed by their entry.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;

public class EditorButtonScreen extends BaseLayout {
    /**
     * Tunable look of the button grid; normalBackground is the whiteFilled drawable with every
     * colour component set to zero, so it is fully transparent.
     */
    public static class ButtonLayoutConfig {
        public float leftPadding = 0f;
        public int labelPadding = 20;
        public int spacing = 50;
        public Task.FailureCallback<LayoutTable> buttonBuilder;
        public Drawable normalBackground = Fonts.skin.newDrawable("whiteFilled", 0, 0, 0, 0);
        public Drawable selectedBackground = Fonts.skin.a("whiteFilled", "gray230");
        public LabelStyle labelStyle = Fonts.LabelStyles.mediumWhiteLabel;
        public Color borderColor = Color.GRAY;
        public boolean centered;

        /**
         * Passes selectedBackground or normalBackground to the image container according to the
         * flag; the table argument is not read here.
         */
        public void applyState(LayoutTable table, LayoutTable imageContainer, boolean selected) {
            imageContainer.a(selected ? selectedBackground : normalBackground);
        }
    }

    Button close;
    /**
     * Filled in buildContent in entry order; if the same entry appeared twice, only its last
     * button would remain.
     */
    public ObjectMap<DialogSpec.Entry, Button> buttons = new ObjectMap<>();
    /**
     * These fields hold the spec and layout config used by this instance only.
     */
    private DialogSpec config;
    private ButtonLayoutConfig layoutConfig;

    public EditorButtonScreen(DialogSpec dialog) {
        // Rejecting a null spec here lets load and buildContent read config without null checks.
        if (dialog == null) {
            throw new NullPointerException("Config must not be null");
        }
        config = dialog;

        // The layout config is taken from the registry key through Preconditions.copy.
        layoutConfig = Preconditions.copy(App.registry().get("screens.editor.config"));
    }

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);

        // Only entries with a non-null label queue a texture, and buildContent passes that same
        // label to TextureImage, so the two uses must stay in step.
        for (DialogSpec.Entry l : config.entries) {
            String label = l.getLabel();
            if (label != null) {
                assets.add(Texture.class, label, new TextureLoader());
            }
        }
        if (config.content != null) {
            assets.addAll(config.content.getAssets());
        }
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable table) {

        // When the spec has no content, null goes to the title row; close is assigned inline while
        // the row is built.
        Actor content = config.content != null ? config.content.createActor() : null;
        WidgetUtils.addTitleLabel(root, skin, config.title,
                                  close = createDefaultCloseButton(), content);

        // The buttonBuilder hook gets the table before the spacing and column settings are
        // applied.
        Action.Dispatcher.accept(layoutConfig.buttonBuilder, table);

        table.p(layoutConfig.spacing).t(layoutConfig.labelPadding);

        if (!layoutConfig.centered) {
            table.am().x().c().f().w(30);
        }

        // Track the position in the grid so rows can be closed after config.columns buttons.
        int currentColumn = 0;
        int currentRow = 0;

        for (DialogSpec.Entry entry : config.entries) {
            Button button = new Button() {
                LayoutTable card = new LayoutTable();
                LayoutTable iconHolder = new LayoutTable();

                {
                    // Entries without a label leave image null, and that null is what goes into
                    // the icon holder.
                    TextureImage image = null;
                    String icon = entry.getLabel();
                    if (icon != null) {
                        image = new TextureImage(icon);
                        image.a(Scaling.fit);
                    }

                    iconHolder.e(image);
                    card.e(iconHolder).v(190f).c().f().v();

                    Label label = new Label(entry.getSubtitle(), layoutConfig.labelStyle);
                    label.setFontColor(layoutConfig.borderColor);
                    label.setFitting(NewFontRenderer.Fitting.FIT);
                    card.e(label).a(0f, 8f, layoutConfig.leftPadding, 8f).h(160f);
                    e(card).c().f();
                }

                // Calling aI before each draw keeps the background in line with the button's state
                // on every frame.
                @Override
                public void a(Batch batch, float parentAlpha) {
                    aI();
                    super.a(batch, parentAlpha);
                }

                @Override
                public void aI() {
                    // Selected styling applies when either Z() or b_() is true; otherwise the
                    // normal background is used.
                    if (Z() || b_()) {
                        layoutConfig.applyState(card, iconHolder, true);
                    } else {
                        layoutConfig.applyState(card, iconHolder, false);
                    }
                }
            };
            table.e(button).c().f();

            if (layoutConfig.centered) {
                WidgetUtils.addInvertedDivider(table);
            }

            buttons.a(entry, button);

            currentColumn++;

            // For example, with columns = 3 a row ends after the third and sixth buttons; columns
            // of zero or less never match, because currentColumn is at least 1 here.
            if (currentColumn == config.columns) {
                table.aG();
                currentRow++;

                // Only the first two completed rows get a centred filler row; with columns = 2 and
                // six entries, rows 1 and 2 get one and row 3 does not.
                if (layoutConfig.centered && currentRow <= 2) {
                    table.e(new LayoutTable() {
                        {
                            WidgetUtils.wrapCentered(this);
                        }
                    }).d().g().b(5);
                    table.aG();
                }

                currentColumn = 0;
            }
        }

    }
}
