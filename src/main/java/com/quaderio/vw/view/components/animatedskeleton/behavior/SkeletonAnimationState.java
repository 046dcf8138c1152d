/*
 * Describes one animation state: named files, per-name hang flags, a loop flag and an optional
 * next state. fromMap builds it from a parsed value tree and rejects trees without files. putFile
 * adds files with null checks and interning, and isHanging requires the name to be among the
 * files.
 */
package com.quaderio.vw.view.components.animatedskeleton.behavior;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;

import java.io.Serializable;

public class SkeletonAnimationState implements Serializable {
    /**
     * Convenience method to convert from value tree to SkeletonAnimationState
     */
    public static SkeletonAnimationState fromMap(GdxMap<String, Object> v) {
        final SkeletonAnimationState state = new SkeletonAnimationState();
        // Values are read from the keys "loop" and "nextState"; "files" and "hangs" are optional
        // subtrees.
        state.loop = v.c("loop");
        state.nextState = v.i("nextState");
        if (v.a("files")) {
            final GdxMap<String, Object> files = v.g("files");
            for (ObjectMap.b<String, Object> entry : files.d()) {
                // Each file value is cast to String, so any other value type fails with
                // ClassCastException.
                state.files.a(entry.a, (String) entry.b);
            }
        }

        if (v.a("hangs")) {
            final GdxMap<String, Object> hangs = v.g("hangs");
            for (ObjectMap.b<String, Object> entry : hangs.d()) {
                // Hang flags may be Booleans, or strings compared against "true" with
                // ObjectUtils.equals; values of any other type are skipped.
                if (entry.b instanceof Boolean) {
                    state.hangs.a(entry.a, (Boolean) entry.b);
                } else if (entry.b instanceof String) {
                    state.hangs.a(entry.a, ObjectUtils.equals("true", entry.b));
                }
            }
        }
        // The file count is checked only after both subtrees are read, so a tree with hangs but no
        // files still throws.
        if (state.files.size == 0) {
            throw new IllegalArgumentException("Requires at least one file");
        }
        return state;
    }

    private final ObjectMap<String, String> files = new ObjectMap<>();
    private final ObjectMap<String, Boolean> hangs = new ObjectMap<>();
    private String nextState;
    private boolean loop;

    public String getFile(String name) {
        return files.b(name);
    }

    public Iterable<ObjectMap.b<String, String>> getFiles() {
        return files.d();
    }

    public String getNextState() {
        return nextState;
    }

    public void setNextState(String nextState) {
        this.nextState = nextState;
    }

    public boolean isHanging(String stateName) {
        // Names are checked against files, not hangs, so asking about a name that has only a hang
        // flag throws.
        if (!files.a(stateName)) {
            throw new IllegalArgumentException("The state does not exist! " + stateName);
        }
        return hangs.c(stateName);
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void putFile(String name, String file) {
        // Both arguments are null-checked first, then interned so that equal names and paths share
        // one String instance.
        files.a(Preconditions.checkNotNull(name).intern(), Preconditions.checkNotNull(file).intern());
    }

    @Override
    public String toString() {
        return "<SkeletonAnimationState " +
                "files=\"" + files + "\" " +
                "hangs=\"" + hangs + "\" " +
                "nextState=\"" + nextState + "\" " +
                "loop=" + loop + "/>";
    }
}
