/*
 * Extends the dance event data with a challenge ladder and a difficulty index, all Serializable.
 * The nested AnnotatedDataObject classes bind serialized keys to fields through SerializedField: a
 * ladder holds an active index, its challenge elements, a title and popup text and title; each
 * element holds a list of types, and each type a description and an icon.
 */
package com.quaderio.ui.engage.screens.challenge;

import com.badlogic.gdx.utils.Array;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.ui.engage.screens.battle.api.DanceSlideupEvent;

import java.io.Serializable;

public class DanceChallenge extends DanceSlideupEvent implements Serializable {
    public static class DanceChallengeElement extends AnnotatedDataObject<Object> implements Serializable {
        @AnnotatedDataObject.SerializedField(name = "types")
        public Array<ChallengeTypes> types;
    }

    public static class ChallengeLadder extends AnnotatedDataObject<Object> implements Serializable {
        /**
         * The serialized key is activate_index, not the field name, so the field can be renamed
         * without changing the key it reads.
         */
        @AnnotatedDataObject.SerializedField(name = "activate_index")
        public int activeIndex;
        @AnnotatedDataObject.SerializedField(name = "challenges")
        public Array<DanceChallengeElement> challenges;
        @AnnotatedDataObject.SerializedField(name = "title")
        public String title;
        @AnnotatedDataObject.SerializedField(name = "popup_text")
        public String popupText;
        @AnnotatedDataObject.SerializedField(name = "popup_title")
        public String popupTitle;
    }

    public static class ChallengeTypes extends AnnotatedDataObject<Object> implements Serializable {
        @AnnotatedDataObject.SerializedField(name = "description")
        public String description;
        @AnnotatedDataObject.SerializedField(name = "icon")
        public String icon;
    }

    /**
     * Not annotated, unlike the nested classes' fields.
     */
    public ChallengeLadder challengeLadder;
    public int difficultyIndex;
}
