/*
 * Reads the optional "collectibles" part of a song into `CollectibleSettings`. It holds an item
 * list with one `CollectibleItem` per unit of each key's count, the timing judgements and note
 * types that qualify, and an immediate flag. The contains methods are plain set lookups against
 * what `load` recorded.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Collectibles implements CollectibleSettings {
    private boolean immediate;
    /**
     * These are sets, so a judgement or note type listed twice is stored only once.
     */
    private final Set<Difficulty.TimingJudgement> judgements = new HashSet<>();
    private final Set<Note.NoteType> noteTypes = new HashSet<>();
    private List<CollectibleItem> items;

    private Collectibles() {
    }

    public static CollectibleSettings load(GdxMap<String, Object> song) {
        Collectibles collectibles = new Collectibles();
        List<CollectibleItem> items = new ArrayList<>();
        ObjectMap<String, Object> iap = song.g("collectibles");
        // Without the section, both sets stay empty, `items` becomes an empty unmodifiable list
        // and `immediate` stays false.
        if (iap != null) {
            ObjectMap<String, Object> iapItems = iap.g("items");
            for (String key : iapItems.g()) {
                int val = iapItems.e(key);
                // Expands each count into repeated entries. A key with count 3 adds three
                // `CollectibleItem` objects for that key, and a count of 0 or below adds none.
                for (int i = 0; i < val; i++) {
                    items.add(new CollectibleItem(key));
                }
            }
            for (String string : iap.p("judgements")) {
                collectibles.judgements.add(Difficulty.TimingJudgement.fromString(string));
            }
            for (String string : iap.p("notes")) {
                collectibles.noteTypes.add(Note.NoteType.fromName(string));
            }
            collectibles.immediate = iap.c("immediate");
        }
        collectibles.items = Collections.unmodifiableList(items);
        return collectibles;
    }

    @Override
    public boolean containsJudgement(Difficulty.TimingJudgement judgement) {
        return judgements.contains(judgement);
    }

    @Override
    public boolean containsNoteType(Note.NoteType noteType) {
        return noteTypes.contains(noteType);
    }

    @Override
    public List<CollectibleItem> getItems() {
        return items;
    }

    @Override
    public boolean isImmediate() {
        return immediate;
    }
}
