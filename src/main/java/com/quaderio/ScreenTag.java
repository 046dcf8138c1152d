/*
 * Declares no members; implementing it adds no methods to a type.
 */
package com.quaderio;

public interface ScreenTag {}
