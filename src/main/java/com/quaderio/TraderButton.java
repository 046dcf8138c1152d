/*
 * Builds a button for one trader entry: a remote image from the offer data's traderUrl, scaled to
 * fit, beside the offer name, then a divider. Its listener runs dismissVendor through
 * DismissClickListener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.ui.util.WidgetUtils;

public class TraderButton extends Button {
    public TraderButton(final TraderEntry trader, final Action dismissVendor) {
        RemoteImage arrow = new RemoteImage(trader.getOfferData().traderUrl);
        g(false);
        a(Style.Buttons.createButtonStyle());
        arrow.a(Scaling.fit);
        am().d().f();
        e(new LayoutTable() {
            {
                p(32);
                e(arrow).v(96).w(32);
                e(new Label(trader.getOfferName(), Style.BODY_28)).c().t();
            }
        });
        aG();
        WidgetUtils.addDivider(this).a(0, 32f, 0, 32f);
        a(DismissClickListener.create(dismissVendor));
    }
}
