// Stands in for the engine's pixmap writer: writes a pixmap's RGBA8888 pixels to a file as a PNG image.
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class ImageFiles {
    private ImageFiles() {
    }

    public static void write(FileHandle file, Pixmap pixmap) throws IOException {
        BufferedImage image = new BufferedImage(pixmap.getWidth(), pixmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < pixmap.getHeight(); y++) {
            for (int x = 0; x < pixmap.getWidth(); x++) {
                int rgba = pixmap.a(x, y);
                image.setRGB(x, y, (rgba >>> 8) | (rgba << 24));
            }
        }
        try (OutputStream out = file.write(false)) {
            ImageIO.write(image, "png", out);
        }
    }
}
