/*
 * Holds animation states by name as a component and builds the interned paths to animation JSON
 * files. It copies itself through copy, which both copyObject and duplicate call.
 */
package com.quaderio.vw.view.components.animatedskeleton.behavior;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Component;
import com.quaderio.CollectionUtils;
import com.quaderio.Preconditions;
import com.quaderio.util.Gender;

import java.io.Serializable;

public class SkeletonAnimationStates extends Component.ComponentBase implements Serializable {
    public static String animationGroupPath(String path, Gender gender, String type) {
        // For path "chars" and type "idle" this gives chars/animation_groups/idle.json# followed
        // by gender.value; interning lets equal paths share one instance.
        return (path + "/animation_groups/" + type + ".json#" + gender.value).intern();
    }

    public static String animationsPath(String r, Gender gender) {
        // NEUTRAL selects the unsuffixed animations.json. Any other Gender constant throws with
        // its name, and a null gender throws NullPointerException from the switch.
        return switch (gender) {
            case FEMALE -> (r + "/animations-female.json").intern();
            case MALE -> (r + "/animations-male.json").intern();
            case NEUTRAL -> (r + "/animations.json").intern();
            default -> throw new IllegalArgumentException(gender.toString());
        };
    }

    public final ObjectMap<String, SkeletonAnimationState> states = new ObjectMap<String, SkeletonAnimationState>();

    @Override
    public Object copyObject() {
        return copy();
    }

    @Override
    public Component.ComponentBase duplicate() {
        return copy();
    }

    public SkeletonAnimationStates copy() {
        final SkeletonAnimationStates states1 = new SkeletonAnimationStates();
        states1.states.a(states);
        return states1;
    }

    public SkeletonAnimationState getState(String name) {
        return states.b(name);
    }

    public Array<String> getStateNames() {
        return CollectionUtils.toArray(states.g());
    }

    public void putState(String categoryName, SkeletonAnimationState state) {
        // The name passes Preconditions.checkKey before it is used as the key.
        states.a(Preconditions.checkKey(categoryName), state);
    }
}
