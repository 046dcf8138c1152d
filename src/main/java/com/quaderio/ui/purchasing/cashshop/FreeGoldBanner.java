/*
 * Holds a free-gold banner's offer type, texts, icon URLs and banner as six public strings. Each
 * field is annotated with the snake_case key it is serialized under through AnnotatedDataObject.
 */
package com.quaderio.ui.purchasing.cashshop;

import com.quaderio.AnnotatedDataObject;

import java.io.Serializable;

public class FreeGoldBanner extends AnnotatedDataObject<Object> implements Serializable {
    @AnnotatedDataObject.SerializedField(name = "offer_type")
    public String offerType;

    @AnnotatedDataObject.SerializedField(name = "offer_text")
    public String offerText;

    @AnnotatedDataObject.SerializedField(name = "button_text")
    public String buttonText;

    @AnnotatedDataObject.SerializedField(name = "icon_url")
    public String iconUrl;

    @AnnotatedDataObject.SerializedField(name = "offer_icon_url")
    public String offerIconUrl;

    @AnnotatedDataObject.SerializedField(name = "banner")
    public String banner;
}
