/*
 * Builds a button from one of several preset Types, each with an up drawable and down and disabled
 * copies of it. The constructor nests tables for the content, the two slots and a spinner. The
 * overridden ae, e and a forward to the content table, so added or cleared cells affect only the
 * middle area while the slots and spinner stay. setText and setContent replace that content, and
 * setPrice fills the trailing slot with a currency image and an amount.
 */
package com.quaderio.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.Preconditions;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.DisplayFormatter;
import com.quaderio.UiAssets;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.player.items.Price;
import com.quaderio.ui.util.Spinner;

/**
 * Generic rounded button.
 */
@Deprecated
public class RoundedButton extends Button {
    private final Type type;

    private LayoutTable leadingSlot;
    private LayoutTable contentTable;
    private LayoutTable trailingSlot;

    private Actor spinner;
    private boolean hasSpinner;

    public RoundedButton(final Type type) {
        this.type = Preconditions.copy(type);
        a(type.style);
        // super.e is needed here because this class's e forwards into contentTable, which sits
        // inside the table being added.
        super.e(new LayoutTable() {
            {
                a(new LayoutTable() {
                    {
                        e(contentTable = new LayoutTable());
                        a(trailingSlot = new LayoutTable(), leadingSlot = new LayoutTable());
                    }
                }, new LayoutTable() {
                    {
                        e(spinner = Spinner.create(Spinner.SpinnerType.DEFAULT));
                        spinner.a(false);
                    }
                });
            }
        }).c().f();
    }

    /**
     * ae, e and a all forward to contentTable, so callers that add or clear cells work only on the
     * content area.
     */
    @Override
    public Cell ae() {
        return contentTable.ae();
    }

    @Override
    public Cell e(final Actor actor) {
        return contentTable.e(actor);
    }

    @Override
    public void a() {
        contentTable.a();
    }

    @Override
    public void f(boolean disabled) {
        super.f(disabled);
        // The disabled flag reaches the spinner only when hasSpinner is set.
        if (hasSpinner) {
            spinner.a(disabled);
        }
    }

    public Cell setLeadingActor(Actor actor) {
        leadingSlot.a();
        trailingSlot.a(actor != null);
        return leadingSlot.e(actor);
    }

    public void setPrice(final Price price, final float height) {
        trailingSlot.a();
        // The currency image is looked up by a region name built from the currency id: an id X
        // gives "currency-XSmall".
        final ImageWidget currencyImage = new ImageWidget(UiAssets.getUiRegion(String.format("currency-%sSmall", price.currency.getId())));
        currencyImage.a(Scaling.fill);
        trailingSlot.e(currencyImage).v(height).p(5);
        // The amount is cast to long before formatting, so any fractional part is dropped.
        trailingSlot.e(new Label(DisplayFormatter.a((long) price.amount), Style.createBoldLabelStyle(34, type.textColor), TextAlign.CENTER, NewFontRenderer.Fitting.FIT));
    }

    public void setText(String text) {
        setContent(null, text, null);
    }

    /**
     * Clears the content and rebuilds it from scratch: an optional leading actor, a centered bold
     * size-34 label in the type's text color, and an optional trailing actor.
     */
    public void setContent(Actor leading, String text, Actor trailing) {
        contentTable.a();
        if (leading != null) {
            contentTable.e(leading).o(11);
        }
        contentTable.e(new Label(text, Style.createBoldLabelStyle(34, type.textColor), TextAlign.CENTER, NewFontRenderer.Fitting.FIT));
        if (trailing != null) {
            contentTable.e(trailing).n(11);
        }
    }

    @Override
    protected void a(ButtonState state) {
        // Pressed and disabled states set s().a to 0.3, and every other state sets it to 1.
        s().a = state == ButtonState.DOWN || state == ButtonState.DISABLED ? .3f : 1;
    }

    public enum Type {
        FILLED_PINK(A.common.ROUNDED_BUTTON, Style.MAGENTA, Style.BLACK_ALT),
        FILLED_GREEN(A.common.ROUNDED_BUTTON, Style.GREEN, Style.BLACK_ALT),
        FILLED_GREEN_SMALL(A.common.ROUNDED_BUTTON_SMALL, Style.GREEN, Style.BLACK_ALT),
        OUTLINE(A.common.ROUNDED_BUTTON_OUTLINE, Style.WHITE, Style.WHITE),
        OUTLINE_SMALL(A.common.ROUNDED_BUTTON_OUTLINE_SMALL, Style.WHITE, Style.WHITE);

        private final ButtonStyle style;
        private final Color textColor;

        Type(final A.common asset, final Color background, final Color text) {
            // Each Type reads its asset drawable once when the enum is initialised. The down and
            // disabled drawables are copies given the background color at alpha 0.3 and 0.7.
            final NinePatchDrawable upDrawable = (NinePatchDrawable) asset.b();
            upDrawable.a(background);
            final NinePatchDrawable downDrawable = new NinePatchDrawable(upDrawable);
            downDrawable.a(new Color(background, 0.3f));
            final NinePatchDrawable disabledDrawable = new NinePatchDrawable(upDrawable);
            disabledDrawable.a(new Color(background, 0.7f));
            style = new ButtonStyle();
            style.up = upDrawable;
            style.down = downDrawable;
            style.disabled = disabledDrawable;
            textColor = Preconditions.copy(text);
        }
    }
}
