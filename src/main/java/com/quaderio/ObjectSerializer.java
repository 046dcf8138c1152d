/*
 * Stores a bundle as a JSON file under "storage/json/" plus the bundle name, with the path
 * resolved by ResourceManager each time an operation runs. write creates the parent directories
 * and writes the map, toMap reads the file back into an OrderedMap, and delete removes it. Every
 * file access depends on the app config's storage switch. It is made under a lock on the json
 * field, so reads, writes and deletes through one serializer do not overlap.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;
import com.quaderio.util.Json;

import java.io.FileWriter;
import java.io.Writer;

/**
 * Serializer used to read data to / from an instance of {@link ObjectMap}.
 */
public class ObjectSerializer extends Storage<ObjectSerializer.StoragePath> {
    private final GdxJson json;

    @Deprecated
    public ObjectSerializer() {
        this(JsonWriter.OutputType.minimal);
    }

    public ObjectSerializer(final JsonWriter.OutputType type) {
        final Json json = new Json();
        json.setLenient(true);
        this.json = new GdxJson(Preconditions.notNull(type));
    }

    @Override
    public StoragePath load(final String name) {
        return new StoragePath(name);
    }

    public void delete(StoragePath path) {
        if (isEnabled()) {
            synchronized (json) {
                path.file().delete();
            }
        }
    }

    @Override
    public void write(final ObjectMap<String, Object> map, final StoragePath path) {
        if (isEnabled()) {
            synchronized (json) {
                SerializedAssetLoader.runQuietly(() -> {
                    final FileHandle file = path.file();
                    // Creates any missing parent directories so that opening the FileWriter does
                    // not fail for a new bundle path.
                    file.parent().mkdirs();
                    final Writer writer = new FileWriter(file.file());
                    json.a(map, writer);
                    writer.close();
                });
            }
        }
    }

    @Override
    public ObjectMap<String, Object> toMap(final StoragePath storagePath) {
        if (isEnabled()) {
            synchronized (json) {
                final FileHandle path = storagePath.file();
                // A missing file, like disabled storage, gives a new empty OrderedMap.
                if (path.exists()) {
                    OrderedMap map;
                    try {
                        map = json.a(OrderedMap.class, path);
                    } catch (Exception e) {
                        Log.logError("Exception loading JSON storage, assuming corrupt");
                        Throwables.report(e);
                        map = null;
                    }
                    // A read that threw or produced null counts as corrupt: the file is deleted,
                    // re-entering the lock this thread already holds, and an empty map is returned
                    // so the next write starts fresh.
                    if (map == null) {
                        delete(storagePath);
                        map = new OrderedMap();
                    }
                    return map;
                }
            }
        }
        return new OrderedMap<>();
    }

    private boolean isEnabled() {
        return App.getConfig() != null && App.getConfig().isStorageEnabled();
    }

    public class StoragePath {
        private final String name;

        private StoragePath(final String name) {
            this.name = name;
        }

        private FileHandle file() {
            return ResourceManager.resolveAsset("storage/json/" + name);
        }
    }
}
