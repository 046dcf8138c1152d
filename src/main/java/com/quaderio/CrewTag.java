package com.quaderio;

/** Holds the tag of the crew a character belongs to */
public class CrewTag extends BaseComponent<CrewTag> {
    public final String tag;

    public CrewTag(String tag) {
        this.tag = tag;
    }
}
