package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.renderers.NoteRenderer;
import com.quaderio.vw.api.Reward;

/**
 * What the note renderer knows of one note: where its quads lie in the shared mesh and what the
 * note carries (a booster, a collectible or an event), which picks the look and the loot icon.
 */
public class NoteRenderState extends NoteRenderData {
    public final Note.NoteLayout layout;
    public NoteRenderer.LootIcon lootIcon;
    private Boosters.Booster booster;
    private CollectibleItem collectible;
    private NoteEventTracker.NoteEvent event;

    public NoteRenderState(Note.NoteLayout layout) {
        this.layout = layout;
    }

    /** Forgets what the note carries. */
    public void clear() {
        booster = null;
        collectible = null;
        event = null;
        lootIcon = null;
    }

    public Boosters.Booster getBooster() {
        return booster;
    }

    public void setBooster(Boosters.Booster booster) {
        this.booster = booster;
    }

    public CollectibleItem getCollectible() {
        return collectible;
    }

    public void setCollectible(CollectibleItem collectible) {
        this.collectible = collectible;
    }

    public NoteEventTracker.NoteEvent getEvent() {
        return event;
    }

    public void setEvent(NoteEventTracker.NoteEvent event) {
        this.event = event;
    }

    /** The loot shown over the note: the booster's, else the collectible's, else none. */
    public Reward getReward() {
        if (booster != null) {
            return booster.getReward();
        }
        if (collectible != null) {
            return collectible.getReward();
        }
        return null;
    }
}
