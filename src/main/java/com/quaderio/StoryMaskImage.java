package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.ui.drawable.MaskedDrawable;

/**
 * An image cut to the shape of a mask texture, such as a round profile picture. The callback, if
 * any, runs once the image is shown.
 */
public class StoryMaskImage extends Image {
    public StoryMaskImage(App app, String imagePath, String maskPath, Task onShown) {
        show(imagePath, maskPath, onShown);
    }

    public StoryMaskImage(GameContext context, String imagePath, String maskPath, Task onShown) {
        show(imagePath, maskPath, onShown);
    }

    private void show(String imagePath, String maskPath, Task onShown) {
        Texture image = load(imagePath);
        Texture mask = load(maskPath);
        if (image != null && mask != null) {
            a(new MaskedDrawable(new TextureRegionDrawable(image), mask));
            Task.Functions.run(onShown);
        }
    }

    /** The texture of the internal file at the path, or null when there is none. */
    private static Texture load(String path) {
        FileHandle file = path == null || Gdx.files == null ? null : Gdx.files.internal(path);
        return file != null && file.exists() ? new Texture(file) : null;
    }
}
