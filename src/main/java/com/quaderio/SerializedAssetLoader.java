/*
 * Loads a typed object from a resource, preferring a Kryo binary file and otherwise a JSON file,
 * both found through the app's resource manager. runQuietly runs an I/O action and treats a
 * full-storage error as a soft failure. The digest field is created once when the class loads.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.quaderio.app.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Loads objects from Kryo or JSON resources. */
public class SerializedAssetLoader {
    private static final MessageDigest digest;

    public interface IoAction {
        public void run() throws IOException;
    }

    static {
        try {
            // If the algorithm is unavailable, the static initializer throws and the class cannot
            // be used.
            digest = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Read a <T> from a Kryo resource, returning null if reading fails.
     */
    public static <T> T readKryo(Class<T> tClass, AbstractResourceProvider path) {
        InputStream inputStream = null;
        try {
            Kryo kryo = new Kryo();
            inputStream = path.openStream();
            Input input = new Input(inputStream);
            T t = kryo.readObject(input, tClass);
            input.close();
            inputStream.close();
            return t;
        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    // ignore
                }
            }
            Throwables.report(e);
            return null;
        }
    }

    /**
     * Load a <T> from the Kryo file (if available) or else the JSON file (if available).
     */
    public static <T> T load(Class<T> tClass, String pathNoSuffix) {
        final String jsonPath;
        final String kryoPath;
        // Either path form finds both files. "data/items.kryo" gives the JSON path "data/items",
        // and "data/items" gives the Kryo path "data/items.kryo".
        if (pathNoSuffix.endsWith(".kryo")) {
            kryoPath = pathNoSuffix;
            jsonPath = pathNoSuffix.substring(0, pathNoSuffix.length() - ".kryo".length());
        } else {
            jsonPath = pathNoSuffix;
            kryoPath = pathNoSuffix + ".kryo";
        }
        // The Kryo file wins when both files exist. A failed Kryo read does not fall back to the
        // JSON file.
        if (App.getResourceManager().exists(kryoPath)) {
            T t = readKryo(tClass, App.getResourceManager().find(kryoPath));
            return Preconditions.checkNotNull(t);
        } else if (App.getResourceManager().exists(jsonPath)) {
            final AbstractResourceProvider builderProvider = App.getResourceManager().find(jsonPath);
            // Try-with-resources closes the stream, and an IOException is rethrown unchecked.
            try (InputStream inputStream = builderProvider.openStream()) {
                return Preconditions.checkNotNull(new GdxJson()).a(tClass, inputStream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            throw new RuntimeException(String.format("Unable to locate either kryoPath or jsonPath, kryoPath='%s' jsonPath='%s'", kryoPath, jsonPath));
        }
    }

    /**
     * Returns true on success. On an IOException it reports the error, then returns false if
     * AppUtils.handleStorageFull accepts it, and otherwise rethrows it wrapped. Exceptions that
     * are not IOExceptions pass through unchanged.
     */
    public static boolean runQuietly(IoAction r) {
        try {
            r.run();
            return true;
        } catch (IOException e) {
            Throwables.report(e);
            if (AppUtils.handleStorageFull(e)) {
                return false;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

}
