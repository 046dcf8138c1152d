package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.api.Reward;

import java.util.Iterator;

/**
 * The rewards picked up during a play, in the order they came.
 */
public class CollectedRewards implements Iterable<CollectedRewards.Entry> {
    public static class Entry {
        public final Reward reward;

        public Entry(Reward reward) {
            this.reward = reward;
        }
    }

    private final Array<Entry> entries = new Array<Entry>();

    @Override
    public Iterator<Entry> iterator() {
        return entries.iterator();
    }
}
