/*
 * Describes one radio track (title, artist, album URL, duration and a map of track URLs). It
 * converts generic maps, singly or as a list, into these objects, and toString gives a compact
 * tag-like form for logs.
 */
package com.quaderio.beatradio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.Serializable;

public class BeatRadioInfo  implements Serializable {
    public	String albumUrl;
    public String artist;
    public int duration;
    public String title;
    public ObjectMap<String, Object> trackUrls;

    /**
     * Never returns null: a null input gives an empty array. A null map inside the list adds a
     * null element, because fromMap returns null for it.
     */
    public static Array<BeatRadioInfo> fromList(Array<? extends GdxMap<String,Object>>iterable){
        final Array<BeatRadioInfo> arrayList = new Array<BeatRadioInfo> ();
        if (iterable !=null)
            for (GdxMap<String, Object> m : iterable) {
                arrayList.a(fromMap(m));
            }
            return arrayList;
    }

    public static BeatRadioInfo fromMap ( GdxMap < String,
            Object > map){
        if (map == null)
            return null;
        final BeatRadioInfo info = new BeatRadioInfo ();
        info.albumUrl = map.i ("album_url");
        info.artist = map.i ("artist");
        info.duration = map.e ("duration");
        info.title = map.i ("title");
        info.trackUrls = map.g ("track_urls");
        return info;
    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder ();
        sb.append ("<BeatRadioInfo");
        sb.append (" title=" + title);
        sb.append (" artist=" + artist);
        // After title and artist, appends one " key=..." pair for each key from trackUrls.g(),
        // then closes the tag with "/>".
        for (String key : trackUrls.g ()) {
            sb.append (" " + key + "=" + trackUrls.b (key));
        }
        sb.append ("/>");
        return sb.toString ();
    }
}
