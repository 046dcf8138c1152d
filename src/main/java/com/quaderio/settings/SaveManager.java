/*
 * Stores Serializable values under string keys in a bundle backed by named storage that uses an
 * object serializer. Callers get a SaveObject per class, which prefixes every name with that
 * class's name. Each save puts the value in the store, marks it dirty and posts a runnable to the
 * app thread. Several saves made before that runnable runs lead to one flush, executed through the
 * overlay cache under the "data" name.
 */
package com.quaderio.settings;

import com.quaderio.App;
import com.quaderio.BundleManager;
import com.quaderio.NamedStorage;
import com.quaderio.Disposable;
import com.badlogic.gdx.Gdx;
import com.quaderio.ObjectSerializer;
import com.quaderio.Prefs;

import java.io.Serializable;

/**
 * Stores serializable app data and schedules saving it
 */
public class SaveManager implements Disposable {
    private final BundleManager store;
    private boolean dirty;
    /**
     * One namespace serves as both the bundle key and the storage name.
     */
    private static final Prefs.PrefsNamespace appDataKey = new Prefs.PrefsNamespace("appData");

    public class SaveObject implements Serializable {
        private static final long serialVersionUID = 4063524282642647064L;
        /**
         * The class whose fully qualified name prefixes every key this object uses.
         */
        Class<?> clazz;

        public SaveObject(Class<?> clazz) {
            this.clazz = clazz;
        }

        public <T extends Serializable> T load(Class<T> clazz, String name, T def) {
            // Builds the prefixed key, then uses the outer manager's load, which returns def when
            // nothing is stored.
            return SaveManager.this.<T>load(clazz, key(name), def);
        }

        public <T extends Serializable> void save(Class<T> clazz, String name, T data) {
            SaveManager.this.<T>save(clazz, key(name), data);
        }

        private String key(String name) {
            // For example, class com.example.Foo and name "score" give the key
            // "com.example.Foo_score".
            return clazz.getName() + "_" + name;
        }
    }

    public SaveManager() {
        store = new BundleManager(appDataKey, new NamedStorage(appDataKey.name, new ObjectSerializer()));
    }

    public SaveObject objectFor(Class<?> clazz) {
        return new SaveObject(clazz);
    }

    private <T extends Serializable> T load(Class<T> clazz, String name, T def) {
        T ret = (T) store.load(name);
        // A stored null looks the same as a missing key, and both yield def.
        if (ret == null)
            ret = def;
        return ret;
    }

    private void scheduleSave() {
        // Set before posting, so each posted runnable sees the latest state.
        dirty = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The first posted runnable clears dirty and flushes; runnables posted by earlier
                // saves in the same batch then find it false and skip.
                if (dirty) {
                    dirty = false;
                    App.getOverlayCache().execute("data", new Runnable() {
                        @Override
                        public void run() {
                            store.flush();
                        }
                    });
                }
            }
        });
    }

    private <T extends Serializable> void save(Class<T> clazz, String name, T data) {
        // The value is in the store at once; only writing it to storage is deferred.
        store.put(name, data);
        scheduleSave();
    }

    @Override
    public void dispose() {
        // Nothing to do
    }
}
