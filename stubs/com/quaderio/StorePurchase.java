// Stand-in for the Play billing helper's purchase record (kept under the name the game uses).
package com.quaderio;

public class StorePurchase {
    private final String itemType;
    private final String orderId;
    private final String sku;
    private final String token;
    private final String developerPayload;
    private final String signedData;
    private final String signature;

    public StorePurchase(String itemType, String orderId, String sku, String token, String developerPayload, String signedData, String signature) {
        // Takes each field as given, whereas the billing helper's Purchase parses them out of the
        // signed JSON data.
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
        this.signedData = signedData;
        this.signature = signature;
    }

    /** "inapp" or "subs". */
    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }
}
