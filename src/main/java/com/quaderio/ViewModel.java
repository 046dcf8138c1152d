package com.quaderio;

/**
 * State of a screen that is kept in a ViewModelStore, so that it outlives the screen.
 */
public abstract class ViewModel {
}
