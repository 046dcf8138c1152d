package com.quaderio;

/**
 * TaggedKeyValue is a KeyValue with an added tag field.
 **/
public class TaggedKeyValue extends KeyValue {
    /**
     * Extra label kept next to the key and value; it may be null.
     */
    public String tag;

    public TaggedKeyValue(String key, String value, String tag) {
        super(key, value);
        this.tag = tag;
    }


}
