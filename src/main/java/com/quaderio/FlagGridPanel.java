/*
 * Base for crew flag customizing tabs that show a flag preview above a grid of clickable cells.
 * load queues the shadow texture and any per-cell thumbnails, then build lays out the preview, an
 * optional header and the grid. Each click goes through select, which subclasses override to
 * change the crew flag after calling super. buildGrid fills labels, buttons and shadows once per
 * cell in cell order, so one index addresses all three; highlights only gets entries for cells
 * with a thumbnail.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/** Mutual logic for simple tab-screens that pick a emblem/pattern/colors from a 4x4 or 4x2 grid and show a flagwidget preview */
public abstract class FlagGridPanel extends CrewCustomizeItem {
    /**
     * Layout settings and widget factories; the constructor falls back to a default-built instance
     * when the passed one is null.
     */
    public static class FlagGridConfig {
        protected Task.Consumer1<LayoutTable> innerDecorator = WidgetUtils::addWhiteDivider;
        protected Task.Producer<LayoutTable> headerFactory = null;
        protected Task.Consumer2<Stack, ImageWidget> imageDecorator = (stack, image) -> stack.e(WidgetUtils.wrapWithPaddingEach(image, 2, 2, 2, 2));
        /**
         * Null by default; when set it receives the cell index, the current selection, the shared
         * buttons array and the cell stack, and may append that cell's button.
         */
        protected Task.Consumer4<Integer, Integer, Array<Button>, Stack> cellBuilder;
        /**
         * Builds a header column with a wrapped, centered caption chosen by the selected flag; the
         * passed button is only added when selected is true.
         */
        protected Task.Consumer3<LayoutTable, TextButton, Boolean> toggleBuilder = (cell, button, selected) -> cell.e(new LayoutTable() {
            {
                final String text = selected ? Strings.bKv : Strings.cpi;
                final Label label = new Label(text, SkinAssets.labelStyles.smallGrayLabel, NewFontRenderer.Fitting.WRAP);
                label.setAlign(TextAlign.CENTER);
                e(label).B(150);

                if (selected) {
                    aG();
                    e(button).b(100, 60);
                }
            }
        }).d().t().n(25);
        protected Task.Consumer2<LayoutTable, TextButton> buttonBuilder = (cell, button) -> cell.e(new LayoutTable() {
            {
                Label label = new Label(Strings.YZ, SkinAssets.labelStyles.smallGrayLabel, NewFontRenderer.Fitting.WRAP);
                label.setAlign(TextAlign.CENTER);
                e(label).B(150).v();
                e(button).b(100, 60);
            }
        }).d().u().o(25);
        /**
         * Both button factories copy the default style and set checked and down to the same
         * buttonDown drawable, so checked and pressed states share one image.
         */
        protected Task.Producer<TextButton> buttonFactory = () -> {
            TextButton button = WidgetUtils.createTextButton("1", "mediumBoldGray");
            TextButton.TextButtonStyle temp1 = new TextButton.TextButtonStyle(button.ad());
            temp1.checked = UiAssets.getSkin().b("buttonDown");
            temp1.down = UiAssets.getSkin().b("buttonDown");
            button.a(temp1);
            return button;
        };
        protected Task.Function1<TextButton, Boolean> toggleButtonFactory = selected -> {
            TextButton button = WidgetUtils.createTextButton(selected ? "2" : "1", "mediumBoldGray");
            TextButton.TextButtonStyle temp = new TextButton.TextButtonStyle(button.ad());
            temp.checked = UiAssets.getSkin().b("buttonDown");
            temp.down = UiAssets.getSkin().b("buttonDown");
            button.a(temp);
            return button;
        };
        protected boolean allowReselect = false;
        protected float cellSize = 110f;
        protected String labelText = "1";
        protected boolean showHeader = true;
        protected Task.Consumer1<Flag> flagApplier = null;
        protected float bottomPadding = 20;
        protected float topPadding = 15;
        protected LabelStyle labelStyle = Style.createBoldLabelStyle(Style.DEFAULT_FONT_SIZE, Style.WHITE);

    }

    protected FlagWidget preview;

    protected final Array<Actor> highlights = new Array<Actor>();

    protected final Array<Label> labels = new Array<Label>();
    protected final Array<Button> buttons = new Array<Button>();
    protected final Array<Actor> shadows = new Array<Actor>();
    /**
     * Index of the selected cell, or -1 for none; subclasses set it in build after marking the
     * flag's current value.
     */
    protected int selected = -1;
    /**
     * When true, clicking the selected cell keeps it selected instead of clearing it.
     */
    protected boolean alwaysSelected;
    private boolean compact;
    private float columnGap = 10;
    private float rowGap = 5;
    private int columns;
    private int rows;
    protected FlagGridConfig config;

    public FlagGridPanel(final ServerCrew crew, int columns, int rows, FlagGridConfig config) {
        super(crew);
        this.config = config;
        if (this.config == null) {
            this.config = new FlagGridConfig();
        }
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public void load(AssetBundle bundle) {
        // Each cell holds the shadow and its thumbnail, which buildGrid takes as loaded textures.
        bundle.add(Texture.class, "ui/crews/buttonInnerShadow.png", new TextureLoader());
        // A path is asked for each cell index below columns * rows; a null path means that cell
        // has no thumbnail and nothing is queued.
        for (int i = 0; i < columns * rows; i++) {
            if (thumbPath(i) != null) {
                bundle.add(Texture.class, thumbPath(i), new TextureLoader());
            }
        }
    }

    @Override
    public void build(LayoutTable content, Skin skin) {
        // buildGrid only appends, so clearing first keeps the arrays sized to one grid if build
        // runs more than once.
        labels.clear();
        highlights.clear();
        buttons.clear();
        shadows.clear();
        // The preview is square, with both sides taken from computeCellSize.
        final int side = computeCellSize();
        content.e(preview = new FlagWidget(crew.flag, side, side)).c().f().a(config.topPadding, 0, config.bottomPadding, 0).v();

        content.e(new LayoutTable() {
            {
                am().a();
                final LayoutTable header = buildHeader();
                final LayoutTable grid = buildGrid();
                if (header != null) {
                    float pad = (grid != null && grid.b().size > 0) ? 10 : 0;
                    e(header).c().f().a(0, pad, 0, pad).v();
                }
                // The size value passed below is 1 without a header and 0.75 with one.
                e(new LayoutTable() {
                    {
                        if (!compact) {
                            config.innerDecorator.accept(this);
                            ae().m(10).v();
                        }
                        e(grid).c().f();
                    }
                }).d().a(Value.a(1 - (header != null ? 0.25f : 0))).f().a(0, 10, 0, 10);
            }
        }).d().a(Value.a(0.45f)).f();

    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setColumnGap(float columnGap) {
        this.columnGap = columnGap;
    }

    public void setRowGap(float rowGap) {
        this.rowGap = rowGap;
    }

    /**
     * Clicking the selected cell calls f(true) on its button and, unless alwaysSelected, resets
     * its label and thumbnail alpha and sets selected to -1. Clicking another cell updates every
     * index so only that one is marked. Subclasses call this first and then apply the new value to
     * the flag.
     */
    protected void select(final int index) {
        if (index == selected) {
            // buttons holds null for cells that got no button, hence the checks.
            if (buttons.get(index) != null) {
                buttons.get(index).f(true);
            }
            if (!alwaysSelected) {
                labels.get(index).a(false);
                // highlights is only checked for emptiness, so when filled every cell needs a
                // thumbnail for its indexes to match labels.
                if (highlights.size > 0) {
                    highlights.get(index).s().a = 1f;
                }
                selected = -1;
            }
        } else {
            for (int i = 0, size = labels.size; i < size; i++) {
                if (buttons.get(i) != null) {
                    buttons.get(i).f(i == index);
                }
                labels.get(i).a(i == index);
                if (highlights.size > 0) {
                    // The selected thumbnail gets alpha 0.2, all others 1.
                    highlights.get(i).s().a = (i == index) ? .2f : 1f;
                }
            }
            selected = index;
        }
    }

    protected Color colorAt(int index) {
        return new Color(.94509804f);
    }

    protected Label createLabel(int index) {
        return new Label(Strings.czY, config.labelStyle) {
            {
                setForceAllCaps(true);
            }
        };
    }

    protected String thumbPath(int index) {
        return null;
    }

    protected LayoutTable buildHeader() {
        return null;
    }

    private int computeCellSize() {
        // Scales 300 by the scaled screen width over 960 and rounds, so a width of 960 gives 300
        // and 1280 gives 400.
        return Math.round(300 * App.getScaledWidth(0) / 960.0f);
    }

    /**
     * Builds columns * rows cells in row-major order. Each is a stack of color fill, an extra
     * image for pure white, a shadow, an optional thumbnail, the optional cell button and a label.
     * Each cell gets its own click listener.
     */
    private LayoutTable buildGrid() {
        final Skin skin = UiAssets.getSkin();
        final LayoutGrid grid = new LayoutGrid(columns, rows);
        for (int counter = 0; counter < columns * rows; counter++) {
            // With 4 columns, counter 6 lands in column 2, row 1.
            final int i = counter % columns;
            final int j = counter / columns;
            // 10 for every column but the last, used as the right value in the cell's padding
            // below, so no gap trails a row.
            int colGap = (i < columns - 1) ? 10 : 0;
            // Copied to a final local so the anonymous table and listener capture this cell's own
            // index.
            final int index = counter;
            final LayoutTable box = new LayoutTable() {
                {

                    final Stack stack = new Stack();
                    final Color color = colorAt(index);
                    final ImageWidget image = new ImageWidget(skin.a(SkinAssets.hardWhiteFilled, color), Scaling.stretch);
                    Task.Functions.accept(config.imageDecorator, stack, image);
                    // A pure white fill gets SkinAssets.buttonUp layered over it as well.
                    if (color.equals(Color.WHITE)) {
                        final LayoutTable held = new LayoutTable();
                        held.e(new ImageWidget(SkinAssets.buttonUp, Scaling.stretch)).c().f().l(2);
                        stack.e(held);
                    }

                    final Actor shadow = new ImageWidget(SkinAssets.loadDrawable("ui/crews/buttonInnerShadow.png"), Scaling.stretch);
                    shadow.a(false);
                    // One shadow per cell, added in cell order, so shadows lines up with cell
                    // indexes.
                    shadows.add(shadow);
                    stack.e(shadow);
                    final String text = thumbPath(index);
                    if (text != null) {
                        stack.e(new LayoutTable() {
                            {
                                final ImageWidget image = new ImageWidget(SkinAssets.loadDrawable(text), Scaling.fit);
                                highlights.add(image);
                                e(image).b(80, 80);
                            }
                        });
                    }
                    Task.Functions.accept(config.cellBuilder, index, selected, buttons, stack);
                    // A cell that got no button holds null there, so the list stays index-aligned.
                    if (buttons.size == index) {
                        buttons.add(null);
                    }

                    final Label label = createLabel(index);
                    label.setFitting(NewFontRenderer.Fitting.FIT);
                    if (label != null) {
                        label.a(false);
                        labels.add(label);
                        stack.e(new LayoutTable() {
                            {
                                e(label).h(80);
                            }
                        });
                    }
                    e(stack).c().f();

                }
            };
            grid.addCell(i, j, box).f().a(0, 0, 10, colGap);

            box.b(new ClickListener() {
                @Override
                public void onClick() {
                    // With allowReselect set, a click on the selected cell is ignored; otherwise
                    // every click reaches select, which handles the toggle.
                    if (index != selected || !config.allowReselect) {
                        select(index);
                    }
                }
            });
        }
        return grid.getRoot();
    }

    @Override
    public boolean showsFlag() {
        return true;
    }
}
