/*
 * Draws text, optionally color-tagged, as a scene-graph actor and picks one of two layout paths.
 * Setters store state and call invalidate, which drops pooled runs, glyph lines, the cached
 * LayoutEntry and rendered textures as its flags ask. The next layout() call rebuilds them; that
 * call comes from draw, validate and every size getter except getMinHeight. layout() parses the
 * text into TextRuns, then either lays each run out as a GlyphRun placed side by side (fast path)
 * or asks NewFontRenderer for a full LayoutEntry whose textures are built on first draw. Layout
 * can take two passes: one records textWidth and textHeight, the next fits the text to the actor's
 * width.
 */
package com.quaderio.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.GdxSkin;
import com.badlogic.gdx.utils.Array;
import com.quaderio.Actor2;
import com.quaderio.Batch;
import com.quaderio.FontFallback;
import com.quaderio.FontFallback.LayoutOptions;
import com.quaderio.FontFallback.TextRun;
import com.quaderio.FontFallback.TextWrapping;
import com.quaderio.FontMetrics.Extents;
import com.quaderio.FreeTypeFace;
import com.quaderio.FreeTypeManager;
import com.quaderio.GlyphLayout;
import com.quaderio.GlyphLayout.GlyphRun;
import com.quaderio.GlyphLayout.TextExtent;
import com.quaderio.LayoutEntry;
import com.quaderio.ObjectUtils;
import com.quaderio.Pool;
import com.quaderio.Pool.PoolBuilder;
import com.quaderio.Preconditions;
import com.quaderio.ScissorStack;
import com.quaderio.Scheduler.DisposeTask;
import com.quaderio.ThreadGuard;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.font.render.NewFontRenderer.Fitting;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Label extends Actor2 {
    public enum VerticalAlign {
        BOTTOM, CENTER, TOP
    }

    /** Default spacing between 2 lines, relative to nominal font size */
    public static float defaultLineSpacing = 1.15f;

    public static boolean debugBounds = false;

    /**
     * Set through setDefaultPadding and read only when a label is constructed, as its starting
     * shadow offsets; changing them later leaves existing labels as they are.
     */
    private static int defaultPadX, defaultPadY;
    private static int defaultMaxTextureWidth, defaultMaxTextureHeight;
    private static GdxSkin defaultSkin;

    /**
     * Scratch buffers for parseMarkup; being static, every label reuses them, so parsing has to
     * stay on one thread, the one setText and invalidate assert.
     */
    private static final StringBuilder plainBuffer = new StringBuilder();
    private static final StringBuilder tagBuffer = new StringBuilder();
    private static final StringBuilder textBuffer = new StringBuilder();

    /** Active labels (keep track if the font texture changes) */
    private static final Set<Label> activeLabels = new HashSet<Label>();

    /**
     * Pools the arrays that hold a label's runs; invalidate returns an array here after handing
     * its TextRuns back to TextRun.POOL.
     */
    static private Pool<Array<FontFallback.TextRun>> runPool = new PoolBuilder<Array<FontFallback.TextRun>>(() -> new Array<FontFallback.TextRun>());

    /**
     * Frees the rendered textures and glyph lines of every label on the stage and clears both
     * layout flags, so each label starts again from its measuring pass; the cached LayoutEntry and
     * parsed runs are kept.
     */
    public static void disposeAll() {
        for (final Label label : activeLabels) {
            if (label.renderedText != null) {
                label.renderedText.dispose();
                label.renderedText = null;
            }
            if (label.lines != null) {
                for (final GlyphRun line : label.lines) {
                    GlyphLayout.releaseRun(line);
                }
                label.lines = null;
            }
            label.layoutValid = false;
            label.measured = false;
            label.invalidateHierarchy();
        }
    }

    public static void setDefaultPadding(final int padX, final int padY) {
        defaultPadX = padX;
        defaultPadY = padY;
    }

    public static void setDefaultSkin(final GdxSkin skin) {
        defaultSkin = skin;
    }

    /** The largest texture, in pixels, that a label's text is rendered into. */
    public static void setDefaultMaxTextureSize(final int width, final int height) {
        defaultMaxTextureWidth = width;
        defaultMaxTextureHeight = height;
    }

    /**
     * Converts renderer units to actor units: layout divides widths by it before passing them to
     * the renderer and multiplies rendered sizes by it afterwards. Example: sizeMultiplier 2 and
     * dpiScale 4 give 0.5, so a texture 300 units wide is drawn 150 wide.
     */
    protected static float unitScale() {
        return FreeTypeManager.sizeMultiplier / FreeTypeManager.dpiScale;
    }

    protected FreeTypeFace font;
    protected int fontSize;
    protected final Color fontColor = new Color(Color.BLACK);

    /**
     * Shared return object of getTextBounds and getLayoutBounds; each call overwrites it, so a
     * caller must copy the numbers before calling the other getter.
     */
    private final Extents bounds = new Extents();
    /**
     * Scratch color reused for each texture that drawRenderer draws.
     */
    private final Color tintColor = new Color();
    /**
     * Text as stored, markup included; setText compares against it to skip invalidation when the
     * content hasn't changed.
     */
    private final StringBuilder text = new StringBuilder(256);

    private boolean flipRegion;
    private TextAlign align = TextAlign.LEFT;
    private boolean kerning = true;
    private boolean markupEnabled = true;
    /**
     * Starts true, which keeps canUseFastPath false until setRawText(false) or setParsing(true).
     */
    private boolean rawText = true;
    private Fitting fitting = Fitting.FIXED;
    private float sizeScale = 1.0f;
    /**
     * Line height factor given to the renderer on the fitted pass; it starts at defaultLineSpacing
     * as read when the label is created, setFitting(FIT) sets it to 1.1 and setWrap(true) sets it
     * to 1.
     */
    private float layoutScale = defaultLineSpacing;
    private VerticalAlign verticalAlign = VerticalAlign.CENTER;

    /**
     * Used to resolve color names in markup; when it is null, a named color becomes black.
     */
    protected GdxSkin skin = defaultSkin;

    private boolean forceAllCaps;

    private int shadowOffsetX = defaultPadX;
    private int shadowOffsetY = defaultPadY;

    /** Explicit override color. */
    private Color overrideColor;

    /** Cached layout. */
    private LayoutEntry cachedLayout;

    /** Basic label data (cached layout). */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Captured by the measuring pass, before any fitting or scaling, and kept until invalidate
     * clears measured; layoutWidth and layoutHeight hold the size after the latest layout instead.
     */
    private int textWidth;
    private int textHeight;
    /**
     * Cleared when invalidate is called with measure set; while false, layout runs a measuring
     * pass before anything else.
     */
    private boolean measured;

    /** Live layout tracking (fast path). */
    private GlyphRun[] lines;
    /**
     * While true, layout returns at once; only invalidate with layout set and disposeAll clear it.
     */
    private boolean layoutValid;

    /** Internal render data. */
    private NewFontRenderer.FontTextures renderedText;
    /**
     * Built on demand by getRuns and reused across layouts; invalidate with text set frees it.
     */
    private Array<FontFallback.TextRun> runs;

    /**
     * Zero means no explicit limit; a positive value caps the fitting width at the smaller of
     * wrapWidth and the actor width.
     */
    private int wrapWidth;
    private boolean wrapFlag;
    /**
     * Zero or positive, as setLineLimit enforces; passed to the renderer unchanged.
     */
    private int lineLimit;

    /** When set, draw cuts the text off at the label's bounds. */
    private boolean clipped;
    /**
     * Scratch rectangles for draw: the actor's bounds in, the computed scissor area out.
     */
    private final Rectangle clipArea = new Rectangle();
    private final Rectangle scissorArea = new Rectangle();

    /**
     * Each setter validates its own argument, so a null font throws NullPointerException and a
     * size below 1 throws IllegalArgumentException.
     */
    public Label(final CharSequence text, final FreeTypeFace font, final int fontSize, final Color fontColor) {
        setText(text);
        setFont(font);
        setFontSize(fontSize);
        setFontColor(fontColor);
    }

    /** Creates a label using the given font.
     * @param text
     * @param font font to draw text with */
    public Label(final CharSequence text, final Font font) {
        setText(text);
        setFont(font);
    }

    /** Create a label with the specific style for display. */
    public Label(final CharSequence text, final LabelStyle style) {
        setText(text);
        setStyle(style);
    }

    /**
     * Starts with empty text, because setText(null) just clears the buffer.
     */
    public Label(final LabelStyle style) {
        this(null, style);
    }

    public Label(final LabelStyle style, final Fitting fitting) {
        this(null, style, fitting);
    }

    public Label(final LabelStyle style, final int fontSize, final Color fontColor) {
        this(null, style, fontSize, fontColor);
    }

    /** Creates a label with the specified font, size, and color. */
    public Label(final CharSequence text, final Font font, final Color fontColor) {
        // Takes the Font's height as the size, so a height below 1 throws.
        this(text, font.font, font.height, fontColor);
    }

    /** Creates a label using the specified style. */
    @Deprecated
    public Label(final CharSequence text, final GdxSkin skin) {
        this(text, skin.a(LabelStyle.class));
    }

    /** Creates a label using the specified style. */
    @Deprecated
    public Label(final CharSequence text, final GdxSkin skin, final LabelStyle style) {
        this(text, style);
    }

    /** Creates a label using the specified style. */
    @Deprecated
    public Label(final CharSequence text, final GdxSkin skin, final String style) {
        this(text, skin.a(style, LabelStyle.class));
    }

    /** Creates a label with the specific style and color for display. */
    public Label(final CharSequence text, final LabelStyle style, final Color fontColor) {
        this(text, style);
        setFontColor(fontColor);
    }

    /** Create a label with the specific style and scaler for display. */
    public Label(final CharSequence text, final LabelStyle style, final Fitting fitting) {
        this(text, style);
        setFitting(fitting);
    }

    /** Create a label with the specific style and alignment for display. */
    public Label(final CharSequence text, final LabelStyle style, final TextAlign align) {
        this(text, style);
        setAlign(align);
    }

    /** Create a label with the specific style, alignment and scaler for display. */
    public Label(final CharSequence text, final LabelStyle style, final TextAlign align, final Fitting fitting) {
        this(text, style);
        setAlign(align);
        setFitting(fitting);
    }

    /** Creates a label with the specified font and size. */
    public Label(final CharSequence text, final LabelStyle style, final int fontSize) {
        this(text, style);
        setFontSize(fontSize);
    }

    /** Creates a label with the specified font, size, and color. */
    public Label(final CharSequence text, final LabelStyle style, final int fontSize, final Color fontColor) {
        // Applies the style first, then the given size and color override the style's values.
        this(text, style);
        setFontSize(fontSize);
        setFontColor(fontColor);
    }

    /**
     * Read only by draw, so no invalidation is needed.
     */
    public void setClipped(final boolean clipped) {
        this.clipped = clipped;
    }

    /**
     * Clipping happens in screen space: calculateScissors maps the actor's rectangle through the
     * batch's projection and transform matrices. If pushScissors returns false, nothing is drawn
     * and nothing is popped.
     */
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if (!clipped) {
            drawText(batch, parentAlpha);
            return;
        }
        // The batch is flushed around the scissor change so that only this label's text is cut.
        clipArea.set(getX(), getY(), getWidth(), getHeight());
        ScissorStack.calculateScissors(batch.getProjectionMatrix(), batch.getTransformMatrix(), clipArea, scissorArea);
        batch.flush();
        if (ScissorStack.pushScissors(batch.getColor(), scissorArea)) {
            drawText(batch, parentAlpha);
            batch.flush();
            ScissorStack.popScissors(batch.getColor());
        }
    }

    /**
     * super.draw runs before layout and before the visibility check, so the base class draws even
     * when this label is hidden. Fast-path lines go on one row; otherwise the LayoutEntry's
     * textures are built on first draw and reused until invalidated.
     */
    private void drawText(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
        layout();

        // Can't render if hidden
        if (!isVisible()) {
            return;
        }

        // Render as individual runs
        if (lines != null) {
            // Calculate actual width (updated in layout(), this accounts for scaling)
            float lineW = 0;
            for (final GlyphRun line : lines) {
                lineW += line.width;
            }

            // Calculate start x
            float startX = getX();
            // Example: width 200 and lines totalling 120 give startX = x + 40 for CENTER and x +
            // 80 for RIGHT; LEFT keeps x.
            if (align == TextAlign.CENTER) {
                startX += getWidth() / 2 - lineW / 2;
            } else if (align == TextAlign.RIGHT) {
                startX += getWidth() - lineW;
            }

            // Render each line side by side
            for (final GlyphRun line : lines) {
                // Aligned per line because runs can differ in height. Example: height 50 and a
                // 20-high line give y + 30 for TOP, y + 15 for CENTER and y for BOTTOM.
                float startY = getY();
                if (verticalAlign == VerticalAlign.TOP) {
                    startY += getHeight() - line.height;
                } else if (verticalAlign == VerticalAlign.CENTER) {
                    startY += getHeight() / 2 - line.height / 2;
                }
                // Only the alpha is passed here; each line's color was set by setTint during
                // layout.
                line.draw(batch, startX, startY, getColor().a * parentAlpha);
                startX += line.width;
            }
        }
        // Render with font textures
        else if (cachedLayout != null) {
            // Textures are built on the first draw after each invalidation and kept until then.
            ensureRenderer();
            drawRenderer(batch, renderedText, this.overrideColor, parentAlpha);
        }
    }

    @Deprecated
    public void setWrapWidth(final float wrapWidth) {
        // The cast truncates, so 12.9 becomes 12.
        setWrapWidth((int) wrapWidth);
    }

    /** Set override color. This color is used instead of the run colors for the entire layout. */
    public void setOverrideColor(final Color color) {
        // Not invalidating, since drawRenderer reads it on each draw; null restores the per-run
        // colors. Only the texture path uses it, so fast-path lines keep their run tints.
        this.overrideColor = color;
    }

    public TextAlign getAlign() {
        return align;
    }

    public void setAlign(final TextAlign align) {
        if (this.align != align) {
            this.align = align;
            // Runs are kept because alignment doesn't change the parsed text.
            invalidate(true, true, false);
        }
    }

    public void setFont(final FreeTypeFace font) {
        if (font == null) {
            throw new NullPointerException("font must not be null");
        }
        if (this.font != font) {
            this.font = font;
            // Runs are rebuilt too, because each TextRun stores the face.
            invalidate(true, true, true);
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(final int fontSize) {
        if (fontSize < 1) {
            throw new IllegalArgumentException("fontSize must be positive");
        }
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            invalidate(true, true, true);
        }
    }

    @Override
    public float getPrefWidth() {
        // Never returns less than the nominal scaled font size.
        layout();
        // Example: fontSize 12, sizeScale 1 and sizeMultiplier 2 give a floor of 24, so a label
        // whose text is 10 wide still asks for 24.
        return Math.max(layoutWidth, fontSize * sizeScale * FreeTypeManager.sizeMultiplier);
    }

    @Override
    public float getMinHeight() {
        // Unlike the other size getters it doesn't call layout, so it reports whatever height the
        // last layout stored, 0 if none has run.
        if (fitting == Fitting.WRAP || fitting == Fitting.FIT) {
            return 0;
        }
        return layoutHeight;
    }

    @Override
    public float getPrefHeight() {
        layout();
        return Math.max(textHeight, fontSize * sizeScale * FreeTypeManager.sizeMultiplier);
    }

    /** Returns the measured text bounds */
    public Extents getTextBounds() {
        layout();
        bounds.width = textWidth;
        bounds.height = textHeight;
        return bounds;
    }

    @Override
    public float getMinWidth() {
        layout();
        // WRAP and FIT can shrink to any width; WRAP_GREEDY needs no more than the explicit wrap
        // width. Example: wrapWidth 80 and textWidth 120 give 80, and wrapWidth 0 gives 120.
        if (fitting == Fitting.WRAP || fitting == Fitting.FIT) {
            return 0;
        }
        if (fitting == Fitting.WRAP_GREEDY) {
            return wrapWidth > 0 ? Math.min(wrapWidth, textWidth) : textWidth;
        }
        return textWidth;
    }

    /** Returns the text as stored, including any markup */
    @Deprecated
    public final String getPlainText() {
        return text.toString();
    }

    public void setText(final CharSequence text) {
        // Unchanged content returns without invalidating, so calling again with the same text
        // keeps the cached layout.
        assert Stage.b == null || Stage.b == Thread.currentThread();
        ThreadGuard.INSTANCE.check();
        if (text == null) {
            this.text.setLength(0);
            invalidate(true, true, true);
        } else if (!ObjectUtils.contentEquals(text, this.text)) {
            this.text.setLength(0);
            // toUpperCase without an argument uses the JVM's default locale.
            this.text.append(forceAllCaps ? text.toString().toUpperCase() : text);
            invalidate(true, true, true);
        }
    }

    /** Copies the text into the given buffer */
    public final StringBuffer getText(final StringBuffer sb) {
        // The buffer is cleared first, so it ends up holding exactly this label's text.
        sb.setLength(0);
        sb.append(text);
        return sb;
    }

    /** Returns the outer dimensions of the laid out label */
    public Extents getLayoutBounds() {
        layout();
        bounds.width = layoutWidth;
        bounds.height = layoutHeight;
        return bounds;
    }

    /** Performs layout so the minHeight/minWidth/prefWidth/prefHeight is available */
    @Override
    public void validate() {
        layout();
    }

    /**
     * Only the full layout path reads it, where it is copied into opts.autoWrap.
     */
    public void setKerning(final boolean enabled) {
        if (this.kerning != enabled) {
            this.kerning = enabled;
            invalidate(true, true, false);
        }
    }

    public void setMarkupEnabled(final boolean markupEnabled) {
        if (this.markupEnabled != markupEnabled) {
            this.markupEnabled = markupEnabled;
            // Runs are dropped as well because getRuns chooses between parsing and a single plain
            // run from this flag.
            invalidate(true, true, true);
        }
    }

    @Deprecated
    public void setRawText(final boolean value) {
        if (this.rawText != value) {
            this.rawText = value;
            invalidate(true, true, true);
        }
    }

    public void setParsing(final boolean flag) {
        // Parsing on means rawText off, which lets canUseFastPath consider the text.
        setRawText(!flag);
    }

    public void setFitting(final Fitting fitting) {
        // FIT sets layoutScale to 1.1 whenever it is passed in, even if fitting was already FIT;
        // setLayoutScale doesn't invalidate, so the new scale shows at the next layout something
        // else triggers.
        if (this.fitting != Preconditions.checkNotNull(fitting)) {
            this.fitting = fitting;
            invalidate(true, true, false);
        }
        if (fitting == Fitting.FIT) {
            setLayoutScale(1.1f);
        }
    }

    public void setFlipRegion(final boolean flip) {
        // Only the texture path reads it, choosing the batch.draw overload that also takes texture
        // coordinates.
        this.flipRegion = flip;
    }

    /** Sets this label's font */
    public void setFont(final Font font) {
        if (font == null) {
            throw new NullPointerException("font must not be null");
        }
        // Face and size invalidate separately, each only if its own value changed.
        setFont(font.font);
        setFontSize(font.height);
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(final Color color) {
        if (color == null) {
            throw new NullPointerException("fontColor must not be null");
        }
        if (!fontColor.equals(color)) {
            fontColor.d(color);
            invalidate(true, true, true);
        }
    }

    /**
     * Turning it on passes the current text back through setText, which then uppercases it;
     * turning it off leaves already uppercased text as it is.
     */
    public void setForceAllCaps(final boolean flag) {
        if (forceAllCaps != flag) {
            forceAllCaps = flag;
            if (flag) {
                setText(text.toString().toUpperCase());
            }
        }
    }

    public void setLineLimit(final int i) {
        if (i < 0) {
            throw new IllegalArgumentException("Line limit must be zero or positive");
        }
        if (lineLimit != i) {
            lineLimit = i;
            // Metrics, runs and the current layout are reset.
            invalidate(true, true, true);
        }
    }

    /**
     * Doesn't invalidate; the value is read at the next full layout.
     */
    public void setLayoutScale(final float scale) {
        assert scale >= 1;
        this.layoutScale = scale;
    }

    public void setShadowOffsetX(final int shadowOffset) {
        this.shadowOffsetX = shadowOffset;
    }

    /**
     * Runs are kept; only metrics and layout are redone.
     */
    public void setWrapWidth(final int wrapWidth) {
        if (this.wrapWidth != wrapWidth) {
            this.wrapWidth = wrapWidth;
            invalidate(true, true, false);
        }
    }

    /** Applies the font, color and caps setting of the style */
    public void setStyle(final LabelStyle style) {
        // Font, then color, then caps, each through its setter, so each change invalidates
        // separately.
        assert style != null;

        // Update current values
        setFont(style.font);
        setFontColor(style.fontColor);
        setForceAllCaps(style.forceAllCaps);
    }

    /**
     * Catches arguments that aren't a CharSequence; it always invalidates, even for unchanged
     * content, and stores toString() as it comes.
     */
    public void setText(final Object text) {
        if (text == null) {
            this.text.setLength(0);
            invalidate(true, true, true);
        } else {
            this.text.setLength(0);
            this.text.append(text.toString());
            invalidate(true, true, true);
        }
    }

    public void setVerticalAlign(final VerticalAlign verticalAlign) {
        if (verticalAlign == null) {
            throw new NullPointerException("VerticalAlign must not be null");
        }
        // Not invalidating, because both draw paths read it on each draw.
        this.verticalAlign = verticalAlign;
    }

    @Override
    public void setHeight(final float height) {
        // invalidate keeps the measured flag here, so textWidth and textHeight survive and layout
        // only redoes the fitted layout.
        super.setHeight(height);
        if (layoutWidth != height) {
            invalidate(false, true, false);
            layout();
        }
    }

    public void setWrap(final boolean wrap) {
        // Wrapping switches to WRAP with single line spacing; otherwise the fitting returns to FIXED.
        if (wrap) {
            setFitting(Fitting.WRAP);
            setLayoutScale(1f);
        } else {
            setFitting(Fitting.FIXED);
        }
    }

    /** Subclass hook to disable markup parsing */
    protected boolean isMarkupEnabled() {
        return markupEnabled;
    }

    /** Returns the sequence of styled runs for the label */
    protected Array<TextRun> getRuns() {
        // glyphIndex is set to fontSize * sizeScale truncated to an int; for example 13 with a
        // scale of 1.5 gives 19.
        if (runs == null) {
            if (isMarkupEnabled()) {
                // Parse markup
                runs = parseMarkup();
            } else {
                // Use plain text without parsing
                final TextRun run = TextRun.POOL.obtain();
                run.glyphIndex = (int) (fontSize * sizeScale);
                run.color.d(fontColor);
                run.text = text.toString();
                run.face = font;
                // No parsing
                runs = runPool.obtain();
                runs.a(run);
            }
        }
        return runs;
    }

    /** Draws the actual font textures */
    protected void drawRenderer(final Batch batch, final NewFontRenderer.FontTextures texture, final Color overrideColor, final float parentAlpha) {
        // An empty grid draws nothing and leaves the batch color as it was.
        final int colCount = texture.columns, rowCount = texture.rows;
        if (colCount <= 0 || rowCount <= 0) {
            return;
        }

        final Color tint = getColor();

        // Render
        for (int k = 0; k < rowCount; k++) {
            // startX starts from zero on each row and grows by one column width per column.
            float startX = 0;
            for (int j = 0; j < colCount; j++) {
                final int count = texture.textures[j][k].length;
                float x, y;
                float w, h;
                float colW = 0;
                for (int i = 0; i < count; i++) {
                    // Each layer i starts from colors[i] unless an override is set, is then
                    // combined with the actor color through c, and has its alpha multiplied by
                    // parentAlpha.
                    tintColor.d(overrideColor != null ? overrideColor : texture.colors[i]);
                    tintColor.c(tint);
                    tintColor.a *= parentAlpha;
                    batch.setColor(tintColor);

                    // Get the texture
                    final Texture t = texture.textures[j][k][i];

                    // Use full texture and scale up
                    x = (int) getLineX();
                    y = (int) getLineY();
                    w = t.f();
                    w *= unitScale();
                    h = t.d();
                    h *= unitScale();

                    // Handle vertical alignment
                    switch (verticalAlign) {
                        case TOP:
                            y += getHeight() - texture.height * unitScale();
                            break;
                        case CENTER:
                            y += (getHeight() - texture.height * unitScale()) / 2;
                            break;
                    }

                    // Handle horizontal alignment
                    switch (align) {
                        case CENTER:
                            x += (getWidth() - texture.width * unitScale()) / 2;
                            break;
                        case RIGHT:
                            x += (getWidth() - texture.width * unitScale());
                            break;
                    }

                    // Next line
                    for (int l = k + 1; l < rowCount; l++) {
                        y += texture.textures[j][l][i].d() * unitScale();
                    }

                    final boolean drawRotation = getRotation() != 0f;

                    // Overwritten for each layer, so the column advance comes from the last
                    // layer's f().
                    colW = texture.textures[j][k][i].f() * unitScale();
                    x += startX;
                    if (drawRotation) {
                        // The rotated path draws the region at the label's layout size instead of
                        // the texture size computed above.
                        batch.draw(texture.regions[j][k][i], x, y, getOriginX(), getOriginY(), layoutWidth, layoutHeight, getScaleX(), getScaleY(), getRotation());
                    } else if (flipRegion) {
                        batch.draw(t, x, y, w, h, 0f, 0f, 1f, 1f);
                    } else {
                        batch.draw(t, x, y, w, h);
                    }
                }
                startX += colW;
            }
        }

        // Reset tint to opaque or it may affect later renders
        batch.setColor(Color.WHITE);
    }

    /** Returns X for line */
    protected float getLineX() {
        switch (align) {
            case CENTER:
                return getX();
            case RIGHT:
                return getX();
            case LEFT:
                return getX();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /** Returns Y for line */
    protected float getLineY() {
        return getY();
    }

    /** Fetches direct access to the cached layout. */
    protected LayoutEntry getCachedLayout() {
        return cachedLayout;
    }

    @Override
    public void onAdded() {
        // Registers the label for disposeAll; the all-false invalidate only drops rendered
        // textures before the layout runs.
        super.onAdded();
        activeLabels.add(this);
        invalidate(false, false, false);
        layout();
    }

    /** Drops the cached layout when removed */
    @Override
    public void onRemoved() {
        // The layout is dropped but measurements and runs are kept, so re-adding the label skips
        // parsing.
        super.onRemoved();
        activeLabels.remove(this);
        invalidate(false, true, false);
    }

    /** Recalculates text metrics and prerenders text */
    protected void layout() {
        // Check if we need to recalc
        if (layoutValid) {
            return;
        }

        if (canUseFastPath()) {
            try {
                final Array<TextRun> runs = getRuns();
                // In FIT mode before any measuring, only the measuring branch runs; it returns
                // without setting layoutValid, so the next layout call builds the lines.
                if (measured || fitting != Fitting.FIT) {

                    // Render as individual lines with scaling
                    lines = new GlyphLayout.GlyphRun[runs.size];
                    layoutWidth = layoutHeight = 0;

                    // Create each word/run independently, then layout horizontally
                    for (int i = 0, sz = runs.size; i < sz; ++i) {
                        final TextRun run = runs.b(i);
                        final GlyphRun line = GlyphLayout.layout(run.face, run.text, run.glyphIndex);
                        lines[i] = line;
                        layoutWidth += line.width;
                        layoutHeight = Math.max(layoutHeight, line.height);
                        line.setTint(run.color);
                    }

                    // Capture text metrics on the first pass
                    if (!measured) {
                        textWidth = layoutWidth;
                        textHeight = layoutHeight;
                        measured = true;
                    }

                    // Calculate final scaler
                    int maxWidth = (int) getWidth();
                    // Only FIT scales; every other fitting sets maxWidth to 0, which skips the
                    // shrinking below.
                    if (fitting == Fitting.FIT) {
                        // Only use explicitly set wrapWidth, not full width in FIT mode
                        if (wrapWidth > 0) {
                            maxWidth = Math.min(wrapWidth, maxWidth);
                        }
                    } else {
                        maxWidth = 0;
                    }

                    // Shrinks width in 1% steps down to about 0.9, then lowers the overall factor
                    // sx by 1% and starts width at 1 again, until layoutWidth * sx * sz fits.
                    // Example: layoutWidth 200 and maxWidth 190 end with sz near 0.95 and sx at 1,
                    // so heights stay unscaled.
                    if (maxWidth > 0 && layoutWidth > maxWidth) {
                        float sz = 1;
                        float sx = 1;
                        while (layoutWidth * sx * sz > maxWidth) {
                            sz -= 0.01f;
                            if (sz < 0.9f) {
                                sx -= 0.01f;
                                sz = 1;
                            }
                        }
                        for (final GlyphRun line : lines) {
                            line.scale(sx * sz, sx);
                        }
                        layoutHeight = (int) (layoutHeight * sx);
                    }

                    layoutValid = true;
                    // Lets parents query the new sizes.
                    invalidateHierarchy();
                } else {
                    // Calculate text metrics
                    textWidth = textHeight = 0;
                    for (final TextRun run : runs) {
                        final TextExtent e = GlyphLayout.measure(run.face, run.text, run.glyphIndex);
                        textWidth += e.width;
                        textHeight = Math.max(textHeight, e.height);
                    }
                    measured = true;
                }
            } catch (final Exception e) {
                // Wraps the failure with the text, width and both flags.
                throw new RuntimeException("text=" + getPlainText() + " aw=" + getWidth() + " p=" + layoutValid + " pp=" + measured, e);
            }
            return;
        }

        // Full layout through the font renderer
        try {
            // Release the previous layout
            renderedText = null;
            if (cachedLayout != null) {
                LayoutEntry.free(cachedLayout);
            }
            cachedLayout = null;
            // Listing in activeLabels is left to onAdded and onRemoved.

            final Array<FontFallback.TextRun> runs = getRuns();
            // Shadow offsets, the line limit and the kerning flag go in unchanged on both passes;
            // the first pass then overrides fit, lineHeight and autoWrap.
            final LayoutOptions opts = new LayoutOptions(align, new TextWrapping(), runs);
            opts.offsetX = shadowOffsetX;
            opts.offsetY = shadowOffsetY;
            opts.lineLimit = lineLimit;

            opts.autoWrap = kerning;

            final int fitWidth = (int) getWidth();
            // The first pass lays the text out unfitted, at line height 1 and without wrapping, so
            // its size can serve as the natural metrics.
            if (!measured) {
                // First pass, always just layout
                switch (fitting) {
                    case FIT:
                    case FIXED:
                    case WRAP:
                    case WRAP_GREEDY:
                        opts.fit = Fitting.FIXED;
                }
                opts.lineHeight = 1;
                opts.autoWrap = false;
            } else {
                opts.fit = fitting;
                opts.lineHeight = layoutScale;
                // The fitting width converted to renderer units. Example: wrapWidth 300, actor
                // width 400 and unitScale 0.5 give 600.
                opts.padding = (int) ((wrapWidth > 0 ? Math.min(wrapWidth, fitWidth) : fitWidth) / unitScale());
            }

            // Wrap if available
            if (measured && opts.fit == Fitting.FIT) {
                if (fitWidth != 0) {
                    opts.autoWrap = true;
                } else {
                    opts.fit = Fitting.FIXED;
                }
            }

            // Build the layout
            cachedLayout = NewFontRenderer.layoutText(opts);

            // Layout tweaks
            onLayout(cachedLayout);

            // Move dimensions
            layoutWidth = (int) Math.ceil(cachedLayout.getWidth() * unitScale());
            layoutHeight = (int) Math.ceil(cachedLayout.getHeight() * unitScale());

            // Metrics calculating
            if (!measured) {
                measured = true;
                textWidth = layoutWidth;
                textHeight = layoutHeight;
                // Recalculate from scratch
                if (fitWidth > 0) {
                    layout();
                }
                return;
            }

            // Layout done
            layoutValid = true;
            invalidateHierarchy();
        } catch (final Throwable e) {
            try {
                // getBytes(String) declares a checked exception, hence the fallback message
                // without bytes.
                throw new RuntimeException("Label failed to prepare, text=\"" + getPlainText() + "\" bytes=" + Arrays.toString(getPlainText().toString().getBytes("UTF-8")), e);
            } catch (final UnsupportedEncodingException e1) {
                throw new RuntimeException("Label failed to prepare, text=\"" + getPlainText() + "\"", e);
            }
        }
    }

    /** Hook to allow layout fixups */
    protected void onLayout(final LayoutEntry entry) {
    }

    /** Invalidates the text and optionally the layout */
    protected void invalidate(final boolean measure, final boolean layout, final boolean text) {
        assert Stage.b == null || Stage.b == Thread.currentThread();

        // Drop the cached textures
        if (renderedText != null) {
            final NewFontRenderer.FontTextures textures = renderedText;
            // run() is called directly, so disposal happens at once on the calling thread.
            new DisposeTask() {
                @Override
                public void run() {
                    textures.dispose();
                }
            }.run();
            renderedText = null;
        }

        // Reset layout
        if (layout) {
            layoutValid = false;
            if (lines != null) {
                for (final GlyphRun line : lines) {
                    GlyphLayout.releaseRun(line);
                }
                lines = null;
            }
            if (cachedLayout != null) {
                LayoutEntry.free(cachedLayout);
            }
            cachedLayout = null;
        }

        // Reset runs
        if (text && runs != null) {
            // The TextRuns go back to their pool before the array that held them goes back to
            // runPool.
            TextRun.POOL.freeAll(runs);
            runPool.free(runs);
            runs = null;
        }

        // Metrics potentially changed, cause a new layout on the next getter
        if (measure) {
            measured = false;
            invalidateHierarchy();
        }
    }

    /** Release the underlying texture */
    @Override
    protected void onDispose() {
        // Only the textures are freed; the layout, lines and runs stay.
        if (renderedText != null) {
            renderedText.dispose();
            renderedText = null;
        }
    }

    /** Simplifies things for unwrapped Latin-1 only text */
    protected boolean canUseFastPath() {
        // Example: with rawText off, "Score: 42" qualifies, while a newline (0x0A) or U+0101 sends
        // the label down the full path; FIT and FIXED can both use the fast path.
        if (rawText) {
            return false;
        }
        if (fitting == Fitting.WRAP) {
            return false;
        }
        if (fitting == Fitting.WRAP_GREEDY) {
            return false;
        }
        final int sz = text.length();
        for (int i = 0; i < sz; ++i) {
            final char c = text.charAt(i);
            if (c < 0x20 || c > 255) {
                return false;
            }
        }
        return true;
    }

    private void addRun(final Array<FontFallback.TextRun> runs, final CharSequence cs, final Color color) {
        // Empty text makes no run, so adjacent tags don't leave empty runs.
        if (cs.length() <= 0) {
            return;
        }
        final FontFallback.TextRun currentRun = FontFallback.TextRun.POOL.obtain();
        currentRun.color.d(color);
        currentRun.face = font;
        currentRun.glyphIndex = (int) (fontSize * sizeScale);
        currentRun.text = cs.toString();
        runs.a(currentRun);
    }

    /** Returns the marked-up text parsed into styled runs */
    private Array<TextRun> parseMarkup() {
        // Detect fast path (no markup to parse)
        boolean noMarkup = true;
        // Only '[' and '{' start markup; text without either becomes one run.
        final int sz = text.length();
        for (int i = 0; i < sz; ++i) {
            final char c = text.charAt(i);
            if (c == '[' || c == '{') {
                noMarkup = false;
                break;
            }
        }

        // Can just render directly from a buffer
        if (noMarkup) {
            final TextRun run = FontFallback.TextRun.POOL.obtain();
            run.color.d(fontColor);
            run.face = font;
            run.glyphIndex = (int) (fontSize * sizeScale);
            // This run shares the label's own text buffer instead of taking a toString() copy.
            run.text = text;
            return new Array<FontFallback.TextRun>(new FontFallback.TextRun[]{run});
        }

        // Parse runs
        final Array<FontFallback.TextRun> runs = new Array<FontFallback.TextRun>();
        // Two forms are read: [color]text[/] and {color|text}. Example: "x{red|b}c" gives runs "x"
        // and "c" in the font color and "b" in red; "x[red]b[/]c" gives the same.
        ParseState state = ParseState.NORMAL;

        // Buffers for plain text and styled text
        StringBuilder plain = plainBuffer;
        StringBuilder tag = tagBuffer;
        StringBuilder styled = textBuffer;

        plain.setLength(0);
        tag.setLength(0);
        styled.setLength(0);

        // Current color
        Color runColor = fontColor;

        // Parse
        for (int i = 0; i < sz; ++i) {
            final char c = text.charAt(i);

            // Handle characters
            switch (state) {
                case NORMAL:
                    if (c == '[') {
                        // Tag
                        state = ParseState.IN_SQUARE_COLOR;
                        tag.setLength(0);
                        // Flush pending format if we have some
                        addRun(runs, plain, runColor);
                    } else if (c == '{') {
                        // Colored block
                        state = ParseState.IN_CURLY_COLOR;
                        tag.setLength(0);
                        // Flush pending format if we have some
                        addRun(runs, plain, runColor);
                    } else {
                        plain.append(c);
                    }
                    break;

                case IN_SQUARE_COLOR:
                    if (c == ']') {
                        // Assign color
                        final CharSequence sequence = tag.toString();
                        if (sequence.equals("/")) {
                            addRun(runs, styled, runColor);
                            plain.setLength(0);
                            // Cancel current color run
                            runColor = fontColor;
                            state = ParseState.NORMAL;
                        } else {
                            // Set color
                            runColor = sequence.length() > 0 && sequence.charAt(0) == '#' ? Color.a(sequence.subSequence(1, sequence.length())) : skin != null && skin.b(sequence.toString(), Color.class) ? skin
                                    .a(sequence.toString()) : Color.BLACK;
                            styled.setLength(0);
                            state = ParseState.IN_SQUARE_TEXT;
                        }
                    } else {
                        tag.append(c);
                    }
                    break;

                case IN_SQUARE_TEXT:
                    if (c == '[') {
                        // Closing tag
                        state = ParseState.IN_SQUARE_COLOR;
                        tag.setLength(0);
                    } else {
                        // Text is copied into plain too, so an unclosed [color] tag still ends as
                        // a run in that color through the final flush.
                        plain.append(c);
                        styled.append(c);
                    }
                    break;

                case IN_CURLY_COLOR:
                    if (c == '|') {
                        // Assign color
                        final CharSequence sequence = tag.toString();
                        runColor = sequence.length() > 0 && sequence.charAt(0) == '#' ? Color.a(sequence.subSequence(1, sequence.length())) : skin != null && skin.b(sequence.toString(), Color.class) ? skin.a(sequence.toString())
                                : Color.BLACK;
                        state = ParseState.IN_CURLY_TEXT;
                        styled.setLength(0);
                    } else {
                        tag.append(c);
                    }
                    break;

                case IN_CURLY_TEXT:
                    if (c == '}') {
                        // Render block
                        addRun(runs, styled, runColor);
                        // Reset buffers
                        plain.setLength(0);
                        // Cancel current color run
                        state = ParseState.NORMAL;
                        runColor = fontColor;
                    } else {
                        styled.append(c);
                    }
                    break;
            }
        }

        // Push remaining run
        addRun(runs, plain, runColor);
        return runs;
    }

    private void ensureRenderer() {
        if (renderedText == null) {
            // Built from the current LayoutEntry and reused until invalidate or disposeAll drops
            // it.
            renderedText = NewFontRenderer.buildFontTextures(cachedLayout);
        }
    }

    /**
     * States of the markup parser: NORMAL reads plain text, the COLOR states collect a tag name,
     * and the TEXT states collect tagged text.
     */
    enum ParseState {
        IN_CURLY_COLOR, IN_CURLY_TEXT, IN_SQUARE_COLOR, IN_SQUARE_TEXT, NORMAL
    }
}
