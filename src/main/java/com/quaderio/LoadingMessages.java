/*
 * Keeps the loading tips in a fixed order. If reading the string constants throws during class
 * setup, it falls back to a single "..." entry. getMessages builds a new array from that list on
 * every call.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gen.Strings;

/**
 * Returns a list of loading messages from the strings file
 */
public class LoadingMessages {
    private static String[] messages;

    static {
        try {
            messages = new String[] {
                    Strings.loadingTip5,
                    Strings.loadingTip9,
                    Strings.loadingTip8,
                    Strings.loadingTip2,
                    Strings.loadingTip1,
                    Strings.loadingTip10,
                    Strings.loadingTip7,
                    Strings.loadingTip6,
                    Strings.loadingTip3,
                    Strings.loadingTip11,
                    Strings.loadingTip4,
            };
        } catch (Throwable t) {
            messages = new String[] {
                    "..."
            };
        }
    }

    public static String[] getMessages() {
        Array<String> processed = new Array<>();
        processed.b(messages);
        // The predicate keeps only the non-null entries, so a tip whose string constant is null is
        // dropped.
        processed = processed.l().c(s -> s != null).c();
        // If every tip was null, "Loading" becomes the only message, so the caller never gets an
        // empty array.
        if (processed.size == 0) {
            processed.a("Loading");
        }
        processed.k();
        processed.j();
        return processed.a(String.class);
    }
}
