/*
 * Base playlist whose default getters report no name, no description, an unspecified difficulty, a
 * fresh empty entry list and a free price, so subclasses override only what they actually hold.
 * execute turns one chosen entry into an interaction request posted on the app's event bus. Before
 * posting, it copies the playlist's difficulty into the interaction's data map when both are
 * present. Listener fan-out comes from ListenerProxy.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.player.items.Price;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.world.playlists.PlaylistEntry;

public abstract class BasePlaylist extends ListenerProxy<PlaylistListener>{
    /**
     * Sentinel -1 meaning no difficulty; execute skips the difficulty_index write whenever
     * getDifficultyIndex returns it.
     */
    static int UNSPECIFIED_DIFFICULTY = -1;

    public String getName() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public int getDifficultyIndex() {
        return UNSPECIFIED_DIFFICULTY;
    }

    public Array<PlaylistEntry> getEntries() {
        return new Array<>();
    }

    public Price getPrice() {
        return Price.FREE;
    }

    public void execute(App app, PlaylistEntry entry){
        final Interaction action = entry.getInteraction();
        if (action != null) {
            Log.logI("Executing %s", entry);
            int difficultyIndex = getDifficultyIndex();
            // metaData is null when the interaction carries no map; the check below then skips the
            // difficulty write, but the request is still posted.
            final ObjectMap<String, Object> metaData = action.map != null ? action.map.g("data") : null;
            if (metaData != null && difficultyIndex != UNSPECIFIED_DIFFICULTY) {
                // Pass the chosen difficulty along with the interaction data
                metaData.a("difficulty_index", difficultyIndex);
            }
            app.getEvents().post(new InteractionRequest(null, new InteractionList(action)));
        } else {
            // An entry without an interaction posts nothing and is only reported as a non-fatal
            // error.
            AppUtils.logNonFatal(new IllegalStateException(String.format("Nothing to execute for %s", entry)));
        }
    }

    public String onDone(){
        return null;
    }
}
