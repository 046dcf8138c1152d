/*
 * Builds a scene2d button that shows a name label and, inside a spinner group, an amount written
 * in parentheses. StorageButtonStyle supplies the font and the colors for the name, the amount and
 * disabled text. Its twoLines flag places the amount after an aG() call instead of beside the
 * name. Each amount change or f call rebuilds all children through aI, which also dims them while
 * c_() returns true.
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.LayoutTable;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.Spinner;

/**
 * Button with a name label and an optional amount shown in a spinner.
 */
public class StorageButton extends Button implements Spinner.SpinnerItem {
    private Actor spinnerGroup;
    public Spinner.SpinnerSelection spinner;
    private final StorageButtonStyle style;
    private Label nameLabel;
    private final String name;
    private int amount = 0;
    private boolean hideSpinner = false;
    private boolean spinnerDisabled = false;

    private boolean alwaysShowAmount;

    public StorageButton(final Skin skin, String name, StorageButtonStyle style) {
        super(style);
        this.style = style;
        this.name = name;
        aI();
    }

    /**
     * Reads spinnerGroup, which aI assigns whenever hideSpinner is false, as it is from the
     * constructor on.
     */
    @Override
    public float getHalfWidth() {
        return spinnerGroup.I() + spinnerGroup.H() / 2;
    }

    @Override
    public float getHalfHeight() {
        return spinnerGroup.J() + spinnerGroup.u() / 2;
    }

    /**
     * Does not rebuild; the flag takes effect at the next setAmount or f call.
     */
    public void setAlwaysShowAmount(boolean alwaysShow) {
        this.alwaysShowAmount = alwaysShow;
    }

    public void setAmount(final int amt) {
        this.amount = amt;
        aI();
    }

    @Override
    public void f(boolean z) {
        // Rebuilds on every call, whether or not the state changed, so the name color follows
        // c_().
        super.f(z);
        aI();
    }

    @Override
    public void aI() {
        a();

        spinner = null;
        nameLabel = new Label(name, getLabelStyle(), NewFontRenderer.Fitting.FIT);
        e(nameLabel).r(10);
        if (style.twoLines) {
            aG();
        }

        // Amount spinner, unless hidden
        if (!hideSpinner) {
            e(spinnerGroup = new LayoutTable() {
                {
                    // For example, amount 5 shows "(5)", while amount 0 shows "(0)" only when
                    // alwaysShowAmount is set.
                    if (amount > 0 || alwaysShowAmount) {
                        spinner = new Spinner.SpinnerSelection() {
                            {
                                final Cell cell = e(new Label("(" + amount + ")", getAmountStyle(), NewFontRenderer.Fitting.FIT)).c().w();
                                if (style.twoLines) {
                                    cell.e(35).r(-6);
                                } else {
                                    cell.n(10);
                                }
                            }
                        };
                        e(spinner);
                        // alwaysShowAmount forces the selection on even when spinnerDisabled is
                        // set.
                        spinner.a(!spinnerDisabled || alwaysShowAmount);
                    }
                }
            });
        }
        // In two-line mode, aG() is called both after the name and after the spinner group, and
        // then e(6) is applied to ae().
        if (style.twoLines) {
            aG();
            ae().e(6);
        }
        if (c_()) {
            dimSpinnerChildren();
        }
    }

    private LabelStyle getAmountStyle() {
        return new LabelStyle(style.font, style.amountColor);
    }

    private void dimSpinnerChildren() {
        for (final Actor c : b()) {
            // Applies a fixed 0.25 alpha to every direct child, including the name label, not just
            // the spinner.
            c.s().a = 0.25f;
        }
    }

    private LabelStyle getLabelStyle() {
        // A new LabelStyle is made on each call, picking the disabled color while c_() returns
        // true.
        return c_() ? new LabelStyle(style.font, style.disabledFontColor) : new LabelStyle(style.font, style.fontColor);
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    public static class StorageButtonStyle extends ButtonStyle {
        public Font font;
        public Color fontColor;
        public Color amountColor;
        public Color disabledFontColor;
        public boolean twoLines;

        public StorageButtonStyle() {
        }

        public StorageButtonStyle(TextButton.TextButtonStyle style) {
            super(style);
            this.font = style.font;
            // The amount text starts in the same color as the name.
            this.fontColor = amountColor = style.fontColor;
            this.disabledFontColor = style.disabledFontColor;
        }
    }
}
