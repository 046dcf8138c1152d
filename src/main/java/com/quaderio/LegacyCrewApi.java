/*
 * Deprecated interface extending Resettable whose only member is a nested entry type. Each entry
 * holds an id, a label and a description, plus tag and alias lists that only grow.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

@Deprecated
public interface LegacyCrewApi extends Resettable {

    class LegacyCrewEntry {
        /**
         * These lists only grow through addTag and addAlias. They are not read in the code shown.
         */
        private final Array<String> tags;
        private final Array<String> aliases;

        public final String id;
        public final String label;
        public final String description;

        public LegacyCrewEntry(String id, String label, String description) {
            tags = new Array<>();
            aliases = new Array<>();
            this.id = id;
            this.label = label;
            this.description = description;
        }

        public void addTag(String tag) {
            tags.add(tag);
        }

        public void addAlias(String alias) {
            aliases.add(alias);
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses only the id, so entries with the same id but different labels, tags or
            // aliases are equal.
            if (o instanceof LegacyCrewEntry) {
                return ((LegacyCrewEntry) o).id.equals(id);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing only the id. A null id throws NullPointerException here.
            return id.hashCode();
        }
    }

}
