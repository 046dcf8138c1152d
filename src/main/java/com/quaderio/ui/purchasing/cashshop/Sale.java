package com.quaderio.ui.purchasing.cashshop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class Sale implements Serializable {
    public String title;
    public String description;
    public String backgroundUrl;
    public String bonusTitle;
    public String saleId;
    public Color titleColor;
    public Color descriptionColor;
    /** Desired color of the gold amount. */
    public Color goldColor;
    public boolean showAmount;

    public PurchasesConfig.GoldPackage goldPackage;
    public Array<Reward> rewards;
    public static final String TYPE_SALE = "sale";
    public static final String TYPE_FIRST = "first";
    public static final String TYPE_PACKAGE = "package";
    public String saleType = TYPE_FIRST;

    public int multiplier;
    /**
     * Sale off percent to display on the sale widget
     */
    public String saleOff;
    /** Time remaining before the sale expires */
    public TimeUtils.Countdown seconds;
    /** URL for the top image of the sale offer pane */
    public String topUrl;
    /** Text for package tab */
    public String tabText;

    public boolean isFirstSale() {
        // Null-safe; a null saleType matches no type. New sales default to TYPE_FIRST.
        return saleType != null && saleType.equals(TYPE_FIRST);
    }

    public boolean isSaleType() {
        return saleType != null && saleType.equals(TYPE_SALE);
    }

    public boolean isPackageSale() {
        return saleType != null && saleType.equals(TYPE_PACKAGE);
    }

    /**
     * Throws if goldPackage is null.
     */
    public int getGoldAmount() {
        return goldPackage.getAmount();
    }
}
