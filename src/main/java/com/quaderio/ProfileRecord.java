package com.quaderio;

/**
 * Base of the data objects that the database tables store and read back, one object a row.
 */
public abstract class ProfileRecord {
}
