/*
 * Shows a plate with the selected roster entry's name, level and a row of stars, positioned from
 * the level depth projected through the layout camera and faded in and out as discs come and go.
 * onEntered slides the plate up into view, and onNewDisc subscribes the panel to the new thrower
 * (dropping the previous one) and fades it in. onTick and onFocusGained also fade it in, while
 * onStart and onReleased fade it out. The thrower subscription is held in a field until a new disc
 * replaces it or the panel is disposed.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.G;

public class DiscInfoPanel extends DiscPanel implements DiscStateView.Listener, DiscSpawnView.Listener, DiscThrowController.Listener {
    private Group root;
    /**
     * The thrower this panel is subscribed to; replaced on each new disc and unsubscribed on
     * dispose.
     */
    private DiscThrowController listener;

    public DiscInfoPanel(LevelSettings settings, float width, float height) {
        super(settings, DiscStateView.class, DiscSpawnView.class);
        setSize(width, height);
        buildLayout();
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        // Unsubscribes so the last thrower no longer calls back into the disposed panel.
        releaseListener();
    }

    @Override
    public void onAim(Vector3 direction) {
    }

    @Override
    public void onEvaluated(DiscEvaluator.Listener listener) {
    }

    @Override
    public void onDiscMoved(float dx, float dy, float dz, float dr) {
    }

    @Override
    public void onHit(HitEvaluation evaluation, boolean left) {
    }

    @Override
    public void onLanded(float rawX, float rawY, float percentage) {
    }

    @Override
    public void onFocusGained() {
        // 0.25 * 2 / 3 gives a fade of about 0.167 seconds; onTick uses 0.4 * 2 / 3, about 0.267.
        root.addAction(Actions.fadeIn(0.25f * 2 / 3));
    }

    @Override
    public void onStart() {
        root.addAction(Actions.fadeOut(0.25f * 2 / 3));
    }

    @Override
    public void onChanged(int score) {
    }

    @Override
    public void onEntered() {
        slideIn();
    }

    @Override
    public void onNewDisc(DiscThrowController thrower) {
        // Removes the subscription on the previous thrower before taking the new one, so this path
        // leaves only the newest thrower calling this panel.
        releaseListener();
        listener = thrower;
        listener.addListener(this);
        root.addAction(Actions.fadeIn(0.25f * 2 / 3));
    }

    @Override
    public void onTick() {
        root.addAction(Actions.fadeIn(0.4f * 2 / 3));
    }

    @Override
    public void onReleased() {
        root.addAction(Actions.fadeOut(0.25f * 2 / 3));
    }

    @Override
    public void onCounted(int combo) {
    }

    private void buildLayout() {
        root = new Group();

        Vector3 projection = new Vector3(0, 0, settings.getSession().getLevel().getDepth());
        // Projects the world point at the level depth into panel coordinates, then lifts it 350
        // pixels; slideIn later moves root to a different projected point.
        settings.getLayout().getCamera().project(projection, 0, 0, getWidth(), getHeight());
        projection.y += 350;
        root.setPosition(projection.x, projection.y);
        addActor(root);

        //set up plate with name and level text
        DiscMonsters.Entry entry = settings.getSession().getRoster().getSelected();
        // The affinity's symbol selects the plate texture file by name.
        String type = Affinity.fromValue(entry.getAffinity().getValue()).getSymbol();
        Texture texture = App.getAssetManager().load(Texture.class, G.catch_.plates.get(type + ".png"));
        // Only the 38-pixel left and right edges stay fixed, so widening the plate stretches its
        // middle.
        NinePatchDrawable panel = new NinePatchDrawable(new NinePatch(texture, 38, 38, 0, 0));

        ImageWidget plate = new ImageWidget(panel);
        root.addActor(plate);

        String name = String.format("%s {#%s|L%1d}", entry.getName(), UiStyles.gold.toString(), entry.getLevel());
        Label nameLabel = new Label(name, UiStyles.simpleLabelStyle(30, UiStyles.white));
        nameLabel.setAlign(TextAlign.CENTER);
        nameLabel.validate();
        nameLabel.setPosition(0, 52);
        float labelWidth = plate.getWidth() - 76;
        // Widens the plate by the overflow: a 200-wide plate leaves 124 for text, so a 150-wide
        // name makes it 226.
        if (nameLabel.getMinWidth() > labelWidth) {
            plate.setWidth(plate.getWidth() + nameLabel.getMinWidth() - labelWidth);
        }
        // Centred on root only after any widening, so the plate stays centred under the name.
        plate.setPosition(-plate.getWidth() / 2f, 0);
        root.addActor(nameLabel);

        //stars
        int stars = entry.getAffinity().getTier().getSortOrder();
        final Drawable star = SkinAssets.loadDrawable("game/catch/star.png");
        final LayoutTable starGroup = new LayoutTable() {
            {
                for (int i = 0; i < stars; i++) {
                    add(new ImageWidget(star)).size(25, 24);
                }
            }
        };
        starGroup.setPosition(0, 31 - 12);
        root.addActor(starGroup);
        root.getColor().a = 0;
    }

    private void slideIn() {
        // Starts from a point projected just below the level origin, then after 1.5 seconds fades
        // in while rising 40 pixels.
        Vector3 projection = new Vector3(0, -24.5f / 20f, settings.getSession().getLevel().getDepth());
        settings.getLayout().getCamera().project(projection, 0, 0, getWidth(), getHeight());
        root.setPosition(projection.x, projection.y);
        root.addAction(Actions.sequence(Actions.delay(1.5f),
                Actions.parallel(Actions.fadeIn(0.21666667f), Actions.moveBy(0, 40, 0.21666667f, Interpolation.v))));
    }

    private void releaseListener() {
        if (listener != null) {
            listener.removeListener(this);
        }
    }
}
