package com.quaderio.vw.scripts;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Component;
import com.quaderio.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * A container for Scripts.
 */
public class Scripts extends Component.ComponentBase<Scripts> {
    private boolean changed;
    private final Array<ScriptEntry> entries = new Array<>();
    private final Map<String, Array<Script<?>>> scriptCache = new HashMap<>();

    public Scripts() {
    }

    /**
     * Creates a new container with a new script pre-added.
     */
    public Scripts(String name, Script<?> script) {
        this();
        add(name, script);
    }

    /**
     * Adds all of the scripts contained in a map.
     */
    public void addAll(ObjectMap<String, Script> map) {
        for (ObjectMap.b<String, Script> pair : map.d()) {
            add(pair.a, pair.b);
        }
    }

    /**
     * Adds a Script to this container.
     * @param name The name of the script. Null means it will always be active.
     * @param script The script.
     */
    public void add(String name, Script<?> script) {
        if (script == null) {
            throw new NullPointerException("Script must not be null");
        }
        entries.a(new ScriptEntry(name, script));
        // Cached lookups for this name would miss the new entry, so they are dropped. A null-named
        // script is active for every name, so adding one drops every cached list.
        if (name == null) {
            scriptCache.clear();
        } else {
            scriptCache.remove(name);
        }
        // Stays set until consumeChanged() is called, so several adds between two polls show up as
        // one change.
        changed = true;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Disposes every entry's script but leaves the entries and the cache in place.
        for (int i = 0, s = entries.size; i < s; i++) {
            entries.b(i).script.dispose();
        }
    }

    /**
     * A list of scripts that match a name. If the name is null then it returns all scripts that always run.
     */
    public Array<Script<?>> scriptsFor(String name) {
        // Both hits and misses are cached, and a null name is a valid key in the HashMap. The list
        // that is returned is the cached list itself, so changing it changes later results.
        Array<Script<?>> elements = scriptCache.get(name);
        if (elements == null) {
            elements = new Array<>();
            scriptCache.put(name, elements);
            if (name == null) {
                for (ScriptEntry e : entries) {
                    if (e == null) {
                        continue;
                    }
                    if (e.name == null) {
                        elements.a(e.script);
                    }
                }
            } else {
                for (ScriptEntry e : entries) {
                    if (e == null) {
                        continue;
                    }
                    // Unnamed scripts are always active, so they are included for every name as
                    // well as for the null query.
                    if (e.name == null || e.name.equals(name)) {
                        elements.a(e.script);
                    }
                }
            }
        }
        return elements;
    }

    /**
     * Returns true at most once for each batch of adds, then clears the flag.
     */
    public boolean consumeChanged() {
        if (changed) {
            changed = false;
            return true;
        }
        return false;
    }

    /**
     * A named script entry.
     */
    static class ScriptEntry {
        final String name;
        final Script<?> script;

        ScriptEntry(String name, Script<?> script) {
            super();
            if (script == null) {
                throw new NullPointerException("Script must not be null");
            }
            this.name = name;
            this.script = script;
        }
    }

    /**
     * Abstract base class for all scripts.
     */
    public static abstract class Script<T extends Script<T>> implements Disposable {
        /**
         * A list of targets for scripts. This list defines which camera scaling a script will have applied to it.
         */
        public enum CameraTarget {
            DECAL(1, 1),
            /**
             * RENDER scales both axes by 4/3, for example 300 by 225 becomes 400 by 300.
             */
            RENDER(4f / 3f, 4f / 3f),
            UI(1, 1);

            public final float scaleX;
            public final float scaleY;

            CameraTarget(float scaleX, float scaleY) {
                this.scaleX = scaleX;
                this.scaleY = scaleY;
            }
        }

        /**
         * The camera target of the script; RENDER by default.
         */
        public CameraTarget cameraTarget = CameraTarget.RENDER;

        /**
         * The type of the script.
         */
        public final Class<T> type;

        /**
         * This no-argument constructor leaves type null, unlike the public constructor, which
         * rejects null.
         */
        @SuppressWarnings("unused")
        private Script() {
            super();
            type = null;
        }

        /**
         * Creates a new Script that has a specific type.
         */
        public Script(Class<T> type) {
            super();
            if (type == null) {
                throw new NullPointerException("Type must not be null");
            }
            this.type = type;
        }

        @Override
        public void dispose() {
            // Ignored
        }
    }
}
