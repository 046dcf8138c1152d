package com.quaderio;

import java.io.File;

/**
 * Downloads a named bundle to a local file.
 */
public interface BundleDownloader {
    /**
     * Downloads the bundle into the destination; true when it arrived and its contents match the
     * expected hash.
     */
    boolean download(String bundleName, String hash, File destination);
}
