/*
 * Masked actor showing the shared placeholder texture; placeholderPath ignores its id, so every
 * contact gets the same image.
 */
package com.quaderio;

/** Placeholder image for a contact. */
public class PlaceholderContactImage extends MaskedTextureActor {
    public PlaceholderContactImage(String userId, int width, int height) {
        super("ui/facebook/placeholder.png", placeholderPath(userId), width, height);
    }

    public static String placeholderPath(String id) {
        return "ui/facebook/placeholder.png";
    }
}
