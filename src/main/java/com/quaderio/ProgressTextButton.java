/*
 * A text button whose content stacks a progress bar under a "current/max" label. The bar and the
 * label each keep a checked and an unchecked style, and the checked-state override applies both
 * together. setProgress changes the text and the bar only when either number differs from the
 * stored pair. The skin constructor uses the green bar and the smallGray label when unchecked, and
 * the pale green bar with a gray230 font color when checked.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.ui.widgets.ProgressBar.ProgressBarStyle;

public class ProgressTextButton extends TextButton {
    public final Label label;
    private final ProgressBar progressBar;
    private int currentValue;
    private int maxValue;
    private ProgressBarStyle checkedBarStyle;
    private ProgressBarStyle uncheckedBarStyle;
    private LabelStyle checkedLabelStyle;
    private LabelStyle uncheckedLabelStyle;

    private static ProgressBarStyle paleGreenBarStyle(Skin skin) {
        // Each helper returns a new style object, so setting fontColor below changes a field of
        // that object only, not the skin entry.
        return new ProgressBarStyle(skin.a("paleGreen", ProgressBarStyle.class));
    }

    private static ProgressBarStyle greenBarStyle(Skin skin) {
        return new ProgressBarStyle(skin.a("green", ProgressBarStyle.class));
    }

    private static LabelStyle grayLabelStyle(Skin skin) {
        LabelStyle labelStyle = new LabelStyle(skin.a("smallGray", LabelStyle.class));
        labelStyle.fontColor = new Color(skin.a("gray230", Color.class));
        return labelStyle;
    }

    private static LabelStyle plainLabelStyle(Skin skin) {
        return new LabelStyle(skin.a("smallGray", LabelStyle.class));
    }

    public ProgressTextButton(String buttonText, Skin skin, int currentValue, int maxValue) {
        this(buttonText, skin.a("pinkLarge", TextButtonStyle.class), currentValue, maxValue, greenBarStyle(skin), paleGreenBarStyle(skin), plainLabelStyle(skin), grayLabelStyle(skin));
    }

    public ProgressTextButton(final String buttonText, final TextButtonStyle style, final int currentValue, final int maxValue, final ProgressBarStyle uncheckedProgressBarStyle,
            final ProgressBarStyle checkedProgressBarStyle, LabelStyle uncheckedLabelStyle, LabelStyle checkedLabelStyle) {
        super(buttonText, style);

        // The shown value is capped at max: 12 of 10 shows 10/10. Values below zero are kept as
        // they are.
        final int actualCurrentValue = Math.min(currentValue, maxValue);

        // Styles are stored before the bar and label exist; the unchecked ones are used to create
        // them.
        setBarStyles(uncheckedProgressBarStyle, checkedProgressBarStyle);
        setLabelStyles(uncheckedLabelStyle, checkedLabelStyle);

        // Create progress bar
        StackTable stack = new StackTable();
        progressBar = new ProgressBar(actualCurrentValue, maxValue, uncheckedProgressBarStyle);
        Table progress = new Table();
        progress.e(progressBar).e(25).d().f().a(0, 5, 0, 5);
        stack.e(progress);
        // Create text
        Table text = new Table();
        this.currentValue = actualCurrentValue;
        this.maxValue = maxValue;

        label = new Label(String.format("%d/%d", actualCurrentValue, maxValue), uncheckedLabelStyle);
        text.e(label);
        stack.e(text);

        // Add progress bar and text to the button
        e(stack).d().g().r(5);
    }

    @Override
    public void f(boolean isChecked) {
        super.f(isChecked);
        if (isChecked) {
            this.label.setStyle(checkedLabelStyle);
            this.progressBar.setStyle(checkedBarStyle);
        } else {
            this.label.setStyle(uncheckedLabelStyle);
            this.progressBar.setStyle(uncheckedBarStyle);
        }
    }

    /**
     * Unlike the constructor, this does not cap the value, so 12 of 10 shows 12/10. Passing the
     * stored pair again does nothing.
     */
    public void setProgress(int progress, int max) {
        if (currentValue != progress || maxValue != max) {
            currentValue = progress;
            maxValue = max;
            label.setText(String.format("%d/%d", progress, max));
            progressBar.setValue(progress);
            progressBar.setMaxValue(max);
        }
    }

    /**
     * Only stores the styles; they are applied on the next checked-state change.
     */
    public void setBarStyles(final ProgressBarStyle uncheckedProgressBarStyle, final ProgressBarStyle checkedProgressBarStyle) {
        this.checkedBarStyle = checkedProgressBarStyle;
        this.uncheckedBarStyle = uncheckedProgressBarStyle;
    }

    /**
     * Like setBarStyles, this takes effect only on the next checked-state change.
     */
    public void setLabelStyles(LabelStyle uncheckedLabelStyle, LabelStyle checkedLabelStyle) {
        this.checkedLabelStyle = checkedLabelStyle;
        this.uncheckedLabelStyle = uncheckedLabelStyle;
        
    }
}
