/*
 * Draws a chart's notes and the reward icons on them. reset builds geometry for every note once
 * into one mesh, writing several variants per note (regular, loot and boosted styles, and regular,
 * held, hit and missed bodies for holds). It stores each note's quad ranges in a NoteRenderState,
 * and applyNoteEvents then attaches events, boosters and collectibles to those states. Each frame,
 * render picks the range that matches each active note's state, writes quad indices for just those
 * ranges and draws the mesh in one call, then draws loot icons as separate quads. reset must run
 * before addNotes, render and dispose.
 */
package com.quaderio.dance.game.play.game.chart.renderers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.game.map.Note;
import com.quaderio.debug.Log;
import com.quaderio.AssetRequest;
import com.quaderio.TextureLoader;
import com.quaderio.LaneLayout;
import com.quaderio.HoldNote;
import com.quaderio.GameAssets;
import com.quaderio.GameContext;
import com.quaderio.NoteBoosterAssigner;
import com.quaderio.Boosters;
import com.quaderio.NoteInstance;
import com.quaderio.VertexBatch;
import com.quaderio.IntTriple;
import com.quaderio.NoteRenderState;
import com.quaderio.CollectibleItem;
import com.quaderio.CollectibleAssigner;
import com.quaderio.NoteEventTracker;
import com.quaderio.MaxTimeTracker;
import com.quaderio.NoteBatch;
import com.quaderio.MeshFactory;
import com.quaderio.RewardBuilderRegistry;
import com.quaderio.Preconditions;
import com.badlogic.gdx.Gdx;
import com.quaderio.svg.SvgImage;
import com.quaderio.TextureRegion;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.vw.api.Reward;
import com.quaderio.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NoteRenderer implements Disposable {

    /**
     * One entry per note buffered by the last reset, holding that note's quad ranges in the mesh
     * and its booster, collectible, event and cached icon.
     */
    protected final Map<Note, NoteRenderState> renderStates = new HashMap<>();
    /**
     * Atlas lookups by region name, emptied by loadRegions because the atlas depends on the song's
     * affinity.
     */
    private final Map<String, TextureRegion> regionCache = new HashMap<>();
    /**
     * Notes handed over by the last addNotes call; both drawNotes and drawLoot walk this list.
     */
    private final Array<NoteInstance> activeNotes = new Array<>();
    /**
     * Quad ranges x to y with a time z; drawNotes indexes a range only while z sits inside a
     * window ahead of the highest tracked time.
     */
    private final Array<IntTriple> segments = new Array<>();
    private final Log log = new Log(this.getClass());
    /**
     * Hold notes that have been pressed at least once since the last reset; membership is what
     * makes a released hold use its hit variant.
     */
    private final Set<Note> heldNotes = new HashSet<>();
    /**
     * Loot icons keyed by the reward's toString, so rewards with equal text share one icon.
     */
    private final Map<String, LootIcon> lootIcons = new HashMap<>();
    private final Rectangle bounds = new Rectangle();
    /**
     * One-element texture array reused for every drawVertices call, so drawing icons allocates no
     * arrays.
     */
    private final Texture[] textureBinding = new Texture[1];
    protected final GameContext game;
    protected final LaneLayout timing;
    /**
     * Widths of the swipe arrow and tap base regions, read once in the constructor.
     */
    private final float swipeWidth, tapWidth;
    private final float swipeScale, swipeOffset;
    private TextureAtlasAsset atlas;
    private TextureRegion shadow;
    private TextureRegion tap;
    private TextureRegion ring;
    private TextureRegion ringShadow;
    private TextureRegion boosted;
    private TextureRegion boostedShadow;
    private TextureRegion mine;
    private TextureRegion mineBase;
    private TextureRegion line;
    private Texture tapTexture;
    private Affinity affinity;
    /**
     * Lane scale, refreshed from the layout at the start of render and in reset; every sprite
     * height is 0.925 / scale.
     */
    private float scale;

    private Mesh mesh;
    private short[] indices;
    /**
     * Number of index entries written this frame; six per quad, reset to zero at the top of
     * drawNotes.
     */
    private int indexCount;

    public NoteRenderer(GameContext game) {
        // Presets the loot quad with the same numbers setLootVertices gives for x = 0, y = 0, icon
        // scale 1 and aspect 1: x from 0.15 to 0.85 and height 0.5.
        Color color = Color.WHITE;
        vertices[0] = 0.15f;
        vertices[1] = 0f;
        vertices[2] = 0f;
        vertices[3] = color.toFloatBits();
        vertices[4] = 0;
        vertices[5] = 1;
        vertices[6] = 0;
        vertices[7] = 0;
        vertices[8] = 0.85f;
        vertices[9] = 0f;
        vertices[10] = 0f;
        vertices[11] = color.toFloatBits();
        vertices[12] = 1;
        vertices[13] = 1;
        vertices[14] = 0;
        vertices[15] = 0;
        vertices[16] = 0.85f;
        vertices[17] = 0.5f;
        vertices[18] = 0f;
        vertices[19] = color.toFloatBits();
        vertices[20] = 1;
        vertices[21] = 0;
        vertices[22] = 0;
        vertices[23] = 0;
        vertices[24] = 0.15f;
        vertices[25] = 0.5f;
        vertices[26] = 0f;
        vertices[27] = color.toFloatBits();
        vertices[28] = 0;
        vertices[29] = 0;
        vertices[30] = 0;
        vertices[31] = 0;
        // game and timing are set first because loadRegions and the getRegion calls below read
        // from them.
        this.game = game;
        timing = game.getLaneLayout();
        loadRegions();
        updateBounds();
        // getRegion needs the atlas, so these widths can only be read after loadRegions.
        swipeWidth = getRegion("swipeArrowLeft").d();
        tapWidth = getRegion("tapBase").d();
        // Ratio of arrow width to tap width; for example, an arrow 1.2 times the tap width gives
        // swipeScale 1.2 and swipeOffset -(1.11 - 0.925) / 2 = -0.0925.
        swipeScale = swipeWidth / tapWidth;
        swipeOffset = -(swipeScale * 0.925f - 0.925f) / 2.0f;
        // Icons are resolved here, while the reward assets are expected to be loaded; getLootIcon
        // throws if one is not.
        loadLootIcons();
    }

    @Override
    public void dispose() {
        // mesh is only created by reset, so dispose expects reset to have run at least once.
        mesh.dispose();
    }

    final public void render(NoteBatch s2d) {
        // Scale is reread every frame so sprite heights follow the lane scale; notes go first, so
        // loot icons are drawn after the note mesh.
        scale = timing.getScale();
        drawNotes(s2d);
        drawLoot(s2d);
    }

    public void reset() {
        log.verbose("reset");
        // The held set and render states belong to one run of the chart, so both are emptied
        // before geometry is rebuilt.
        heldNotes.clear();
        renderStates.clear();
        segments.clear();
        scale = timing.getScale();

        // Any mesh from an earlier reset is disposed before its replacement is made; 1024 << 5
        // evaluates to 32768.
        if (mesh != null) {
            mesh.dispose();
        }

        mesh = MeshFactory.createMesh(true, 1024 << 5);
        // try-with-resources closes the vertex batch once its floats have been copied into the
        // mesh.
        try (VertexBatch rawVertices = new VertexBatch(mesh.d(), mesh.h())) {
            indices = new short[mesh.c()];
            final List<Note> notes = game.getInputHandler().getNotes();
            log.verboseFormat("Buffering %d notes", notes.size());
            // Notes are buffered one after another, so each note's ranges follow the quad count
            // reached by the notes before it.
            for (Note note : notes) {
                renderStates.put(note, buildNoteGeometry(note, rawVertices));
            }
            // Geometry is uploaded once here; later frames change only the index buffer.
            mesh.setVertices(rawVertices.getVertices(), 0, rawVertices.getFloatCount());
            // Attachments are applied after every state exists, because applyNoteEvents looks
            // states up by note.
            applyNoteEvents();
        }
    }

    public void addNotes(Array<NoteInstance> newNotes) {
        // The list is replaced, not appended to; only the notes passed in the latest call are
        // drawn.
        activeNotes.clear();
        activeNotes.addAll(newNotes);
        for (NoteInstance note : newNotes) {
            // A NoteInstance is bound to its state only once. checkNotNull throws if the note was
            // not buffered by the last reset.
            if (note.renderData == null) {
                note.renderData = Preconditions.checkNotNull(renderStates.get(note.note));
            }
        }
    }

    public void loadRegions() {
        // Cached regions come from the previous atlas, so they are dropped before the atlas for
        // the current affinity is fetched.
        regionCache.clear();
        affinity = game.getSong().getAffinity();
        atlas = (TextureAtlasAsset) game.getAsset(GameAssets.getNotesAtlasPath(affinity));
        shadow = atlas.findRegion("shadow");
        tap = atlas.findRegion("tap");
        ring = atlas.findRegion("ring");
        ringShadow = atlas.findRegion("ringShadow");
        boosted = atlas.findRegion("boosted");
        boostedShadow = atlas.findRegion("boostedShadow");
        mine = atlas.findRegion("mine");
        mineBase = atlas.findRegion("mineBase");
        line = atlas.findRegion("line");
        // The tap region's texture is the one the whole note mesh is drawn with in drawNotes.
        tapTexture = tap.getTexture();
    }

    protected float toSeconds(long time) {
        // Divides the value the chart's mode gives for the time by 1000; a value of 2500 becomes
        // 2.5.
        return game.getInputHandler().getChart().mode.valueAt(time) / 1000.0f;
    }

    private void addHoldIndices(NoteRenderState notesArray, boolean held, boolean hit, boolean missed) {
        final Note.NoteLayout layout = notesArray.layout;
        int startIndex, endIndex;

        if (held) {
            startIndex = layout.heldStart;
            endIndex = layout.heldEnd;
        } else if (hit) {
            startIndex = layout.hitStart;
            endIndex = layout.hitEnd;
        } else if (missed) {
            startIndex = layout.missedStart;
            endIndex = layout.missedEnd;
        } else {
            startIndex = layout.regularStart;
            endIndex = layout.regularEnd;
        }

        // Add Quad
        for (int i = startIndex; i < endIndex; i++) {
            // Quad i owns vertices 4i to 4i+3 and is split into triangles (0,1,2) and (2,3,0); for
            // i = 3 that gives 12,13,14,14,15,12. Indices are shorts, so quad 8191, whose last
            // vertex is 32767, is the highest that fits.
            final int idx = 4 * i;
            indices[indexCount++] = (short) (0 + idx);
            indices[indexCount++] = (short) (1 + idx);
            indices[indexCount++] = (short) (2 + idx);
            indices[indexCount++] = (short) (2 + idx);
            indices[indexCount++] = (short) (3 + idx);
            indices[indexCount++] = (short) (0 + idx);
        }
    }

    private void addSegmentIndices(IntTriple layout) {
        // Add Quad
        for (int i = layout.x; i < layout.y; i++) {
            final int idx = 4 * i;
            indices[indexCount++] = (short) (0 + idx);
            indices[indexCount++] = (short) (1 + idx);
            indices[indexCount++] = (short) (2 + idx);
            indices[indexCount++] = (short) (2 + idx);
            indices[indexCount++] = (short) (3 + idx);
            indices[indexCount++] = (short) (0 + idx);
        }
    }

    private void addNoteIndices(NoteRenderState notesArray) {
        final Note.NoteLayout layout = notesArray.layout;
        int startIndex, endIndex;

        // Booster wins over collectible, and collectible over event; a collectible and an event
        // both select the loot range.
        if (notesArray.getBooster() != null) {
            startIndex = layout.boostedStart;
            endIndex = layout.boostedEnd;
        } else if (notesArray.getCollectible() != null) {
            startIndex = layout.lootStart;
            endIndex = layout.lootEnd;
        } else if (notesArray.getEvent() != null) {
            startIndex = layout.lootStart;
            endIndex = layout.lootEnd;
        } else {
            startIndex = layout.regularStart;
            endIndex = layout.regularEnd;
        }

        // Add Quad
        for (int i = startIndex; i < endIndex; i++) {
            final int idx = 4 * i;
            indices[indexCount++] = (short) (0 + idx);
            indices[indexCount++] = (short) (1 + idx);
            indices[indexCount++] = (short) (2 + idx);
            indices[indexCount++] = (short) (2 + idx);
            indices[indexCount++] = (short) (3 + idx);
            indices[indexCount++] = (short) (0 + idx);
        }
    }

    private Note.NoteLayout buildHoldGeometry(Note note, VertexBatch rawVertices) {
        // The quad count is read between four passes (regular, held, hit, missed), and the
        // readings are given to NoteLayout as the hold's variant ranges.
        final int heldOffset = rawVertices.getQuadCount();
        drawHoldBody(false, false, false, note.key, note.time, note.getEvents(), rawVertices);
        final int inactiveOffset = rawVertices.getQuadCount();
        final int inactiveEnd = rawVertices.getQuadCount();
        drawHoldBody(true, false, false, note.key, note.time, note.getEvents(), rawVertices);
        final int activeOffset = rawVertices.getQuadCount();
        final int activeEnd = rawVertices.getQuadCount();
        drawHoldBody(false, true, false, note.key, note.time, note.getEvents(), rawVertices);
        final int missedOffset = rawVertices.getQuadCount();
        final int missedEnd = rawVertices.getQuadCount();
        drawHoldBody(false, false, true, note.key, note.time, note.getEvents(), rawVertices);
        final int missedEndOffset = rawVertices.getQuadCount();

        return new Note.NoteLayout(heldOffset, inactiveOffset, inactiveEnd, activeOffset, activeEnd, missedOffset, missedEnd, missedEndOffset);
    }

    private Note.NoteLayout buildMineGeometry(Note note, VertexBatch rawVertices) {
        final int start = rawVertices.getQuadCount();
        drawMine(note.key, note.time, rawVertices);
        final int end = rawVertices.getQuadCount();

        // The single mine range is repeated for every style pair, so whichever style is chosen
        // draws the same quads.
        return new Note.NoteLayout(start, end, start, end, start, end);
    }

    private NoteRenderState buildNoteGeometry(Note note, VertexBatch rawVertices) {
        final Note.NoteLayout layout;
        if (note.getType() == Note.NoteType.TAP) {
            layout = buildTapGeometry(note, rawVertices);
        } else if (note.getType() == Note.NoteType.SWIPE) {
            layout = buildSwipeGeometry(note, rawVertices);
        } else if (note.getType() == Note.NoteType.HOLD) {
            layout = buildHoldGeometry(note, rawVertices);
        } else if (note.getType() == Note.NoteType.MINE) {
            layout = buildMineGeometry(note, rawVertices);
        } else {
            // An unknown note type aborts reset with the note's text in the exception.
            throw new UnsupportedOperationException(note.toString());
        }

        return new NoteRenderState(layout);
    }

    private Note.NoteLayout buildSwipeGeometry(Note note, VertexBatch rawVertices) {
        // The swipe is drawn three times, once per style, and the three quad-count boundaries are
        // passed to NoteLayout.
        int start = rawVertices.getQuadCount();
        drawSwipeArrow(note.key, note.time, note.getSwipeDirection(), NoteStyle.REGULAR, rawVertices);
        int end = rawVertices.getQuadCount();
        drawSwipeArrow(note.key, note.time, note.getSwipeDirection(), NoteStyle.LOOT, rawVertices);
        int lootEnd = rawVertices.getQuadCount();
        drawSwipeArrow(note.key, note.time, note.getSwipeDirection(), NoteStyle.BOOSTED, rawVertices);
        int last = rawVertices.getQuadCount();

        return new Note.NoteLayout(start, end, end, lootEnd, end, last);
    }

    private Note.NoteLayout buildTapGeometry(Note note, VertexBatch rawVertices) {
        // Three consecutive ranges, so regularEnd equals lootOffset and lootEnd equals
        // boostedOffset.
        final int regularOffset = rawVertices.getQuadCount();
        drawNoteHead(note.key, note.time, NoteStyle.REGULAR, rawVertices);
        final int regularEnd = rawVertices.getQuadCount();
        final int lootOffset = rawVertices.getQuadCount();
        drawNoteHead(note.key, note.time, NoteStyle.LOOT, rawVertices);
        final int lootEnd = rawVertices.getQuadCount();
        final int boostedOffset = rawVertices.getQuadCount();
        drawNoteHead(note.key, note.time, NoteStyle.BOOSTED, rawVertices);
        final int boostedEnd = rawVertices.getQuadCount();

        return new Note.NoteLayout(regularOffset, regularEnd, lootOffset, lootEnd, boostedOffset, boostedEnd);
    }

    private LootIcon getLootIcon(Reward reward) {
        // A null request is logged and replaced with a request for the error texture, so a reward
        // with no asset still gets an icon.
        AssetRequest descriptor = App.getManager(RewardBuilderRegistry.class).createDefaultAsset(reward);
        if (descriptor == null) {
            Log.logError("No AssetDescriptor found for lootDrop=" + reward);
            descriptor = new AssetRequest<>(Texture.class, "debug/error.png", new TextureLoader());
        }

        Object asset = game.getAsset(descriptor.getPath());
        if (asset == null) {
            // Nothing is loaded here; the asset must already be in the game's store under the
            // request's path.
            throw new RuntimeException("Reward asset is supposed to be loaded by now, lootDrop=" + reward);
        }

        LootIcon result;
        if (asset instanceof Texture) {
            result = new LootIcon((Texture) asset, 1f);
            // A plain texture gets scale 1, raised to 1.85 for rewards of type monster; other
            // types keep 1.
            switch (reward.type) {
                case "monster":
                    result.scale = 1.85f;
                    break;
            }
        } else if (asset instanceof SvgImage) {
            Texture texture = ((SvgImage) asset).getTexture();
            // An SVG image is drawn through its texture at scale 0.8; any other asset class
            // throws.
            result = new LootIcon(texture, 0.8f);
        } else {
            throw new UnsupportedOperationException("Asset is " + asset.getClass());
        }
        return result;
    }

    private void drawRegion(int key, float left, float top, float xSize, float ySize, long time, String type, NoteBatch s2d) {
        final float spriteTime = toSeconds(time);
        // Centres a 0.925-wide sprite on the lane, then shifts it by left; for key 2 and left 0 it
        // starts at 1.5375.
        final float spriteX = key - 0.925f * 0.5f + left;
        // The sprite is centred on the note's time: with scale 2 the height is 0.4625, so it spans
        // from t - 0.23125 to t + 0.23125.
        final float height = 0.925f / scale;

        if (getRegion(type) == null) {
            Log.logErrorArgs("Cannot find region=%s", type);
            return;
        }

        // The second coordinate (top) is a small layer offset, 0 for bases and shadows and 0.04
        // for what sits on them; xSize and ySize stretch the width and height.
        s2d.draw(getRegion(type), spriteX, top, spriteTime - height / 2f, 0.925f * xSize, height * ySize);
    }

    private void drawSprite(int key, float left, float top, long time, String type, NoteBatch s2d) {
        drawRegion(key, left, top, 1f, 1f, time, type, s2d);
    }

    /**
     * layout must hold at least two trail points, because the icon choice reads layout[0] and
     * layout[1].
     */
    private void drawHoldBody(boolean held, boolean hit, boolean missed, int key, long time, HoldNote.TrailPoint[] layout, NoteBatch s2d) {
        // Background trail
        drawTrail(0f, layout, s2d, "trailEndUpBase", "trailEndRightBase", "trailEndLeftBase", "trailCornerRightUpBase", "trailCornerLeftUpBase", "trailCornerUpRightBase", "trailCornerUpLeftBase",
                "trailVerticalBase", "trailHorizontalBase");
        // The background trail and base are drawn in every state; only the top layer changes per
        // state.
        drawSprite(key, 0f, 0f, time, "tapBase", s2d);

        if (held) {
            // Trail
            drawTrail(0.04f, layout, s2d, "trailEndUpOn", "trailEndRightOn", "trailEndLeftOn", "trailCornerRightUpOn", "trailCornerLeftUpOn", "trailCornerUpRightOn", "trailCornerUpLeftOn",
                    "trailVerticalOn", "trailHorizontalOn");

            // On
            if (layout[1].key > layout[0].key) {
                drawSprite(key, 0f, 0.04f, time, "holdRightOn", s2d);
            } else if (layout[1].key < layout[0].key) {
                drawSprite(key, 0f, 0.04f, time, "holdLeftOn", s2d);
            } else {
                drawSprite(key, 0f, 0.04f, time, "holdOn", s2d);
            }
        } else if (hit || missed) {
            // Trail
            drawTrail(0.04f, layout, s2d, "trailEndUpOff", "trailEndRightOff", "trailEndLeftOff", "trailCornerRightUpOff", "trailCornerLeftUpOff", "trailCornerUpRightOff", "trailCornerUpLeftOff",
                    "trailVerticalOff", "trailHorizontalOff");

            // Off
            if (layout[1].key > layout[0].key) {
                drawSprite(key, 0f, 0.04f, time, "holdRightOff", s2d);
            } else if (layout[1].key < layout[0].key) {
                drawSprite(key, 0f, 0.04f, time, "holdLeftOff", s2d);
            } else {
                drawSprite(key, 0f, 0.04f, time, "holdOff", s2d);
            }
        } else {
            // Trail
            drawTrail(0.04f, layout, s2d, "trailEndUp", "trailEndRight", "trailEndLeft", "trailCornerRightUp", "trailCornerLeftUp", "trailCornerUpRight", "trailCornerUpLeft", "trailVertical",
                    "trailHorizontal");

            // Icon
            if (layout[1].key > layout[0].key) {
                drawSprite(key, 0f, 0.04f, time, "holdRight", s2d);
            } else if (layout[1].key < layout[0].key) {
                drawSprite(key, 0f, 0.04f, time, "holdLeft", s2d);
            } else {
                drawSprite(key, 0f, 0.04f, time, "hold", s2d);
            }
        }
    }

    private void drawMine(int key, long time, NoteBatch s2d) {
        // Base first at layer 0, then the mine at 0.04, both 0.925 wide and centred on the note's
        // time like the other sprites.
        float height = 0.925f / scale;
        float spriteTime = toSeconds(time);
        s2d.draw(mineBase, key - 0.925f * 0.5f, 0, spriteTime - height / 2f, 0.925f, height);
        s2d.draw(mine, key - 0.925f * 0.5f, 0.04f, spriteTime - height / 2f, 0.925f, height);
    }

    private void drawLoot(NoteBatch s2d) {
        // Walks the active notes from last to first, as drawNotes does, drawing an icon only where
        // a reward is attached.
        for (int i = activeNotes.size - 1; i >= 0; i--) {
            NoteInstance noteExt = activeNotes.get(i);
            Note note = noteExt.note;
            NoteRenderState notesArray = (NoteRenderState) noteExt.renderData;
            Reward reward = notesArray.getReward();
            if (reward != null) {
                // x is shifted by half a lane so the icon's 0 to 1 span is centred on the key.
                drawLootIcon(note, reward, s2d, note.key - 0.5f, toSeconds(note.time));
            }
        }
    }

    private void drawLootIcon(Note note, Reward type, NoteBatch s2d, float key, float time) {
        NoteRenderState state = renderStates.get(note);
        LootIcon icon = state.lootIcon;
        // The icon is looked up by the reward's text on first draw and then kept on the render
        // state; checkNotNull throws if loadLootIcons did not cover that reward.
        if (icon == null) {
            icon = Preconditions.checkNotNull(lootIcons.get(type.toString()));
        }
        state.lootIcon = icon;

        setLootVertices(key, time, icon);

        textureBinding[0] = icon.texture;
        // 32 floats make four vertices of eight floats each, one quad bound to the icon's texture.
        s2d.drawVertices(vertices, 0, 32, null, textureBinding);
    }

    private void drawSwipeArrow(int key, long time, Note.SwipeDirection type, NoteStyle style, NoteBatch s2d) {
        // Only LEFT and RIGHT add quads; any other direction leaves the swipe's ranges empty.
        switch (type) {
            case LEFT:
                drawSprite(key, 0, 0, time, "swipeArrowLeftBase", s2d);
                // The arrow is drawn over its base at layer 0.04, with its width scaled by
                // swipeScale.
                drawRegion(key, 0, 0.04f, swipeScale, 1f, time, "swipeArrowLeft", s2d);
                break;
            case RIGHT:
                drawSprite(key, 0, 0, time, "swipeArrowRightBase", s2d);
                drawRegion(key, 0, 0.04f, swipeScale, 1f, time, "swipeArrowRight", s2d);
                break;
        }
    }

    private void drawNoteHead(int key, long time, NoteStyle style, NoteBatch s2d) {
        final float height = 0.925f / scale;
        final float spriteX = key - 0.925f * 0.5f;
        final float spriteTime = toSeconds(time);

        // Each style draws a shadow at layer 0 and then its face at 0.04.
        switch (style) {
            case REGULAR:
                s2d.draw(shadow, spriteX, 0, spriteTime - height / 2f, 0.925f, height);
                s2d.draw(tap, spriteX, 0.04f, spriteTime - height / 2f, 0.925f, height);
                break;
            case LOOT:
                s2d.draw(ringShadow, spriteX, 0, spriteTime - height / 2f, 0.925f, height);
                s2d.draw(ring, spriteX, 0.04f, spriteTime - height / 2f, 0.925f, height);
                break;
            case BOOSTED:
                s2d.draw(boostedShadow, spriteX, 0, spriteTime - height / 2f, 0.925f, height);
                s2d.draw(boosted, spriteX, 0.04f, spriteTime - height / 2f, 0.925f, height);
                break;
        }
    }

    private void drawHorizontalTrail(float from, float to, float top, float time, String type, NoteBatch s2d) {
        // diff is the absolute lane distance and min the lower lane; from 3 to 1 gives diff 2 and
        // min 1.
        float diff = Math.max(from - to, to - from);
        float min = Math.min(from, to);
        TextureRegion region = getRegion(type);
        if (region == null) {
            Log.logErrorArgs("Cannot find %s", type);
            return;
        }
        float height = 0.925f / scale;
        // The bar runs between the edges of the two heads: for lanes 1 and 3 it starts at 1.4625
        // and is 1.075 wide, ending at 2.5375.
        s2d.draw(region, min + 0.925f * 0.5f, top, time - height / 2f, diff - 0.925f, height);
    }

    /**
     * Draws one head-sized piece (an end or a corner) centred on lane i and on the given time.
     */
    private void drawVerticalTrail(float i, float top, float seconds, String type, NoteBatch s2d) {
        TextureRegion region = getRegion(type);
        if (region == null) {
            Log.logErrorArgs("Cannot find %s", type);
            return;
        }

        float height = 0.925f / scale;
        s2d.draw(region, i - 0.925f * 0.5f, top, seconds - height / 2f, 0.925f, height);
    }

    private void drawTrail(float top, HoldNote.TrailPoint[] layout, NoteBatch s2d, String endUp, String endRight, String endLeft, String corRightUp, String corLeftUp, String corUpRight, String corUpLeft,
                           String verticalTrail, String horizontalTrail) {
        HoldNote.TrailPoint last = null;
        // Walks the trail points from the last to index 1, pairing each with the one before it;
        // with fewer than two points nothing is drawn.
        for (int i = layout.length - 1; i > 0; i--) {
            HoldNote.TrailPoint current = layout[i];
            HoldNote.TrailPoint next = layout[i - 1];

            float currentY = toSeconds(current.time);
            float nextY = toSeconds(next.time);

            // Draw corner or end
            if (last == null) {
                // Hold note origin
                if (next.time != current.time) {
                    drawVerticalTrail(current.key, top, currentY, endUp, s2d);
                } else {
                    if (current.key > next.key) {
                        drawVerticalTrail(current.key, top, currentY, endRight, s2d);
                    } else {
                        drawVerticalTrail(current.key, top, currentY, endLeft, s2d);
                    }
                }
            } else {
                String type;
                // A corner joins the segment just drawn to the next one: if this pair share a time
                // the turn is sideways, otherwise it is upward with its side taken from the
                // previous point.
                if (next.time == current.time) {
                    if (current.key > next.key) {
                        type = corRightUp;
                    } else {
                        type = corLeftUp;
                    }
                } else {
                    if (last.key > current.key) {
                        type = corUpRight;
                    } else {
                        type = corUpLeft;
                    }
                }

                // draw corner
                drawVerticalTrail(current.key, top, currentY, type, s2d);
            }

            // Points at different times are joined by a vertical piece in the lane; points at the
            // same time are joined by a horizontal bar at that time.
            if (next.time != current.time) {
                // Vertical trail
                drawVerticalTrailSegment(current.key, top, nextY, currentY, verticalTrail, s2d);
            } else {
                // Horizontal trail
                drawHorizontalTrail(current.key, next.key, top, currentY, horizontalTrail, s2d);
            }

            // The point is kept so the next corner can tell which side the trail came from.
            last = current;
        }
    }

    private void drawVerticalTrailSegment(float i, float top, float startTime, float endTime, String type, NoteBatch s2d) {
        TextureRegion region = getRegion(type);
        if (region == null) {
            Log.logErrorArgs("Cannot find %s", type);
            return;
        }

        float height = 0.925f / scale;
        // The piece is trimmed by half a head at each end so it meets the caps: from 1.0 to 2.0 at
        // scale 2 it starts at 1.23125 and is 0.5375 long.
        s2d.draw(region, i - 0.925f * 0.5f, top, startTime + height / 2f, 0.925f, endTime - startTime - height);
    }

    /**
     * Vertex buffer for the loot quad, shared by every icon draw and rewritten before each one.
     */
    private float[] vertices = new float[32];

    private void setLootVertices(float x, float y, LootIcon icon) {
        float iconScale = icon.scale;
        Color color = Color.WHITE;
        // Icon height follows the texture's aspect ratio, so icons are not stretched vertically.
        float aspect = icon.texture.d() / icon.texture.f();
        // The icon covers 0.7 * scale of a lane, centred. At scale 1 the padding is 0.15, so it
        // spans x + 0.15 to x + 0.85; at 1.85 the padding is -0.1475, so it overhangs the lane on
        // both sides.
        float padding = (1f - 0.7f * iconScale) / 2f;
        float left = x + 0f + padding;
        float right = x + 1f - padding;
        float iconHeight = aspect * 0.5f * iconScale;
        // Four vertices of eight floats each: x, y, z, color, u, v and two zeroed slots
        vertices[0] = left;
        vertices[1] = 0f;
        vertices[2] = y;
        vertices[3] = color.toFloatBits();
        vertices[4] = 0;
        // v is 1 on the lower edge and 0 on the upper edge, so texture rows map from top to bottom
        // of the quad.
        vertices[5] = 1;
        vertices[6] = 0;
        vertices[7] = 0;

        vertices[8] = right;
        vertices[9] = 0f;
        vertices[10] = y;
        vertices[11] = color.toFloatBits();
        vertices[12] = 1;
        vertices[13] = 1;
        vertices[14] = 0;
        vertices[15] = 0;

        vertices[16] = right;
        vertices[17] = iconHeight;
        vertices[18] = y;
        vertices[19] = color.toFloatBits();
        vertices[20] = 1;
        vertices[21] = 0;
        vertices[22] = 0;
        vertices[23] = 0;

        vertices[24] = left;
        vertices[25] = iconHeight;
        vertices[26] = y;
        vertices[27] = color.toFloatBits();
        vertices[28] = 0;
        vertices[29] = 0;
        vertices[30] = 0;
        vertices[31] = 0;
    }

    private void drawNotes(NoteBatch s2d) {
        indexCount = 0;
        // The highest tracked time marks where on the chart the window for segments starts.
        final long maxTime = game.getService(MaxTimeTracker.class).getHighestTime();

        for (int i = 0; i < segments.size; i++) {
            IntTriple layout = segments.get(i);
            // The window scales inversely with speed; at speed 2 a segment is indexed when z is
            // between maxTime + 7 and maxTime + 1000.
            if (layout.z > maxTime + 14f / timing.getSpeed() && layout.z < maxTime + 2000f / timing.getSpeed()) {
                addSegmentIndices(layout);
            }
        }

        // Active notes are walked from last to first, so their quads go into the index buffer in
        // reverse list order.
        for (int i = activeNotes.size - 1; i >= 0; i--) {
            NoteInstance noteExt = activeNotes.get(i);
            Note note = noteExt.note;
            NoteRenderState notesArray = (NoteRenderState) noteExt.renderData;
            if (note.getType() == Note.NoteType.HOLD) {
                // Once pressed, a hold stays in heldNotes until reset, so after release it uses
                // its hit range unless it is still pressed.
                if (noteExt.isPressed()) {
                    heldNotes.add(note);
                }
                addHoldIndices(notesArray, noteExt.isPressed(), heldNotes.contains(note), noteExt.missed);
            } else {
                addNoteIndices(notesArray);
            }
        }

        // All chosen quads are drawn in one call with the tap texture; a frame with nothing
        // selected skips the upload and the draw.
        if (indexCount > 0) {
            mesh.setIndices(indices);
            s2d.drawMesh(tapTexture, mesh, indexCount);
        }
    }

    private void loadLootIcons() {
        // Boosters, then the game's rewards if present, then the match's collectibles; the first
        // reward seen for a given text keeps its icon.
        for (Boosters.Booster booster : game.getEmotes().getBoosters()) {
            Reward lootDrop = booster.getReward();
            String key = lootDrop.toString();
            if (!lootIcons.containsKey(key)) {
                lootIcons.put(key, Preconditions.checkNotNull(getLootIcon(lootDrop)));
            }
        }

        if (game.getRewards() != null) {
            for (Reward lootDrop : game.getRewards().getLootDrops()) {
                String key = lootDrop.toString();
                if (!lootIcons.containsKey(key)) {
                    lootIcons.put(key, Preconditions.checkNotNull(getLootIcon(lootDrop)));
                }
            }
        }

        // Any reward missing from these three sources has no icon, and drawLootIcon will throw
        // when it meets one.
        for (CollectibleItem data : game.getMatch().getCollectibles().getItems()) {
            Reward type = data.getReward();
            String key = type.toString();
            if (!lootIcons.containsKey(key)) {
                lootIcons.put(key, Preconditions.checkNotNull(getLootIcon(type)));
            }
        }
    }

    private TextureRegion getRegion(String region) {
        TextureRegion result = regionCache.get(region);
        if (result == null) {
            // A missing region is stored as null, which does not stop the atlas being queried
            // again on the next call.
            result = atlas.lookupRegion(region);
            regionCache.put(region, result);
        }
        return result;
    }

    private void applyNoteEvents() {
        // Sync element state
        for (Note note : game.getInputHandler().getNotes()) {
            // Every state is cleared before attachments are reapplied. Each note from the input
            // handler was buffered by reset, so get finds a state for each one.
            renderStates.get(note).clear();
        }

        NoteEventTracker eventTracker = game.getService(NoteEventTracker.class);
        for (NoteEventTracker.NoteEvent event : eventTracker.getEvents()) {
            NoteRenderState state = renderStates.get(event.note);
            // Events, boosters and collectibles for notes that have no state are skipped.
            if (state != null) {
                state.setEvent(event);
            }
        }

        final NoteBoosterAssigner assigner = game.getService(NoteBoosterAssigner.class);
        for (Map.Entry<Note, Boosters.Booster> entry : assigner.getBoosterByNote().entrySet()) {
            NoteRenderState state = renderStates.get(entry.getKey());
            if (state != null) {
                state.setBooster(entry.getValue());
            }
        }
        CollectibleAssigner collectibleNotes = game.getService(CollectibleAssigner.class);
        for (Map.Entry<Note, CollectibleItem> entry : collectibleNotes.getCollectibleByNote().entrySet()) {
            NoteRenderState state = renderStates.get(entry.getKey());
            if (state != null) {
                state.setCollectible(entry.getValue());
            }
        }
    }

    /**
     * A loot texture plus the size factor setLootVertices applies to it.
     */
    public static class LootIcon {

        Texture texture;
        float scale;

        LootIcon(Texture texture, float scale) {
            this.texture = texture;
            this.scale = scale;
        }
    }

    enum NoteStyle {
        BOOSTED,
        LOOT,
        REGULAR
    }

    private void updateBounds() {
        final int width = Gdx.graphics.getWidth();
        final int height = Gdx.graphics.getHeight();
        float screenWidth = width;
        // The rectangle starts 140 units per 640 of screen width above the bottom; at a width of
        // 1280 that is 280.
        bounds.set(0, screenWidth / 640f * 140f, screenWidth, height);
    }

}
