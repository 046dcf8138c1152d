/*
 * Draws a strip of six coloured quads over a background texture, with corner colours taken from
 * the orb actors and a centre orb. When boost mode starts, each orb runs a chain of colour actions
 * through ORB_COLORS, offset so neighbouring orbs differ; when it expires, every orb and the
 * centre go back to white. The texture is looked up by backgroundKey, which must match the key
 * OrbListView uses when loading it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.game.BaseView;

public class OrbBackgroundView extends BaseView implements BoostListener {
    private static final Color[] ORB_COLORS = new Color[]{Color.valueOf("6440ff"), Color.valueOf("ff2fba"), Color.valueOf("ff7a21"), Color.valueOf("fcff1b"), Color.valueOf("55fa51"), Color.valueOf("18e0ff")};
    private static final Color WHITE = Color.valueOf("ffffff");
    private boolean paused;

    private float time;
    private Actor[] orbs;

    private final Color tmpColor = new Color();
    private final Actor centerOrb;
    private float radius;

    private final boolean animated;
    private Texture texture;
    private boolean scaled;

    /**
     * Room for quads of 20 floats each; drawOrbs fills 6 × 20 = 120.
     */
    private final float[] vertices = new float[20 * 10];

    @Override
    public void onUpdate(float delta) {
    }

    @Override
    public void onDraw(Batch batch, float delta) {
        if (paused)
            return;
        drawOrbs(batch);
    }

    static String backgroundKey(Appearance appearance) {
        // The description takes priority over the name, and OrbListView.loadAssets builds keys the
        // same way, so this lookup finds what it loaded.
        return "OrbView#background#" + (appearance.getDescription() != null ? appearance.getDescription() : appearance.getName());
    }

    public OrbBackgroundView(GameContext context, float x, float y, Appearance appearance, boolean animated) {
        super(context, BoostController.class);
        Actor actor = new Actor();
        // The first orb is repeated at the end so the strip wraps around
        orbs = new Actor[]{actor, new Actor(), new Actor(), new Actor(), new Actor(), new Actor(), actor};
        centerOrb = new Actor();
        centerOrb.setColor(WHITE);
        radius = appearance.isAnimated() ? 0.335f : 0.425f;

        this.animated = animated;
        e(x, y);
        setUpdateType(UpdateType.GRAPHICS);
        texture = Preconditions.checkNotNull(context.getAsset(backgroundKey(appearance)));
        // Appearances with no description get a square texture with repeat wrapping in
        // OrbListView, which drawOrbs needs for its scrolled coordinates.
        scaled = appearance.getDescription() == null;
        attachComponents();
    }

    private void attachComponents() {
        clearChildren();
        // Stops before the last slot because that slot repeats the first actor, which must not be
        // added twice.
        for(int i = 0, m = orbs.length - 1; i < m; i++) {
            c(orbs[i]);
        }
        c(centerOrb);
    }

    @Override
    public void onBoostChanged(float current, float max) {
    }

    @Override
    public void onBoostToggled(boolean enabled, float amount) {
        if(animated) {
            showOrbs();
        }
    }

    @Override
    public void onBoostExpired() {
        if(animated) {
            dimOrbs();
        }
    }

    @Override
    public void onBoostReset() {
    }

    private void drawOrbs(Batch batch) {
        float w = scaled ? H() : 768f;
        float h = scaled ? u() : 1320f;

        float aspect = h / w;

        float v = time / 40f;
        // When scaled, both texture coordinates scroll with time and are shifted by radius; with
        // time 0, an aspect of 2 and a radius of 0.425, the bottom edge gets 1.575 and the top
        // edge gets -0.425. When not scaled, the bottom edge gets 1 and the top 0.
        float u = scaled ? v + 1  * aspect - radius  : 1;

        float centerRadius = scaled ? v + 0 - radius : 0;

        batch.d();

        float width = w;
        float height = h;
        int m = orbs.length - 1;
        int i = 0;
        int j = 0;
        for (; i < m; i++) {
            // Splits the width into m equal columns; with a width of 768 and m of 6, quad 0 spans
            // x 0 to 128.
            float start = i * (1f / m);
            float end = (1f / m) * (i + 1);
            float startX = start * width;
            float endX = end * width;

            float startCombinedAlpha = orbs[i].getColor().toFloatBits();
            // tmpColor is reused for both top corners, so each result is packed into a float
            // before the next call overwrites it.
            float startCombinedRadius = tmpColor.d(orbs[i].getColor()).c(centerOrb.getColor()).toFloatBits();

            float endCombinedAlpha = orbs[i + 1].getColor().toFloatBits();
            float endCombinedRadius = tmpColor.d(orbs[i + 1].getColor()).c(centerOrb.getColor()).toFloatBits();

            // Each vertex is five floats: x, y, packed colour and two texture coordinates, with
            // the bottom corners on the orb colour and the top corners on the mix with the centre
            // orb.
            vertices[j++] = startX;
            vertices[j++] = 0;
            vertices[j++] = startCombinedAlpha;
            vertices[j++] = (start * 1) + (0 / (float) m);
            vertices[j++] = u;

            vertices[j++] = startX;
            vertices[j++] = height;
            vertices[j++] = startCombinedRadius;
            vertices[j++] = (start * 1);
            vertices[j++] = centerRadius;

            vertices[j++] = endX;
            vertices[j++] = height;
            vertices[j++] = endCombinedRadius;
            vertices[j++] = (0 / (float) m) + (end * 1);
            vertices[j++] = centerRadius;

            vertices[j++] = endX;
            vertices[j++] = 0;
            vertices[j++] = endCombinedAlpha;
            vertices[j++] = end * 1  + (0 / (float) m);
            vertices[j++] = u;
        }

        batch.a(texture, vertices, 0, m * 20);
        batch.e();
    }

    private void showOrbs() {
        Actions.Sequence chain;
        int m = orbs.length - 1;
        for(int i = 0; i < m; i++) {
            chain = Actions.d();
            int index = i % m;
            // Orb i gets all six colours, starting at its own index and wrapping, so orb 2 runs
            // through colours 2, 3, 4, 5, 0, 1.
            for(int j = i, n = i + m; j < n; j++) {
                chain.addAction(Actions.a(ORB_COLORS[index], 0.5f));
                index = (j + 1) % m;
            }
            orbs[i].l();
            orbs[i].a(Actions.a(chain));
        }
        centerOrb.l();
        centerOrb.a(Actions.a(Color.WHITE, 0.5f));
    }

    private void dimOrbs() {
        // Covers all seven slots, so the shared first actor gets these calls twice.
        for(Actor a : orbs) {
            a.l();
            a.a(Actions.a(Color.WHITE, 0.5f));
        }
        centerOrb.l();
        centerOrb.a(Actions.a(WHITE, 0.5f));
    }
}
