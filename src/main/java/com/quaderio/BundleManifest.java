package com.quaderio;

import com.quaderio.debug.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The manifest of the dynamic assets of one asset version. It names the bundles that hold the file
 * index and the patch index, and downloads bundles from the primary server, falling back to the
 * secondary one, into the bundle cache.
 */
public class BundleManifest {
    private static final Log log = new Log(BundleManifest.class);
    private static final int TIMEOUT_MILLIS = 30000;

    private final App context;
    private final String primaryUrl;
    private final String secondaryUrl;
    private final String version;

    private String fileIndexBundle;
    private String patchIndexBundle;

    public BundleManifest(App context, String primaryUrl, String secondaryUrl, String version) {
        this.context = Preconditions.checkNotNull(context);
        this.primaryUrl = Preconditions.checkNotNull(primaryUrl);
        this.secondaryUrl = secondaryUrl;
        this.version = Preconditions.checkNotNull(version);
    }

    private String manifestName() {
        return "manifest-" + version + ".json";
    }

    private BundleCache cache() {
        return context.findManager(BundleCache.class);
    }

    /**
     * True when the manifest of this version and both index bundles are in the cache.
     */
    public synchronized boolean isUpToDate() {
        if (!readCachedManifest()) {
            return false;
        }
        final BundleCache cache = cache();
        return cache.getFile(fileIndexBundle) != null && cache.getFile(patchIndexBundle) != null;
    }

    /**
     * Downloads the manifest of this version and the two index bundles it names.
     */
    public synchronized void download() throws IOException {
        final byte[] manifest = fetch(version + "/manifest.json");
        parse(new String(manifest, StandardCharsets.UTF_8));
        final BundleCache cache = cache();
        cache.put(fileIndexBundle, new ByteArrayInputStream(fetch("bundles/" + fileIndexBundle + ".bin")));
        cache.put(patchIndexBundle, new ByteArrayInputStream(fetch("bundles/" + patchIndexBundle + ".bin")));
        // The manifest is stored last, so a cached manifest always has its index bundles.
        cache.put(manifestName(), new ByteArrayInputStream(manifest));
    }

    /**
     * Downloads the bundle with the given hash and stores each of its entries in the cache under
     * "files/" and the entry's name.
     */
    public void download(ByteArrayKey bundleHash) throws IOException {
        final byte[] bundle = fetch("bundles/" + Checksums.toHex(bundleHash.getBytes()) + ".zip");
        final BundleCache cache = cache();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bundle))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!isSafeEntryName(entry.getName())) {
                    throw new IOException("Bad bundle entry " + entry.getName());
                }
                if (!entry.isDirectory()) {
                    cache.put("files/" + entry.getName(), zip);
                }
                zip.closeEntry();
            }
        }
    }

    private static boolean isSafeEntryName(String name) {
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the cached manifests of other asset versions.
     */
    public void update() {
        final BundleCache cache = cache();
        final String[] names = cache.getDirectory().list();
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.startsWith("manifest-") && !name.equals(manifestName())) {
                cache.remove(name);
            }
        }
    }

    public synchronized String getFileIndexBundle() {
        readCachedManifest();
        return fileIndexBundle;
    }

    public synchronized String getPatchIndexBundle() {
        readCachedManifest();
        return patchIndexBundle;
    }

    /**
     * One line for the debug overlay: the version and the two index bundles.
     */
    public synchronized String getSummary() {
        return "dynamic " + version + " files=" + fileIndexBundle + " patches=" + patchIndexBundle;
    }

    private boolean readCachedManifest() {
        if (fileIndexBundle != null && patchIndexBundle != null) {
            return true;
        }
        final FileHandle handle = cache().getFile(manifestName());
        if (handle == null) {
            return false;
        }
        try {
            parse(handle.readString());
            return true;
        } catch (IOException e) {
            log.warningFormat("Bad cached manifest, %s", e);
            return false;
        }
    }

    private void parse(String json) throws IOException {
        try {
            final JSONObject manifest = new JSONObject(json);
            fileIndexBundle = manifest.getString("files");
            patchIndexBundle = manifest.getString("patches");
        } catch (JSONException e) {
            throw new IOException("Bad manifest", e);
        }
    }

    private byte[] fetch(String path) throws IOException {
        try {
            return fetchFrom(primaryUrl, path);
        } catch (IOException e) {
            if (secondaryUrl == null) {
                throw e;
            }
            log.warningFormat("Primary download failed, %s", e);
            return fetchFrom(secondaryUrl, path);
        }
    }

    private static byte[] fetchFrom(String baseUrl, String path) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
