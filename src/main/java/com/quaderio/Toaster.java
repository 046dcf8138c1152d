package com.quaderio;

/** Shows a short text message over the app. */
public interface Toaster {
    void show(String text);
}
