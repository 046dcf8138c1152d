/*
 * Resolves a bundled asset path to a resource provider by trying, in turn, a previously verified
 * local file, the bundle cache, an MD5-checked local file and finally a download through the
 * connection error manager. open normalizes the path, looks up the file's hash and entry bytes in
 * BundleIndex, and serializes the work for each hash with a semaphore from getLock. verifiedPaths
 * and failedPaths are shared across calls and threads, so later calls can skip hashing a local
 * file again. BundleIndex must have been initialized, since its lookups either wait for that or
 * require it.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class BundleFileOpener implements Disposable {
    private static final Log log = new Log(BundleFileOpener.class, false, true, true);

    private final App context;
    /**
     * These are concurrent sets because open reads them before taking any per-hash lock; after a
     * completed hash check in loadVerified, a path is added to one of them.
     */
    private final Set<String> verifiedPaths = ConcurrentHashMap.newKeySet();
    private final Set<String> failedPaths = ConcurrentHashMap.newKeySet();
    /**
     * Holds one binary semaphore per file hash, created on first use by getLock and reused by
     * later calls.
     */
    private final Map<ByteArrayKey, Semaphore> locks = new ConcurrentHashMap<>();

    public BundleFileOpener(App context) {
        this.context = Preconditions.checkNotNull(context);
    }

    public boolean isBundled(String path) {
        String normalizedPath = normalizePath(path);
        // Goes through getFileHash, so this blocks until BundleIndex.initialize has finished.
        return context.findManager(BundleIndex.class).getFileHash(normalizedPath) != null;
    }

    /**
     * Steps run in this order: verified paths skip hashing, then the bundle cache, then a verified
     * local copy (skipped for known-failed paths), and only then a download. Paths missing from the
     * index throw FileNotFoundException.
     */
    public AbstractResourceProvider open(String path, boolean allowDownload) throws IOException {
        String normalizedPath = normalizePath(path);

        if (verifiedPaths.contains(normalizedPath)) {
            // Uses the one-argument provider and runs before isBundled, so a verified path does
            // not wait on the index.
            return new FileResourceProvider(Gdx.d.d(normalizedPath));
        }

        if (!isBundled(normalizedPath)) {
            throw new FileNotFoundException(normalizedPath);
        }

        BundleIndex index = context.findManager(BundleIndex.class);
        ByteArrayKey fileHash = index.getFileHash(normalizedPath);
        if (fileHash == null) {
            throw new FileNotFoundException();
        }

        // One download/verification at a time per bundle
        Semaphore lock = getLock(fileHash);
        // Interrupts do not end the wait; the outer finally releases the permit on every exit,
        // including exceptions from the cache or the download.
        lock.acquireUninterruptibly();

        try {
            byte[] data = index.getFileEntry(normalizedPath).getBytes();
            // The cache key is derived from the index entry bytes, so two paths with the same
            // entry share one cached file.
            String entryPath = "files/" + Checksums.toHex(Checksums.md5(data));

            BundleCache store = context.findManager(BundleCache.class);

            if (store.isCached(entryPath, data)) {
                FileHandle handle = store.getFile(entryPath);
                if (handle != null) {
                    return new FileResourceProvider(handle, normalizedPath);
                } else {
                    throw new IllegalStateException();
                }
            }

            // The index entry bytes are passed as the expected MD5 of the local file.
            final AbstractResourceProvider localProvider = loadVerified(normalizedPath, data);
            if (localProvider != null) {
                return localProvider;
            }

            context.getEvents().post(new LocalMissEvent());

            try {
                return download(normalizedPath, entryPath, store, fileHash, allowDownload);
            } finally {
                // Posted in finally, so listeners see it whether the download returns or throws.
                context.getEvents().post(new DownloadEvent());
            }
        } finally {
            lock.release();
        }
    }

    private AbstractResourceProvider download(String normalizedPath, String entryPath, BundleCache store, ByteArrayKey fileHash, boolean allowDownload) {
        // Any exception inside the task, including the IllegalStateException for a missing handle
        // after the download, is caught, logged and reported through fallbackHandler.fail as
        // "DYNAMIC " plus the path; open returns whatever execute returns.
        return context.findManager(ConnectionErrorManager.class).execute(allowDownload, "DAGF", (fallbackHandler, resultCallback) -> {
            try {
                BundleManifest manifest = context.findManager(BundleManifest.class);
                manifest.download(fileHash);
                final FileHandle handle = store.getFile(entryPath);
                if (handle != null) {
                    resultCallback.complete(new FileResourceProvider(handle, normalizedPath));
                } else {
                    throw new IllegalStateException();
                }
            } catch (Exception e) {
                log.warningFormat("Failed to download bundle, %s", e);
                fallbackHandler.fail("DYNAMIC " + normalizedPath);
            }
        });
    }

    /**
     * Synchronized so that the check and the put happen together: two threads asking for the same
     * hash at once receive the same Semaphore rather than one each.
     */
    private synchronized Semaphore getLock(ByteArrayKey fileHash) {
        Semaphore lock = locks.get(fileHash);
        if (lock == null) {
            lock = new Semaphore(1);
            locks.put(fileHash, lock);
        }
        return lock;
    }

    /**
     * Returns null whenever no verified local copy exists, which sends the caller on to download.
     * Also returns null when Gdx.d is null.
     */
    private AbstractResourceProvider loadVerified(String normalizedPath, byte[] expectedMd5) {
        // A path whose local copy once failed the check is not hashed again on later calls.
        if (failedPaths.contains(normalizedPath)) {
            return null;
        }

        if (Gdx.d == null) {
            return null;
        }

        final FileHandle handle = Gdx.d.d(normalizedPath);
        if (verifiedPaths.contains(normalizedPath)) {
            return new FileResourceProvider(handle);
        }
        if (!handle.a()) {
            return null;
        }
        try (InputStream stream = handle.d()) {
            if (Checksums.matchesMd5(expectedMd5, stream)) {
                verifiedPaths.add(normalizedPath);
                return new FileResourceProvider(handle);
            } else {
                failedPaths.add(normalizedPath);
                return null;
            }
        } catch (IOException e) {
            AppUtils.logNonFatal(e);
            return null;
        }
    }

    /**
     * Collapses repeated slashes in a loop, because one replace pass can leave a pair behind:
     * "a//b///c" becomes "a/b//c" and then "a/b/c".
     */
    private String normalizePath(String path) {
        String normalizedPath = path;
        while (normalizedPath.contains("//")) {
            normalizedPath = normalizedPath.replace("//", "/");
        }
        return normalizedPath;
    }

    @Override
    public void dispose() {

    }

    public static class LocalMissEvent extends Event {}

    public static class DownloadEvent extends Event {}
}
