/*
 * Lets the user pick the two colors of a crew flag's pattern from a 4x4 color grid, with a header
 * of two buttons that choose which slot the next pick fills. build treats a pattern above zero as
 * two-colored, marks the cells matching the current pattern colors and records their indexes in
 * selectedFlags. select writes the picked hex into the active slot of the pattern colors and
 * refreshes the preview. It refuses a cell already held by the other slot.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flags;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

public class DualFlagPanel extends FlagGridPanel {
    /**
     * Grid index held by each color slot; slot 1 is set to -1 when the flag is single-colored, so
     * it can never equal a real cell index.
     */
    private final int[] selectedFlags = new int[2];
    private int selectedSlot;
    private boolean dual;
    private TextButton firstButton;
    private TextButton secondButton;

    public DualFlagPanel(final ServerCrew crew) {
        super(crew, 4, 4, (FlagGridPanel.FlagGridConfig) App.getConfigs().get("config.color.pattern.flag"));
        setCompact(true);
        alwaysSelected = true;
    }

    @Override
    public void build(final LayoutTable content, final Skin skin) {
        dual = crew.flag.getPattern() > 0;
        // Both fields are set before super.build because buildHeader, called from there, creates
        // the buttons from dual.
        selectedSlot = dual ? 1 : 0;
        super.build(content, skin);
        if (dual) {
            firstButton.e(true);
        } else {
            secondButton.e(true);
        }

        final String[] colorHexes = crew.flag.getPatternColors();
        final Flags flags = AppUtils.getConfig(Flags.class);
        for (int i = 0; i < labels.size; i++) {
            final String fullColor = flags.colorHex(i);
            Label label = labels.get(i);
            // Only the first seven characters are compared, ignoring case; a string shorter than
            // seven makes substring throw.
            if (matchesPrefix(fullColor, colorHexes[0])) {
                label.a(true);
                shadows.get(i).a(true);
                label.setText(dual ? Strings.zS : Strings.zR);
                selectedFlags[0] = i;
            }
            if (dual) {
                if (matchesPrefix(fullColor, colorHexes[1])) {
                    label.a(true);
                    shadows.get(i).a(true);
                    labels.get(i).setText(Strings.zR);
                    selectedFlags[1] = i;
                }
            } else {
                selectedFlags[1] = -1;
            }
        }
    }

    @Override
    public String getTitle() {
        return Strings.bsy;
    }

    @Override
    protected void select(final int index) {
        // The slot not being edited; returning when its cell is picked keeps the two slots from
        // ever holding the same cell through this method.
        final int inactive = selectedSlot == 0 ? 1 : 0;
        if (selectedFlags[inactive] == index) {
            return;
        }
        super.select(index);
        for (int i = 0, size = shadows.size; i < size; i++) {
            shadows.get(i).a(i == index);
        }

        selectedFlags[selectedSlot] = index;

        String[] colors = crew.flag.getPatternColors();
        final String newColorHex = AppUtils.getConfig(Flags.class).colorHex(index);
        colors[selectedSlot] = newColorHex;
        crew.flag.setPatternWithColors(crew.flag.getPattern(), colors);
        preview.setFlag(crew.flag);

        //update labels
        TextButton[] buttons = new TextButton[] { secondButton, firstButton };
        // Slot 0 maps to secondButton and slot 1 to firstButton, matching the slots their click
        // listeners set, so the picked cell takes the text of the active slot's button.
        labels.get(index).setText(buttons[selectedSlot].aL());
        if (dual) {
            // super.select and the shadow loop above reset every cell but the picked one, so the
            // other slot's cell is marked again here.
            int toDisable = selectedFlags[inactive];
            shadows.get(toDisable).a(true);
            final Label label = labels.get(toDisable);
            label.a(true);
            label.setText(buttons[inactive].aL());
        }
    }

    @Override
    protected Color colorAt(int index) {
        return AppUtils.getConfig(Flags.class).getColorObjects()[index];
    }

    @Override
    protected LayoutTable buildHeader() {
        return new LayoutTable() {
            {
                firstButton = config.buttonFactory.get();
                secondButton = config.toggleButtonFactory.apply(dual);
                firstButton.b(selectListener(1));
                secondButton.b(selectListener(0));
                config.toggleBuilder.accept(this, firstButton, dual);
                config.buttonBuilder.accept(this, secondButton);

            }
        };
    }

    private boolean matchesPrefix(String s1, String s2) {
        String str1 = s1.substring(0, 7).toUpperCase();
        return str1.equals(s2.substring(0, 7).toUpperCase());
    }

    /**
     * Sets the slot that the next grid pick fills; firstButton goes with slot 1 and secondButton
     * with slot 0, each getting e(true) only for its own slot.
     */
    private ClickListener selectListener(final int slot) {
        return new ClickListener() {
            @Override
            public void onClick() {
                selectedSlot = slot;
                firstButton.e(slot == 1);
                secondButton.e(slot == 0);
            }
        };
    }
}
