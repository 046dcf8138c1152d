/*
 * Lets the user pick or clear the emblem of a crew flag from a 4x2 grid of emblem thumbnails.
 * build marks the cell whose key equals the flag's current emblem. select toggles: picking the
 * current emblem resets it, and picking another sets it while keeping the emblem color.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flags;
import com.quaderio.gen.Strings;

public class EmblemFlagPanel extends FlagGridPanel {
    private final String[] emblems;

    public EmblemFlagPanel(final ServerCrew CREW, final String[] emblems) {
        super(CREW, 4, 2, (FlagGridPanel.FlagGridConfig) App.getConfigs().get("config.customize.flag"));
        setColumnGap(50);
        setRowGap(20);
        this.emblems = emblems;
    }

    @Override
    public void build(LayoutTable content, Skin skin) {
        super.build(content, skin);
        // This lookup uses the configured emblem list, while select and thumbPath use the
        // constructor's array, so both must hold the same keys in the same order for the marked
        // cell to match.
        String[] emblems = AppUtils.getConfig(Flags.class).getEmblems();
        final String id = crew.flag.getEmblem();
        if (id != null && id.length() > 0) {
            for (int i = 0, size = labels.size; i < size; i++) {
                final String key = emblems[i];
                if (key.equals(id)) {
                    labels.get(i).a(true);
                    highlights.get(i).s().a = .2f;
                    selected = i;
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return Strings.bso;
    }

    @Override
    protected void select(int index) {
        super.select(index);
        final String key = emblems[index];
        if (key.equals(crew.flag.getEmblem())) {
            crew.flag.resetEmblem();
        } else {
            crew.flag.setEmblemAndColor(key, crew.flag.getEmblemColor());
        }
        preview.setFlag(crew.flag);
    }

    @Override
    protected String thumbPath(final int index) {
        return "ui/flag/emblemThumb_" + emblems[index] + ".png";
    }
}
