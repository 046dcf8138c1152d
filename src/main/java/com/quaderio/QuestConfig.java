/*
 * Holds a quest's id, its Interaction and the first song in the interaction's data.songs list,
 * rebuilding the last two on every populate.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.app.config.Song;
import com.quaderio.vw.interactions.Interaction;

public class QuestConfig extends AnnotatedDataObject<Object> {
    // The quest ID
    @SerializedField(name = "id")
    private String id;
    // The quest's interaction
    private Interaction interaction;
    // The first song listed in the interaction data
    private Song song;

    public Interaction getInteraction() {
        return interaction;
    }

    public Song getSong() {
        return song;
    }

    @Override
    public void populate(GdxMap<String, Object> data) {
        super.populate(data);
        final ObjectMap<String, Object> json = data.g("interaction");
        // With no "interaction" map the interaction is null.
        this.interaction = (json != null) ? new Interaction(json) : null;
        final Array<GdxMap<String, Object>> datas = (Array<GdxMap<String, Object>>) MapUtils.getPath(json, "data", "songs");
        // A missing or empty songs list gives a null song. Otherwise the first entry is wrapped
        // under the key "song", the same key handed to Song.fromMap.
        this.song = (datas != null && datas.size > 0) ? Song.fromMap(ObjectMap.a(new Object[]{"song", datas.b(0)}), "song") : null;
    }
}
