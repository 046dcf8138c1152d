/*
 * Value holding an index and a list of place strings, built from a server map and compared by both
 * fields.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;

public class RecommendedPlaces {
    private int index;
    private Array<String> places;

    public static RecommendedPlaces fromMap(GdxMap<String, Object> map){
        // A null map yields null rather than an empty instance.
        if(map == null){
            return null;
        }
        RecommendedPlaces rp = new RecommendedPlaces();
        rp.index = map.e("index");
        rp.places = map.a(Array.class, "places");
        return rp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain
        // RecommendedPlaces.
        if (o == null || getClass() != o.getClass()) return false;

        RecommendedPlaces that = (RecommendedPlaces) o;

        if (index != that.index) return false;
        return places != null ? places.equals(that.places) : that.places == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares; index 2 with null places gives 31 * 2
        // + 0 = 62.
        int result = index;
        result = 31 * result + (places != null ? places.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RecommendedPlaces{" +
                "index=" + index +
                ", places=" + places +
                '}';
    }
}
