package com.quaderio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the player pick an image from the gallery or take a photo, and hands back where the image is. A cancelled
 * pick hands back nothing.
 */
public class ImageHelper {
    private static final int REQUEST_GALLERY = 15101;
    private static final int REQUEST_PHOTO = 15102;

    private final Activity activity;
    private Handler handler;
    private Action.Consumer1<String> pending;

    public ImageHelper(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
    }

    /** Opens the gallery; the callback gets the URI of the chosen image, on the handler */
    public void pickFromGallery(Handler handler, Action.Consumer1<String> callback) {
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY, handler, callback);
    }

    /** Opens the camera; the callback gets the path of the photo saved as a PNG, on the handler */
    public void takePhoto(Handler handler, Action.Consumer1<String> callback) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO, handler, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_PHOTO) {
            return;
        }
        final Action.Consumer1<String> callback = pending;
        pending = null;
        if (callback == null || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final String result = requestCode == REQUEST_GALLERY ? galleryResult(data) : photoResult(data);
        if (result != null) {
            handler.post(() -> callback.accept(result));
        }
    }

    private void start(Intent intent, int requestCode, Handler handler, Action.Consumer1<String> callback) {
        this.handler = Preconditions.checkNotNull(handler);
        this.pending = callback;
        activity.startActivityForResult(intent, requestCode);
    }

    private static String galleryResult(Intent data) {
        return data.getData() != null ? data.getData().toString() : null;
    }

    private String photoResult(Intent data) {
        final Object extra = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(extra instanceof Bitmap)) {
            return null;
        }
        final File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) extra).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
