/*
 * Badge at the end of an entry row, with three looks: a tinted lock when locked, otherwise a
 * currency icon with the price amount when a price is given, otherwise a tinted play icon. Locked
 * takes precedence over price, so a locked entry with a price shows only the lock.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.player.items.Price;

public class PlaylistActionBadge extends Table {
    public PlaylistActionBadge(boolean locked, Price price, Color color) {
        if (locked) {
            e(A.playlists.LOCK_SMALL.tinted(color));
        } else if (price != null) {
            e(new Table() {
                {
                    // The icon is scaled to fit, and the amount is printed through String.valueOf
                    // beside it.
                    final Image currencyIcon = CurrencyUtils.getCurrencyIcon(price.currency, true);
                    currencyIcon.a(Scaling.fit);
                    e(currencyIcon).v(28).d().b().r(5).v();
                    e(new Label(String.valueOf(price.amount), Style.createBoldLabelStyle(34, Style.WHITE))).a(16, 0, -16, 0);
                }
            });
        } else {
            e(A.playlists.PLAY_ACTION.tinted(color));
        }
    }

    /**
     * Adds the A.playlists assets that the lock and play icons come from.
     */
    public static void loadAssets(AssetBundle bundle){
        bundle.addAll(A.playlists.assets());
    }
}
