/*
 * Playlist backed by a server map. load reads songs, price, the display-price flag, appearance,
 * name, description, difficulty and recommended places. Each setter notifies listeners only when
 * the value really differs, so calling load again with new data fires events just for the fields
 * that changed. Entries are copied both when set and when read, so callers never hold the stored
 * array. onDone returns the cover image URL that PlaylistHeader shows.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.player.items.Price;
import com.quaderio.world.playlists.PlaylistEntry;

/**
 * Playlist built from server map data.
 */
public class Playlist extends BasePlaylist {
    private final WorldAppearance appearance = new WorldAppearance();
    private String description;
    /**
     * Starts at -1, the same value as UNSPECIFIED_DIFFICULTY, so execute adds no difficulty until
     * data supplies one.
     */
    private int difficultyIndex = -1;
    private RecommendedPlaces recommendedPlaces;
    private Array<PlaylistEntry> entries;
    private String imageUrl = "https://i.imgur.com/6j6zN1t.png";
    /**
     * Kept when the data has no name key.
     */
    private String name = "Untitled";
    /**
     * Stays null until the data has a price key, so getPrice can return null here, unlike the base
     * class's FREE.
     */
    private Price price;
    private boolean displayPrice;

    public Playlist(GdxMap<String, Object> data){
        // Fields are filled from data at construction, and the same load method is reused for
        // later updates.
        load(data);
    }

    public WorldAppearance getAppearance() {
        return appearance;
    }

    @Override
    public String onDone(){
        return imageUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (!ObjectUtils.equal(this.description, description)) {
            this.description = description;
            listeners.onDescriptionChanged(this, description);
        }
    }

    @Override
    public int getDifficultyIndex() {
        return difficultyIndex;
    }

    public void setDifficultyIndex(int difficultyIndex) {
        if (this.difficultyIndex != difficultyIndex) {
            this.difficultyIndex = difficultyIndex;
            listeners.onDifficultyChanged(this, this.difficultyIndex);
        }
    }

    @Override
    public Array<PlaylistEntry> getEntries() {
        // Returns a new array on every call; it is empty when entries were never set.
        return entries == null ? new Array<PlaylistEntry>() : new Array<>(entries);
    }

    public void setEntries(Array<PlaylistEntry> entries) {
        // checkNotNull runs before the comparison, so a null array throws; an equal array fires no
        // event.
        if (!ObjectUtils.equal(this.entries, Preconditions.checkNotNull(entries))) {
            // Stores a copy, so later edits to the caller's array don't change the playlist or go
            // unannounced.
            this.entries = new Array<>(entries);
            listeners.onEntriesChanged(this, this.entries);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (!ObjectUtils.equal(this.name, name)) {
            this.name = name;
            listeners.onNameChanged(this, name);
        }
    }

    @Override
    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        if (!ObjectUtils.equal(this.price, Preconditions.checkNotNull(price))) {
            this.price = price;
            listeners.onPriceChanged(this, price);
        }
    }

    private void applyRecommendedPlaces(final GdxMap<String, Object> recommendedMap) {
        final RecommendedPlaces places = RecommendedPlaces.fromMap(recommendedMap);
        // Places rebuilt from the map replace the stored ones and are announced only when equalAll
        // finds a difference.
        if (!ObjectUtils.equalAll(this.recommendedPlaces, places, new Object[0])) {
            this.recommendedPlaces = places;
            listeners.onRecommendedChanged(this, places);
        }
    }

    @Override
    public String toString() {
        return "Playlist{" +
            "appearance=" + appearance +
            ", entries=" + entries +
            ", name='" + name + '\'' +
            ", price=" + price +
            ", recommendedPlaces=" + recommendedPlaces +
            '}';
    }

    public void load(GdxMap<String,Object> data) {
        // Each song map is cut down to its song, event_id and interaction keys before becoming a
        // PlaylistEntry; other keys are dropped. A missing songs key leaves the current entries
        // untouched.
        if (data.a("songs")) {
            setEntries(CollectionUtils.transform(
                CollectionUtils.transform(data.h("songs"),
                    (GdxMap<String, Object> data1) -> ObjectMap.<String, Object>a(
                        "song", data1.g("song"),
                        "event_id", data1.i("event_id"),
                        "interaction", data1.g("interaction")
                    ))
                , PlaylistEntry::new));
        }
        if (data.a("price")) {
            setPrice(Price.fromMap(data.g("price")));
        }
        // Read on every load whether or not the key is present, and never announced to listeners.
        this.displayPrice = data.c("display_price");
        if (data.a("appearance")) {
            // Appearance is updated in place without a listener event.
            this.appearance.load(data.g("appearance"));
        }
        if (data.a("name")) {
            setName(data.i("name"));
        }
        if (data.a("description")) {
            setDescription(data.i("description"));
        }
        // Difficulty and recommended places are read on every load, unlike name and description,
        // which keep their old values when their keys are absent.
        setDifficultyIndex(data.e("difficulty_index"));
        applyRecommendedPlaces(data.g("recommended"));
    }

    public boolean isPlayable() {
        return true;
    }
}
