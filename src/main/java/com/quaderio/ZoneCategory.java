/*
 * A named list of zone ids with a large flag, either loaded from data or built directly for search
 * results.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public class ZoneCategory extends AnnotatedDataObject<ZoneCategory.ZoneCategoryListener> {
    @SerializedField(required = false, name = "name")
    private String name;
    @SerializedField(required = false, name = "zones")
    private Array<String> zones;
    @SerializedField(name = "large")
    private boolean large;

    public interface ZoneCategoryListener {
        @FieldChangeHandler(fieldName = "name")
        void onNameChanged(ZoneCategory category, String name);

        @FieldChangeHandler(fieldName = "zones")
        void onZonesChanged(ZoneCategory category, Array<String> zones);
    }

    public ZoneCategory() {

    }

    /**
     * A name is required and the zone list is copied, so later changes to the caller's array do
     * not reach the category.
     */
    public ZoneCategory(String name, Array<String> zones) {
        this.name = Preconditions.checkNotNull(name);
        this.zones = new Array<>(zones);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ZoneCategory other = (ZoneCategory) obj;
        // All three fields count toward equality; a null name or null zones equals only a null in
        // the other object.
        if (large != other.large) {
            return false;
        }
        if (name != null ? !name.equals(other.name) : other.name != null) {
            return false;
        }
        // Zones are compared with Array.equals.
        return zones != null ? zones.equals(other.zones) : other.zones == null;
    }

    public String getName() {
        return this.name;
    }

    public Array<String> getZones() {
        // Returns a copy, so callers cannot change the stored list.
        return new Array<>(this.zones);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal categories hash alike.
        int result = (large ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (zones != null ? zones.hashCode() : 0);
        return result;
    }
}
