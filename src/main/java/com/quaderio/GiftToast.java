/*
 * Gift notification card with an icon chosen by gift type, beside a body made of a wrapped title
 * and an optional wrapped message. getActor builds the icon through IconToast and then lays out
 * the card with outer padding 13 and inner padding 6.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;

public class GiftToast extends IconToast {
    private final String title;
    private final String message;
    private final String extra;
    private final String giftType;

    /**
     * Build a gift Toast
     */
    public GiftToast(String title, String message, String extra, String giftType) {
        this.title = title;
        this.message = message;
        this.giftType = giftType;
        this.extra = extra;
    }

    @Override
    public Actor getActor() {
        buildContent();
        return buildCard(getContent(), buildBody(), 13, 6);
    }

    @Override
    public LayoutTable buildBody() {

        return new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        e(new Label(title, config.titleStyle, NewFontRenderer.Fitting.WRAP)).d().f().v();
                        // A null or empty message adds no second label, so the card shows the
                        // title alone.
                        if (message != null && !message.equals("")) {
                            e(new Label(message, config.bodyStyle, NewFontRenderer.Fitting.WRAP)).r(2).d().f();
                        }
                    }
                }).c().g().t();
            }

        };

    }

    @Override
    public String getIconPath() {
        String iconPath = "ui/toast/giftboxGeneric.png";
        // giftType must not be null, since equals is called on it. Unknown types keep the generic
        // gift box; for example, "gift_energy" gives the normal gift icon.
        if (giftType.equals("gift_energy")) {
            iconPath = "ui/toast/giftIconNormal.png";
        } else if (giftType.equals("energy_refilled")) {
            iconPath = "ui/toast/energyGift.png";
        }
        return iconPath;
    }

    @Override
    public boolean isDismissible() {
        return false;
    }
}
