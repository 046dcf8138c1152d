/*
 * Provides a collapsible panel whose title slides open or closed through a short timed action,
 * with an arrow that reflects the state. Subclasses supply the title actor and the slide distance.
 * rebuild regenerates the content table, so toggle only flips open and rebuilds. Content either
 * stays inside the panel or, when includeContent is off, is fetched by the caller through
 * getContent. The listener hears the new state when an open starts, or from the collapse action's
 * g hook; an unanimated collapse does not notify it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;

public abstract class Dropdown extends CollapsiblePanel {
    /**
     * Only the default arrow texture needs queuing; setting arrowIcon in the options skips that
     * texture.
     */
    public static AssetBundle createAssets() {
        final AssetBundle bundle = new AssetBundle();
        bundle.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
        return bundle;
    }

    private final Table content = new Table();
    private final DropdownOptions options;
    /**
     * False until the first rebuild finishes, so the first closed layout snaps straight to its
     * offset and later collapses animate.
     */
    protected boolean animateCollapse;
    boolean open;
    private ToggleListener listener;
    private ExpandableWidget.Arrow arrow;

    public Dropdown(DropdownOptions options) {
        super(options);
        this.options = options;
    }

    public Dropdown() {
        this(new DropdownOptions());
    }

    public DropdownOptions getOptions() {
        return options;
    }

    /**
     * Throws while includeContent is on, because rebuild then adds this table to the panel itself.
     */
    public Table getContent() {
        if (options.includeContent) {
            throw new RuntimeException("Cannot separate dropdown content with includeContent enabled");
        }
        return content;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Flips the state and rebuilds the whole content, which starts the slide for the new state.
     */
    public void toggle() {
        open = !open;
        rebuild();
    }

    @Override
    public void rebuild() {
        super.rebuild();
        final DropdownOptions options = getOptions();
        // Without customToggle the toggle is bound here to o. With it, buildContent binds the
        // toggle to the header table instead.
        if (!options.customToggle) {
            bindToggle(o);
        }
        aG();
        content.a();
        content.e(new Table() {{
            h(true);
            Cell titleCell = e(new Table() {{
                e(createTitle()).c().f();
            }}).c().f();
            // Opening: the listener is told first, then the title cell starts at minus the slide
            // distance and the timed action moves it back toward zero.
            if (open) {
                notifyListener();
                arrow.showState(true, false);
                titleCell.r(-getSlideDistance());
                a(new TimedAction(0.15f) {
                    private float startHeight;

                    @Override
                    protected void c(float progress) {
                        // Zero means "not yet captured", so a zero reading is retried on the next
                        // step, and the offset changes only once the captured value is positive.
                        if (startHeight == 0) {
                            startHeight = titleCell.n();
                        }
                        if (startHeight > 0) {
                            // The offset shrinks from -startHeight to zero as progress goes from 0
                            // to 1. With startHeight 80 and progress 0.25 it is -60.
                            titleCell.r(-startHeight * (1 - progress));
                            d_();
                        }
                    }
                });
            } else {
                arrow.showState(false, false);
                // Later collapses run the other way: the offset grows from zero to -startHeight,
                // for example -40 at progress 0.5 for a height of 80.
                if (animateCollapse) {
                    a(new TimedAction(0.15f) {
                        private float startHeight;

                        @Override
                        protected void g() {
                            notifyListener();
                        }

                        @Override
                        protected void c(float progress) {
                            if (startHeight == 0) {
                                startHeight = titleCell.n();
                            }
                            titleCell.r(-startHeight * progress / 1);
                            d_();
                        }
                    });
                } else {
                    // Reached on the first build. The closed title is placed at its final offset
                    // at once, and the listener is not called.
                    titleCell.r(-getSlideDistance());
                }
            }
        }}).c().f();

        if (options.includeContent) {
            e(content);
        }

        // Checked on every rebuild, not just the first, so a startOpen dropdown calls markExpanded
        // again after each toggle.
        if (getOptions().startOpen) {
            markExpanded();
        }

        animateCollapse = true;
    }

    /**
     * Builds the header row and any items. The arrow widget is created on the first call only and
     * reused afterwards.
     */
    @Override
    protected Table buildContent(final boolean animate) {
        return new Table() {
            {
                e(new Table() {
                    {
                        if (animate) {
                            e(Dropdown.this.aM()).d().e(getOptions().M).u().z(16f);
                        }

                        if (arrow == null) {
                            // A custom arrowIcon wins over the default texture. Each size override
                            // is applied only when it is above -1, its unset value.
                            Drawable icon = options.arrowIcon;
                            if (icon == null) {
                                icon = Fonts.loadDrawable("ui/quests/downArrow.png");
                            }
                            if (options.arrowWidth > -1) {
                                icon.b(options.arrowWidth);
                            }
                            if (options.arrowHeight > -1) {
                                icon.a(options.arrowHeight);
                            }
                            // The arrow gets animateCollapse as it stands when this first runs.
                            arrow = new ExpandableWidget.Arrow(new Image(icon, Scaling.none), animateCollapse, 0.15f);
                        }

                        arrow.l();
                        Cell cell3 = e(new Table() {
                            {
                                ae().B(options.topPad);
                                if (options.iconColor != null) {
                                    a(Fonts.tint(Fonts.white, options.iconColor));
                                }
                                Functions.invoker.a(options.header, this);
                                ae().B(options.headerGap);
                                e(Dropdown.this.aR()).c().u().h().z(16f);
                                e(arrow).a(false, true);
                                // With customToggle, only this header table gets the toggle
                                // binding, and it is given Touchable.enabled.
                                if (getOptions().customToggle) {
                                    bindToggle(this);
                                    a(Touchable.enabled);
                                }
                                ae().B(options.bottomPad);
                            }
                        }).c().h().u();
                        // A positive gap is applied to the header cell; the default of zero adds
                        // nothing.
                        if (options.gap > 0) {
                            cell3.B(options.gap).f();
                        }
                    }
                }).c().f();
                // The items supplier is called on every build, so each rebuild gets the actor that
                // get returns at that time.
                if (options.items != null) {
                    aG();
                    e(options.items.get()).d().f();
                }
            }
        };
    }

    private void bindToggle(Actor actor) {
        actor.a((Actor.a) this::toggle);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onToggle(open);
        }
    }

    protected abstract Actor createTitle();

    protected abstract float getSlideDistance();

    /**
     * Settings read by rebuild and buildContent. An arrow size of -1 leaves the icon's size
     * untouched.
     */
    public static class DropdownOptions extends CollapsiblePanel.Options {

        public boolean startOpen = false;
        public Functions.Consumer1<LayoutTable> header;
        public Functions.Consumer1<LayoutTable> footer;
        public Functions.Consumer1<LayoutTable> extras;
        public Drawable arrowIcon;
        public Color highlightColor = SkinAssets.Colors.blueColor.d();
        public Color iconColor;
        public int gap;
        public Functions.Producer<Actor> items;
        public Functions.Consumer2<Actor, Table> rowBuilder = (actor, table) -> table.e(actor).c().u().o(32f);
        public float rowHeight = 73;
        public Color colorUp = new Color(SkinAssets.Colors.gray149Color);
        public Color colorDown = new Color(SkinAssets.Colors.gray149Color);
        public boolean inline = false;
        public boolean customToggle = false;
        public boolean includeContent = true;
        public int headerGap = 0;
        public int topPad = 24;
        public int bottomPad = 24;
        public float arrowHeight = -1;
        public float arrowWidth = -1;
        public TextButton.TextButtonStyle buttonStyle = SkinAssets.TextButtonStyles.defaultStyle.a();


        /**
         * Removes the up and down drawables from the style and uses the blue colour for pressed
         * and checked text.
         */
        public DropdownOptions() {
            buttonStyle.up = null;
            buttonStyle.down = null;
            buttonStyle.downFontColor = SkinAssets.Colors.blueColor;
            buttonStyle.checkedFontColor = SkinAssets.Colors.blueColor;

        }

        public DropdownOptions setStartOpen(boolean startOpen) {
            this.startOpen = startOpen;
            return this;
        }

        public DropdownOptions setHighlightColor(Color highlightColor) {
            this.highlightColor = highlightColor;
            return this;
        }

        /**
         * Stores new Color instances built from the arguments, so later edits to the caller's
         * colours do not reach these options.
         */
        public DropdownOptions setColors(Color upColor, Color downColor) {
            colorUp = new Color(upColor);
            colorDown = new Color(downColor);
            return this;
        }

        public DropdownOptions setIncludeContent(boolean includeContent) {
            this.includeContent = includeContent;
            return this;
        }

        public DropdownOptions setButtonStyle(TextButton.TextButtonStyle style) {
            buttonStyle = style.a();
            return this;
        }

        public DropdownOptions setIconColor(Color color) {
            iconColor = color.d();
            return this;
        }
    }

    public interface ToggleListener {
        void onToggle(boolean open);
    }
}
