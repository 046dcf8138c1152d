/*
 * Empty marker type that SpawnRegistrar.register takes as its tag argument.
 */
package com.quaderio;

public interface SpinnerTag {
}
