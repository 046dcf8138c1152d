/*
 * Adds layout helpers on top of the bonus rewards screen config: dividers for the header and body,
 * a footer message, and a disclaimer row. It is a non-instantiable holder for that config
 * subclass.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.font.Label;

/**
 * Styling hooks of the bonus rewards popup, on top of {@link BonusRewardsScreen.BonusRewardsConfig}.
 */
public final class BonusRewards {
    private BonusRewards() {
    }

    public static class BonusRewardsConfig extends BonusRewardsScreen.BonusRewardsConfig {
        public int contentWidth;

        public void addHeaderDivider(LayoutTable header) {
            addDivider(header);
        }

        public void addBodyDivider(LayoutTable body) {
            addTopDivider(body);
        }

        /**
         * The message takes its own expanding row, and the disclaimer button gets a row below it
         * only when one is given.
         */
        public void addFooter(LayoutTable foot, String message, Button disclaimer) {
            foot.add(new Label(message, rewardStyle)).expandX().row();
            if (disclaimer != null) {
                foot.add(disclaimer).row();
            }
        }

        /**
         * The disclaimer text expands to take the row's width, and the optional button sits to its
         * right.
         */
        public LayoutTable createDisclaimer(String disclaimer, Button disclaimerButton) {
            final LayoutTable table = new LayoutTable();
            table.add(new Label(disclaimer, rewardStyle)).expandX();
            if (disclaimerButton != null) {
                table.add(disclaimerButton);
            }
            return table;
        }
    }
}
