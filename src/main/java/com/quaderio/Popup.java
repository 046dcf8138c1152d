package com.quaderio;

/**
 * Something a chat bar can open over itself, such as the emoji picker.
 */
public interface Popup {
}
