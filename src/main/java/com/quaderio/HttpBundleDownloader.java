/*
 * Fetches one bundle to a local file and reports success as a boolean, never throwing an
 * IOException. It streams the body to the destination while feeding the same bytes to an MD5
 * digest. It returns true only for an HTTP 200 whose digest matches the expected hash.
 */
package com.quaderio;

import com.quaderio.debug.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads bundle packs over HTTP from the asset server, under the same relative path that they
 * are kept at locally ("bundles/NAME.pack"), and checks the MD5 of what arrived against the
 * expected hash.
 */
public class HttpBundleDownloader implements BundleDownloader {
    private static final Log log = new Log(HttpBundleDownloader.class);
    /**
     * Applies separately to connecting and to each read, not to the whole download.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final String baseUrl;

    public HttpBundleDownloader(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean download(String bundleName, String hash, File destination) {
        // For bundleName "songs" this is baseUrl + "/bundles/songs.pack".
        final String url = baseUrl + "/bundles/" + bundleName + ".pack";
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try {
                // Any status but 200, even another 2xx, returns false before the destination is
                // opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    log.warningFormat("Bundle download failed, HTTP %d for %s", connection.getResponseCode(), url);
                    return false;
                }
                final MessageDigest digest = Checksums.md5Digest();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    final byte[] buffer = new byte[32 * 1024];
                    int read;
                    // Each chunk goes to the digest and the file in the same order, so the hash
                    // covers exactly the bytes written.
                    while ((read = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, read);
                        out.write(buffer, 0, read);
                    }
                }
                // The match ignores case, so the expected hash may be upper or lower case hex.
                if (!Checksums.toHex(digest.digest()).equalsIgnoreCase(hash)) {
                    log.warningFormat("Bundle hash mismatch, bundleName=%s", bundleName);
                    return false;
                }
                return true;
            } finally {
                // Runs on every return after the connection opens, including both false returns.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Covers failures to open, connect, read or write the file.
            log.warningFormat("Bundle download failed, %s", e);
            return false;
        }
    }
}
