/*
 * Persists string-keyed ObjectMaps as Kryo-serialized files, one per key, in a kryo_storage folder
 * under the external path. load only builds a StorageKey; toMap reads the file through read and
 * write saves through save, so every read goes to disk. read, save and delete all lock on the
 * single Kryo instance, which serializes file access within one storage object. When the app
 * config is missing or storage is disabled, save and delete do nothing and read returns an empty
 * map.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Storage implemented using Kryo.
 */
public class KryoStorage extends Storage<KryoStorage.StorageKey> {
    /**
     * Also the lock for all file operations; read calls delete while holding it, which works
     * because Java monitors are reentrant.
     */
    private final Kryo kryo;

    public KryoStorage() {
        kryo = new Kryo();
        // Lets the maps hold values of classes that were never registered with Kryo.
        kryo.setRegistrationRequired(false);
    }

    @Override
    public ObjectMap<String, Object> toMap(StorageKey o) {
        return read(o);
    }

    @Override
    public void write(ObjectMap<String, Object> map, StorageKey key) {
        save(map, key);
    }

    @Override
    public StorageKey load(String key) {
        // Creates only the key object; no file is touched until toMap or write.
        return createKey(key);
    }

    public StorageKey createKey(String key) {
        // Uses qualified creation because StorageKey is an inner class tied to this storage; its
        // constructor is private, so keys come only from here.
        return this.new StorageKey(key);
    }

    /**
     * Removes the key's file; any failure is logged, not thrown.
     */
    public void delete(StorageKey key) {
        if (App.getConfig() == null || !App.getConfig().isStorageEnabled()) {
            return;
        }
        synchronized (kryo) {
            try {
                key.file().delete();
            } catch (Exception x) {
                log.error("KryoStorage failed to destroy");
            }
        }
    }

    /**
     * Overwrites the key's file: creates missing parent folders, deletes the old file, then writes
     * the whole map. Any error is logged with its message and swallowed, so callers get no signal
     * of failure.
     */
    public void save(ObjectMap<String, Object> values, StorageKey key) {
        if (App.getConfig() == null || !App.getConfig().isStorageEnabled()) {
            return;
        }

        synchronized (kryo) {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            Output output = null;
            try {
                final FileHandle file = key.file();
                file.parent().mkdirs();
                file.delete();

                fos = new FileOutputStream(file.file());
                bos = new BufferedOutputStream(fos);
                output = new Output(bos);

                kryo.writeObject(output, values);

                output.close();
                bos.close();
                fos.close();
            } catch (Exception e) {
                log.error("KryoStorage failed to flush, " + e.getMessage());
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        // Don't care
                    }
                }
            }
        }
    }

    /**
     * Returns a newly deserialized map on each call, or an empty map when the file is missing,
     * holds null, or fails to read. On a read failure the file is also deleted, so a corrupt file
     * yields an empty map and is not read again.
     */
    public ObjectMap<String, Object> read(StorageKey key) {
        if (App.getConfig() == null || !App.getConfig().isStorageEnabled()) {
            return new ObjectMap<>();
        }
        synchronized (kryo) {
            FileInputStream fis = null;
            BufferedInputStream bis;
            Input input = null;
            try {
                final FileHandle file = key.file();
                if (file.exists()) {
                    fis = new FileInputStream(file.file());
                    bis = new BufferedInputStream(fis);
                    input = new Input(bis);
                    @SuppressWarnings("unchecked")
                    ObjectMap<String, Object> results = kryo.readObject(input, ObjectMap.class);

                    input.close();
                    bis.close();
                    fis.close();

                    if (results == null) {
                        results = new ObjectMap<>();
                    }
                    return results;
                } else {
                    return new ObjectMap<>();
                }
            } catch (Exception e) {
                log.error("KryoStorage failed to read, " + e.getMessage() + " fh=" + key.file());
                Throwables.log(e);
                delete(key);
                return new ObjectMap<>();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                }

                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public class StorageKey {
        private final String name;

        private StorageKey(String key) {
            this.name = key;
        }

        /**
         * Path is the external path, then kryo_storage/, then the key name as given; a name
         * containing slashes nests folders, which save creates via mkdirs.
         */
        private FileHandle file() {
            return Gdx.d.a(App.getExternalPath() + "kryo_storage/" + name);
        }
    }
}
