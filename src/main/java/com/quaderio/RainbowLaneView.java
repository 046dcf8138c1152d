/*
 * Draws a rainbow flash along a key's lane each time a note is judged. onNoteJudged takes a flash
 * from the pool and builds its quad at that key. onUpdate advances each flash's progress by the
 * frame delta and returns it to the pool once progress reaches 1. onDraw renders each live flash
 * with a masked decal shader, easing a second set of texture coordinates along the band as
 * progress grows.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.play.game.BaseView;

import java.util.Iterator;

public class RainbowLaneView extends BaseView implements HitEvents.Listener {
    private static final Easing interpolation = Easing.LANE_FLASH;
    private final Array<RainbowLaneFlash> flashes;
    private final LaneLayout laneLayout;
    private final QuadRenderer mesh;
    private final Pool<RainbowLaneFlash> flashPool = new Pool.PoolBuilder<>(() -> {
        return new RainbowLaneFlash();
    });
    private final TextureRegion rainbowTexture;
    private final TextureRegion rainbowMaskTexture;

    /**
     * Owns a four-vertex quad of eight floats per vertex: position x, y, z, packed color, the
     * rainbow region's u and v, and a second coordinate pair that draw fills in. The rainbow and
     * its mask are the two textures drawn with it.
     */
    final class RainbowLaneFlash {
        private float progress;
        private final Texture[] textures = {RainbowLaneView.this.rainbowTexture.getTexture(), RainbowLaneView.this.rainbowMaskTexture.getTexture()};
        private final float[] vertices = new float[32];

        private RainbowLaneFlash() {
        }

        void init(int key) {
            this.progress = 0.0f;
            // The quad is one unit wide and centred on the key: key 3 spans x from 2.5 to 3.5.
            float left = key - 0.5f;
            // The depth length keeps the region's aspect ratio at the layout's scale: a 64 by 256
            // region at scale 1 gives 0.25.
            float length = ((RainbowLaneView.this.rainbowTexture.getRegionWidth() * 1.0f) / RainbowLaneView.this.rainbowTexture.getRegionHeight()) / RainbowLaneView.this.laneLayout.getScale();
            float u = RainbowLaneView.this.rainbowTexture.getU();
            float u2 = RainbowLaneView.this.rainbowTexture.getU2();
            float v = RainbowLaneView.this.rainbowTexture.getV();
            float v2 = RainbowLaneView.this.rainbowTexture.getV2();
            float far = (-0.025f) + length;
            this.vertices[0] = left;
            this.vertices[1] = 0.0f;
            this.vertices[2] = -0.025f;
            this.vertices[3] = Color.WHITE_BITS;
            this.vertices[4] = u;
            this.vertices[5] = v2;
            this.vertices[8] = left;
            this.vertices[9] = 0.0f;
            this.vertices[10] = far;
            this.vertices[11] = Color.WHITE_BITS;
            this.vertices[12] = u;
            this.vertices[13] = v;
            float right = left + 1.0f;
            this.vertices[16] = right;
            this.vertices[17] = 0.0f;
            this.vertices[18] = far;
            this.vertices[19] = Color.WHITE_BITS;
            this.vertices[20] = u2;
            this.vertices[21] = v;
            this.vertices[24] = right;
            this.vertices[25] = 0.0f;
            this.vertices[26] = -0.025f;
            this.vertices[27] = Color.WHITE_BITS;
            this.vertices[28] = u2;
            this.vertices[29] = v2;
        }

        void draw() {
            // The offset is eased between -2.2 and 2.5 by progress, and the second coordinates
            // span from offset - 1.5 to offset + 2.5: at offset 0 they run from -1.5 to 2.5.
            float offset = RainbowLaneView.interpolation.apply(-2.2f, 2.5f, this.progress / 1.0f);
            // Depth is reset every frame so the flash follows the layout's current depth offset.
            // The far edge stays one band length beyond the near edge.
            float length = ((RainbowLaneView.this.rainbowTexture.getRegionWidth() * 1.0f) / RainbowLaneView.this.rainbowTexture.getRegionHeight()) / RainbowLaneView.this.laneLayout.getScale();
            this.vertices[2] = (-0.025f) + RainbowLaneView.this.laneLayout.getDepthOffset();
            this.vertices[10] = (-0.025f) + length + RainbowLaneView.this.laneLayout.getDepthOffset();
            this.vertices[18] = (-0.025f) + length + RainbowLaneView.this.laneLayout.getDepthOffset();
            this.vertices[26] = (-0.025f) + RainbowLaneView.this.laneLayout.getDepthOffset();
            this.vertices[6] = 0.0f;
            this.vertices[7] = offset + 1.0f + 1.5f;
            this.vertices[14] = 0.0f;
            this.vertices[15] = offset - 1.5f;
            this.vertices[22] = 1.0f;
            this.vertices[23] = offset - 1.5f;
            this.vertices[30] = 1.0f;
            this.vertices[31] = offset + 1.0f + 1.5f;
            // u_mask is set to 1, the index of the mask in the textures array passed to
            // drawVertices.
            final Shader shader = (Shader) RainbowLaneView.this.gameContext.getAsset("shader_decal_masked");
            RainbowLaneView.this.mesh.setProgram(shader);
            setMaskUniform(shader);
            RainbowLaneView.this.mesh.drawVertices(this.vertices, 0, this.vertices.length, shader, this.textures);
            // Flushing after each flash draws it with its own program and uniform before the next
            // flash begins.
            RainbowLaneView.this.mesh.flush();
        }

        private void setMaskUniform(Shader shader) {
            shader.setUniform("u_mask", 1);
        }
    }

    public RainbowLaneView(GameContext gameContext) {
        super(gameContext, HitEvents.class);
        this.flashes = new Array<>();
        this.laneLayout = gameContext.getLaneLayout();
        this.mesh = this.laneLayout.getRenderer();
        this.rainbowTexture = new TextureRegion((Texture) gameContext.getAsset("game/game/laneRainbow.png"));
        this.rainbowMaskTexture = new TextureRegion((Texture) gameContext.getAsset("game/game/laneRainbowMask.png"));
        this.flashPool.fill(8);
    }

    @Override
    public void onNoteJudged(HitSource source, HitReport.Entry entry, HitFeedback feedback) {
        spawnFlash(entry.getKey());
    }

    private void spawnFlash(int key) {
        RainbowLaneFlash flash = this.flashPool.obtain();
        flash.init(key);
        this.flashes.a(flash);
    }

    @Override
    public void onDraw(Batch batch, float delta) {
        Iterator<RainbowLaneFlash> it = this.flashes.iterator();
        while (it.hasNext()) {
            it.next().draw();
        }
    }

    /**
     * A flash lasts one unit of accumulated delta: at a delta of 0.016 it is freed after about 63
     * frames. Removal goes through the iterator, so a freed flash leaves the array during this
     * same pass.
     */
    @Override
    public void onUpdate(float delta) {
        Iterator<RainbowLaneFlash> it = this.flashes.iterator();
        while (it.hasNext()) {
            RainbowLaneFlash next = it.next();
            next.progress += delta;
            if (next.progress >= 1.0f) {
                it.remove();
                this.flashPool.free(next);
            }
        }
    }
}
