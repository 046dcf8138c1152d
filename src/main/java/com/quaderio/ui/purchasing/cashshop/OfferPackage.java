/*
 * Holds an offer package's title, subtitle and background URL, mapped through AnnotatedDataObject
 * from snake_case keys, plus a nested DanceSalePopupData that populate handles separately.
 * populate runs the base mapping first and then, only when its "data" check passes, replaces data
 * with a DanceSalePopupData built by Json.fromObject; otherwise data keeps its previous value.
 */
package com.quaderio.ui.purchasing.cashshop;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.util.Json;

import java.io.Serializable;

public class OfferPackage extends AnnotatedDataObject<Object> implements Serializable {
    @AnnotatedDataObject.SerializedField(name = "title")
    public String title;

    @AnnotatedDataObject.SerializedField(name = "sub_title")
    public String subTitle;

    @AnnotatedDataObject.SerializedField(name = "bg_url")
    public String bgUrl;

    public DanceSalePopupData data;

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals an
        // OfferPackage.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        final OfferPackage p = (OfferPackage) o;
        // Null-safe per field: two nulls match, and a null never matches a non-null.
        return (bgUrl != null ? bgUrl.equals(p.bgUrl) : p.bgUrl == null)
                && (subTitle != null ? subTitle.equals(p.subTitle) : p.subTitle == null)
                && (title != null ? title.equals(p.title) : p.title == null)
                && (data != null ? data.equals(p.data) : p.data == null);
    }

    @Override
    public void populate(GdxMap<String, Object> gdxMap) {
        super.populate(gdxMap);
        if (gdxMap.a("data")) {
            data = new Json().fromObject(DanceSalePopupData.class, gdxMap.g("data"));
        }
    }
}
