/*
 * Loads two binary index bundles into in-memory maps and answers lookups by asset name. initialize
 * reads the file index (name key, bundle hash, entry key) and the patch index (key to target),
 * taking each bundle from a local "bundles/" file or else from BundleCache. Names are looked up by
 * the MD5 of their bytes, computed with digests borrowed from a pool. getFileHash blocks until
 * initialize succeeds, while getFileEntry and resolveHash throw IllegalStateException if called
 * earlier; every map read and the load itself run under the object lock.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.debug.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class BundleIndex {
    private static final Log log = new Log(BundleIndex.class, false, true, true);

    private final App context;
    private BundleManifest manifest;
    private BundleCache bundleStore;

    /**
     * Declared volatile so that isInitialized, which is not synchronized, sees the value set by
     * initialize.
     */
    private volatile boolean initialized;
    /**
     * Groups name keys by the bundle hash they map to in the file index.
     */
    private final Map<ByteArrayKey, List<ByteArrayKey>> parentToChildren = new HashMap<>();
    private final Map<ByteArrayKey, ByteArrayKey> patchTargets = new HashMap<>();
    private final Map<ByteArrayKey, ByteArrayKey> nameToHash = new HashMap<>();
    private final Map<ByteArrayKey, ByteArrayKey> fileIndex = new HashMap<>();
    /**
     * Starts with no permits, so getFileHash waits; initialize releases Integer.MAX_VALUE permits
     * on success.
     */
    private final Semaphore ready = new Semaphore(0);

    /**
     * A pool is used instead of one shared MessageDigest because a digest keeps state while
     * hashing and must not be used by two threads at once; a missing MD5 algorithm surfaces as an
     * unchecked exception when a digest is created.
     */
    private final Pool<MessageDigest> digestPool = new Pool.PoolBuilder<>(() -> {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    });

    public BundleIndex(App context) {
        this.context = Preconditions.checkNotNull(context);
    }

    public ByteArrayKey getFileHash(String name) {
        // Blocks until initialize() has loaded the indexes
        ready.acquireUninterruptibly();
        synchronized (this) {
            if (!initialized) {
                throw new IllegalStateException();
            }

            return nameToHash.get(hashName(name));
        }
    }

    /**
     * Throws IOException rather than returning null when the key is absent from the patch index.
     */
    public synchronized ByteArrayKey resolveHash(ByteArrayKey fileKey) throws IOException {
        if (!initialized) {
            throw new IllegalStateException();
        }

        final ByteArrayKey entry = patchTargets.get(fileKey);
        if (entry == null) {
            throw new IOException("Cannot find " + fileKey);
        }
        return entry;
    }

    public synchronized ByteArrayKey getFileEntry(String name) throws IOException {
        if (!initialized) {
            throw new IllegalStateException();
        }

        final ByteArrayKey entry = fileIndex.get(hashName(name));
        if (entry == null) {
            throw new IOException("Cannot find " + name);
        }
        return entry;
    }

    public synchronized void initialize() throws IOException {
        if (initialized) {
            throw new IllegalStateException();
        }

        manifest = context.findManager(BundleManifest.class);
        bundleStore = context.findManager(BundleCache.class);

        // On a read error every map is emptied so that no partial load remains; initialized stays
        // false and no permits are released, so initialize can be called again.
        try {
            readFileIndex();
            readPatchIndex();
        } catch (IOException e) {
            parentToChildren.clear();
            patchTargets.clear();
            nameToHash.clear();
            fileIndex.clear();
            throw e;
        }
        initialized = true;
        ready.release(Integer.MAX_VALUE);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Falls back to BundleCache when Gdx.d is null or when the local handle fails its a() check.
     */
    private FileHandle openBundle(String md5) {
        if (Gdx.d != null) {
            String path = "bundles/" + md5 + ".bin";
            FileHandle handle = Gdx.d.d(path);
            if (handle.a()) {
                return handle;
            }
        }

        return bundleStore.getFile(md5);
    }

    private ByteArrayKey md5(ByteArrayKey content) {
        final MessageDigest digest = digestPool.c();
        // The digest is returned to the pool in finally, even if hashing throws.
        try {
            byte[] hash = digest.digest(content.getBytes());
            return new ByteArrayKey(hash);
        } finally {
            digestPool.a(digest);
        }
    }

    private ByteArrayKey hashName(String name) {
        // Uses the platform default charset, and the 16-byte MD5 matches the key width stored in
        // the index files.
        return md5(new ByteArrayKey(name.getBytes()));
    }

    // Records of two 16-byte keys, read until end of stream
    private void readPatchIndex() throws IOException {
        try (InputStream stream = openBundle(manifest.getPatchIndexBundle()).d();
             DataInputStream dataInput = new DataInputStream(stream)) {
            final byte[] tmp = new byte[16];
            // An EOFException ends the loop, including one thrown in the middle of a record, so a
            // trailing partial record is discarded.
            while (true) {
                try {
                    dataInput.readFully(tmp, 0, tmp.length);
                    final ByteArrayKey key = new ByteArrayKey(tmp);

                    dataInput.readFully(tmp, 0, tmp.length);
                    final ByteArrayKey value = new ByteArrayKey(tmp);

                    patchTargets.put(key, value);
                } catch (EOFException e) {
                    break;
                }
            }
        }
    }

    // Records of three 16-byte keys, read until end of stream
    private void readFileIndex() throws IOException {
        try (InputStream stream = openBundle(manifest.getFileIndexBundle()).d();
             DataInputStream dataInput = new DataInputStream(stream)) {
            final byte[] tmp = new byte[16];
            while (true) {
                try {
                    dataInput.readFully(tmp, 0, tmp.length);
                    final ByteArrayKey creationKey = new ByteArrayKey(tmp);

                    dataInput.readFully(tmp, 0, tmp.length);
                    final ByteArrayKey value = new ByteArrayKey(tmp);

                    dataInput.readFully(tmp, 0, tmp.length);
                    final ByteArrayKey entryKey = new ByteArrayKey(tmp);

                    // With duplicate name keys, the later record replaces the earlier one in both
                    // maps, but parentToChildren keeps the name listed under each record's hash.
                    nameToHash.put(creationKey, value);
                    fileIndex.put(creationKey, entryKey);
                    List<ByteArrayKey> list = parentToChildren.get(value);
                    if (list == null) {
                        list = new ArrayList<ByteArrayKey>();
                        parentToChildren.put(value, list);
                    }
                    list.add(creationKey);
                } catch (EOFException e) {
                    break;
                }
            }
        }
    }
}
