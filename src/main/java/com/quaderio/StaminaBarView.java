/*
 * Draws a vertical stamina bar: the frame drawable, then the fill drawable clipped to a height in
 * proportion to displayedStamina / maxStamina, plus a heart icon and a number label. On each
 * onStaminaSet, a TimedAction eases displayedStamina toward the new value, the heart gets a
 * two-step Actions sequence and the label text changes after a short delay. The bar therefore
 * catches up over time instead of jumping.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;

/** Shows a stamina bar */
public class StaminaBarView extends BaseView implements StaminaListener {
    private static final Color warningColor = Color.valueOf("d11919");
    /**
     * Static, so every instance shares it; setCountText clears it before each use, so no new
     * string is built per update.
     */
    private static final StringBuilder numberText = new StringBuilder();

    private final IconActor barFrame;
    private Drawable frameDrawable;
    private Drawable fillDrawable;
    private Rectangle barBounds = new Rectangle();
    private Rectangle clipBounds = new Rectangle();
    private Actor heart;
    private Label countLabel;

    /** The max stamina. */
    private float maxStamina;

    /** True if the bar is flashing. */
    private boolean flashing;
    /** The stamina that is displayed, interpolated towards the real value. */
    private float displayedStamina = -1;

    public StaminaBarView(GameContext context) {
        super(context, Stamina.class);
        final float width = 66, height = 202;
        e(width, height);
        barFrame = new IconActor(context, context.getResource("game/game.atlas", "hudStaminaBar"));
        c(barFrame);
        barFrame.a(false);
        this.frameDrawable = new AtlasRegionDrawable(context.getResource("game/game.atlas", "hudStaminaBar"));
        this.fillDrawable = new AtlasRegionDrawable(context.getResource("game/game.atlas", "hudStaminaFill"));
        // Both start from the input state's base value, the same value Stamina uses for its
        // starting amount.
        this.maxStamina = context.getInputState().getBaseValue();
        this.displayedStamina = context.getInputState().getBaseValue();
        attachComponents();
        a(Touchable.enabled);
    }

    @Override
    public void onStaminaSet(float stamina, float prevStamina) {
        // Stamina.setStamina passes its maxStamina as the second argument, so this parameter holds
        // the bar's maximum, not the previous amount.
        maxStamina = prevStamina;
        l();
        a(new TimedAction(1.0f) {
            @Override
            protected void c(float t) {
                // Each step blends from the current displayed value toward the target by t, so
                // going from 80 to 40 shrinks the fill gradually.
                displayedStamina = Interpolation.q.a(displayedStamina, stamina, t);
            }
        });

        heart.l();
        heart.a(Actions.b(Actions.c(1.3f, 1.3f, 1.0f / 6.0f, Interpolation.p),
                Actions.c(1.0f, 1.0f, 1.0f / 6.0f, Interpolation.q)));
        countLabel.l();
        // After the 1/6 delay the label shows the stamina truncated to int, for example 42 for
        // 42.7.
        countLabel.a(Actions.a(1.0f / 6.0f, () -> setCountText((int) stamina)));
    }

    @Override
    public void onDraw(Batch batch, float parentAlpha) {
        super.onDraw(batch, parentAlpha);
        // The frame's x and y come from barBounds as the previous draw left it, because barBounds
        // is reassigned on the next line.
        frameDrawable.a(batch, barBounds.x, barBounds.y, H(), u());
        // Fill height scales with the fraction: with displayedStamina 50 and maxStamina 100 it is
        // half of u().
        barBounds.set(barFrame.I(), barFrame.J(), H(), u() * displayedStamina / maxStamina);
        ScissorStack.a(batch.k(), batch.m(), barBounds, clipBounds);
        batch.g();
        // The fill and the tint reset after it run only when this ScissorStack call returns true.
        if (ScissorStack.a(batch.j(), clipBounds)) {
            batch.a(flashing ? Color.a(Color.WHITE) : warningColor);
            fillDrawable.a(batch, barBounds.x, barBounds.y, H(), u());

            batch.a(Color.WHITE);
            batch.g();
            ScissorStack.a(batch.j());
        }
    }

    @Override
    public void onStaminaGained(float amount) {

    }

    /** Creates the heart icon and the count label. */
    private void attachComponents() {
        heart = new IconActor(gameContext, gameContext.getResource("game/game.atlas", "heart"));
        heart.b(0.5f, 0.5f);
        heart.c(14, 16);
        c(heart);

        TextLabel.TextLabelBuilder builder = new TextLabel.TextLabelBuilder(SkinAssets.LabelStyles.smallBoldWhiteLabel);
        builder.style.font = new Font(builder.style.font.font, 25);
        countLabel = new Label(Style.createTextLabelWithFont(45, Style.WHITE));
        countLabel.setAlign(TextAlign.CENTER);
        countLabel.c(heart.I() + heart.H() / 2, heart.J() + 60);
        c(countLabel);

        // The starting number is the base value truncated to int, shown before any stamina event
        // arrives.
        setCountText((int) gameContext.getInputState().getBaseValue());
    }

    private void setCountText(int stamina) {
        numberText.setLength(0);
        numberText.append(stamina);
        countLabel.setText(numberText);
    }
}
