/*
 * Extends Sale with a hud flag and a package-private rewards title.
 */
package com.quaderio.ui.popups.sale;

import com.quaderio.ui.purchasing.cashshop.Sale;

import java.io.Serializable;

public class SalePopupData extends Sale implements Serializable{
    public boolean hud;
    String rewardsTitle;
}
