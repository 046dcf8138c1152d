/*
 * Lays out a sale badge row: a percent-off label only for sale-type sales, then a footer whose
 * left padding is 20 when that label is present and 0 otherwise.
 */
package com.quaderio;

class SaleBadgeContent extends LayoutTable {
final SaleBannerSection section;

    SaleBadgeContent(SaleBannerSection saleBannerSection) {
        super();
        this.section = saleBannerSection;

        if (section.sale.isSaleType()) {
            add(new SaleOffLabel(this)).width(40 * 2).padRight(5f * 2).padLeft(5f * 2);
        }
        add(new SaleBadgeFooter(this)).width(50 * 2).padLeft(section.sale.isSaleType() ? 10 * 2f : 0f);
    }
}
