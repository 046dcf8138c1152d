/*
 * Lets the user pick the pattern of a crew flag from a 4x2 grid of pattern thumbnails, where cell
 * i stands for pattern i + 1 and pattern 0 means none. The constructor forces pattern 1 when the
 * flag has none, and select goes back to 0 when the current pattern is picked again.
 */
package com.quaderio;

import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.gen.Strings;

public class PatternFlagPanel extends FlagGridPanel {

    public PatternFlagPanel(final ServerCrew CREW) {
        super(CREW, 4, 2, (FlagGridPanel.FlagGridConfig) App.getConfigs().get("config.customize.flag"));
        setColumnGap(50);
        setRowGap(20);
        alwaysSelected = config.allowReselect;
        if (CREW.flag.getPattern() == 0) {
            CREW.flag.setPattern(1);
        }
    }

    @Override
    public void build(LayoutTable content, Skin skin) {
        super.build(content, skin);
        // id counts up from 1 per cell, so cell i matches pattern i + 1; pattern 3, for example,
        // selects cell 2.
        int id = 0;
        for (int i = 0, size = labels.size; i < size; i++) {
            if (++id == (crew.flag.getPattern())) {
                labels.get(i).a(true);
                highlights.get(i).s().a = .2f;
                selected = i;
            }
        }
    }

    @Override
    public String getTitle() {
        return Strings.bsx;
    }

    @Override
    protected void select(int index) {
        super.select(index);
        int newKey = index + 1;
        if (crew.flag.getPattern() == newKey) {
            newKey = 0;
        }
        crew.flag.setPattern(newKey);
        preview.setFlag(crew.flag);
    }

    @Override
    protected String thumbPath(final int index) {
        return "ui/flag/patternThumb_" + (index + 1) + ".png";
    }
}
