/*
 * Lets the user pick the emblem color of a crew flag from a 4x4 grid of the configured flag
 * colors. build marks the cell whose hex equals the flag's current emblem color. select writes the
 * chosen hex back with the unchanged emblem and refreshes the preview. isEnabled allows the tab
 * only while the flag has a non-empty emblem.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flags;
import com.quaderio.gen.Strings;

public class ColorFlagPanel extends FlagGridPanel {

    public ColorFlagPanel(ServerCrew crew) {
        super(crew, 4, 4, (FlagGridPanel.FlagGridConfig) App.getConfigs().get("config.color.pattern.flag"));
        setCompact(true);
        alwaysSelected = true;
    }

    @Override
    public void build(final LayoutTable content, final Skin skin) {
        super.build(content, skin);
        final String color = crew.flag.getEmblemColor();
        final Flags flags = AppUtils.getConfig(Flags.class);
        if (color != null) {
            for (int i = 0, size = labels.size; i < size; i++) {
                // Exact string equality against each configured hex; the loop does not stop at a
                // match, so if two cells shared a hex the last one would end as selected.
                if (color.equals(flags.colorHex(i))) {
                    labels.get(i).a(true);
                    shadows.get(i).a(true);
                    selected = i;
                }
            }
        }

    }

    @Override
    public boolean isEnabled() {
        final String color = crew.flag.getEmblem();
        return color != null && color.length() > 0;
    }

    @Override
    public String getTitle() {
        return Strings.bsp;
    }

    @Override
    protected void select(int index) {
        super.select(index);
        crew.flag.getEmblemColor();
        final String newColor = AppUtils.getConfig(Flags.class).colorHex(index);

        crew.flag.setEmblemAndColor(crew.flag.getEmblem(), newColor);
        preview.setFlag(crew.flag);
        for (int i = 0, size = shadows.size; i < size; i++) {
            shadows.get(i).a(i == index);
        }
    }

    @Override
    protected Color colorAt(int index) {
        // The fill for cell i comes from the same index that colorHex(i) uses, so a clicked cell
        // and the hex written in select always refer to one color.
        return AppUtils.getConfig(Flags.class).getColorObjects()[index];
    }

    @Override
    protected LayoutTable buildHeader() {
        return Task.Functions.supply(config.headerFactory);
    }
}
