// Stand-in for the Google Play billing library's product details (kept under the name the game uses).
package com.quaderio;

public class SkuInfo {
    private final String price;
    private final long priceMicros;
    private final String currencyCode;

    public SkuInfo(String price, long priceMicros, String currencyCode) {
        this.price = price;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    /** The formatted price, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
