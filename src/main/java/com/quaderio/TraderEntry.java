/*
 * Data object for one trader. Its fields are bound to the serialized keys "id", "name" and "data"
 * and exposed only through getters.
 */
package com.quaderio;

import com.quaderio.interactions.events.ShopEvent;

public class TraderEntry extends AnnotatedDataObject<Object> {
    @AnnotatedDataObject.SerializedField(name = "id")
    private String offerId;
    @AnnotatedDataObject.SerializedField(name = "name")
    private String offerName;
    @AnnotatedDataObject.SerializedField(name = "data")
    private ShopEvent offerData;

    public String getOfferId() {
        return this.offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public ShopEvent getOfferData() {
        return offerData;
    }

}
