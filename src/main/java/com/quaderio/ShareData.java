package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Contains data related to media sharing on supported platforms: a text and an image.
 */
public class ShareData {
    public String text;
    public Pixmap image;

    @Override
    public String toString() {
        // Example output: <ShareData text="hi" image="null"/> when no image is set.
        return String.format("<ShareData text=\"%s\" image=\"%s\"/>", text, image);
    }
}
