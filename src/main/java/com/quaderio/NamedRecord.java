/*
 * Declares a name, title and description for records that expose them.
 */
package com.quaderio;

public interface NamedRecord {
    public String getName();

    public String getTitle();

    public String getDescription();
}
