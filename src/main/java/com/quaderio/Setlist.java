package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * The dancers taken into a game, in order, with the active skill of each.
 */
public class Setlist {
    /** One dancer of the set, by idol id. */
    public static class Slot {
        private final String idolId;
        private final ActiveSkill active;

        public Slot(final String idolId, final ActiveSkill active) {
            this.idolId = idolId;
            this.active = active;
        }

        public String getIdolId() {
            return idolId;
        }

        /** The active skill, or null. */
        public ActiveSkill getActive() {
            return active;
        }

        public String getActiveId() {
            return active != null ? active.getId() : null;
        }
    }

    /** One monster of the set, by its id. */
    public static class Entry {
        private final String monsterId;

        public Entry(final String monsterId) {
            this.monsterId = monsterId;
        }

        public String getMonsterId() {
            return monsterId;
        }
    }

    private final Array<Slot> slots = new Array<>();
    private final Array<Entry> entries = new Array<>();

    public void addSlot(final Slot slot) {
        slots.add(slot);
    }

    public void addEntry(final Entry entry) {
        entries.add(entry);
    }

    public Array<Slot> getSlots() {
        return slots;
    }

    public Array<Entry> getEntries() {
        return entries;
    }
}
