/*
 * Keeps the sale and its parent popup for the badge widgets and places one SaleBadgeContent at the
 * top left. The badge is 220 wide (270 for sale-type sales) and 52 tall, padded 30 from the top.
 */
package com.quaderio;

import com.quaderio.ui.purchasing.cashshop.Sale;

class SaleBannerSection extends LayoutTable {
final SalePopupContent outer;

final Sale sale;

final SalePopupContent content;

    SaleBannerSection(SalePopupContent salePopupContent, Sale sale, SalePopupContent salePopupContent1) {
        super();
        this.outer = salePopupContent;


        this.sale = sale;
        this.content = salePopupContent1;

        LayoutTable topContent = this;
        topContent.add(new SaleBadgeContent(this)).expand().fill().top().left().size(220 + (sale.isSaleType() ? 50 : 0), 26 * 2f).padTop(90 / 3);
    }
}
