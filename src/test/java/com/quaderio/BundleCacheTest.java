/*
 * Exercises BundleCache on a temporary folder: a path counts as cached only while its stored
 * bytes' MD5 matches the one asked about, a second put replaces the bytes, and remove makes the
 * path uncached again.
 */
package com.quaderio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BundleCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedBundleCountsAsCachedOnlyWhileItsMd5Matches() throws IOException {
        final BundleCache cache = new BundleCache(folder.getRoot(), new Files());
        final byte[] v1 = "bundle v1".getBytes(StandardCharsets.UTF_8);
        final byte[] v2 = "bundle v2".getBytes(StandardCharsets.UTF_8);
        // Before any put, the path has no file and reports uncached for any checksum.
        assertNull(cache.getFile("songs/a.bundle"));
        assertFalse(cache.isCached("songs/a.bundle", Checksums.md5(v1)));

        cache.put("songs/a.bundle", new ByteArrayInputStream(v1));
        assertTrue(cache.isCached("songs/a.bundle", Checksums.md5(v1)));
        // The same path asked about with the other version's MD5 counts as uncached, so a stored
        // but outdated bundle is told apart from a current one.
        assertFalse(cache.isCached("songs/a.bundle", Checksums.md5(v2)));

        cache.put("songs/a.bundle", new ByteArrayInputStream(v2));
        assertTrue(cache.isCached("songs/a.bundle", Checksums.md5(v2)));
        assertArrayEquals(v2, cache.getFile("songs/a.bundle").readBytes());
        // The write must leave no "a.bundle.part" file beside the bundle once put returns.
        assertFalse(new java.io.File(folder.getRoot(), "songs/a.bundle.part").exists());

        assertTrue(cache.remove("songs/a.bundle"));
        assertFalse(cache.isCached("songs/a.bundle", Checksums.md5(v2)));
    }
}
