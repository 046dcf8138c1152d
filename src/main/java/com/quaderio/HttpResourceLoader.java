/*
 * Turns http and https URLs into file-backed resource providers, serving a cached file when one
 * exists and otherwise downloading through a temp file. Cache names hash the standardized URL, so
 * https and mirror-host forms of one resource share a single cache entry. locate records the URL
 * in pendingUrls for the length of the call, asks findCached for a cached file, and on a miss
 * wraps executeRequest in HttpStartEvent and HttpEndEvent. executeRequest runs each attempt
 * through the connection error manager's retry loop, and requestDownload makes one GET per
 * attempt, resuming from the temp file's length when the URL allows it.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.net.http.HttpUtils;
import com.quaderio.resources.ResourceManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Loads HTTP resources. Performs a GET for the URL
 */
public class HttpResourceLoader implements ResourceLocator {
    /**
     * Static and shared by every loader; when false, locate downloads even if a cached file
     * exists.
     */
    public static boolean useCache = true;
    /**
     * When true, each response is held for a random pause before its body is read.
     */
    public static boolean slowResources;

    /**
     * URLs currently inside locate; the finally block removes each one even when the download
     * throws.
     */
    private static final ValueSet<String> pendingUrls = new ValueSet<>();
    private static final Log log = new Log(HttpResourceLoader.class, true, true, true);

    /**
     * Host prefixes that standardizeUrl rewrites onto the bucket host; they are tried in this
     * order and only the first prefix that matches is replaced.
     */
    private static final String[] cdnHosts = {
            "http://assets.gamestudio.example",
            "http://mirror-one.gamestudio.example",
            "http://bucket.gamestudio.example",
            "http://mirror-two.gamestudio.example",
    };

    public static String getCacheName(String url) {
        try {
            // Hashing the standardized form rather than the raw URL is what lets every variant of
            // one resource land on the same file name.
            final String standardizedUrl = standardizeUrl(url);
            final String hash = Checksums.toHex(Checksums.md5(standardizedUrl.getBytes("UTF-8")));
            log.verboseFormat("getCacheName url=%s standardizedUrl=%s hash=%s", url, standardizedUrl, hash);
            return hash;
        } catch (UnsupportedEncodingException exception) {
            // Java requires every platform to support UTF-8, so this wrapper is not expected to
            // run.
            throw new RuntimeException(exception);
        }
    }

    public static FileHandle loadCached(final String url) {
        // When Gdx.files is available, the handle it gives for the cache path is returned if that
        // file exists; otherwise ResourceManager resolves the same relative path.
        final String cacheName = getCacheName(url);
        if (Gdx.files != null) {
            final FileHandle internalCacheHandle = Gdx.files.d("httpcache/" + cacheName);
            if (internalCacheHandle.exists()) {
                return internalCacheHandle;
            }
        }
        return ResourceManager.resolveAsset("httpcache/" + cacheName);
    }

    /**
     * For a URL ending in "/a/b.png" this gives "httpcache/" plus the hash plus ".png"; without
     * the extension it is the bare hashed name.
     */
    public static String getCachePath(String url, boolean withExtension) {
        if (withExtension) {
            final String extension = getExtension(url);
            return "httpcache/" + getCacheName(url) + "." + extension;
        }
        return "httpcache/" + getCacheName(url);
    }

    /**
     * Maps https onto http and every known CDN host onto the canonical bucket host.
     */
    public static final String standardizeUrl(String url) {
        if (url.startsWith("https://")) {
            // "https" has five characters, so substring(5) keeps "://…" and prefixing "http"
            // yields the same address over http.
            url = "http" + url.substring(5);
        }
        for (String host : cdnHosts) {
            if (url.startsWith(host)) {
                return "http://bucket.gamestudio.example" + url.substring(host.length());
            }
        }
        return url;
    }

    public static String getExtension(String url) {
        // Returns the text after the last dot, so a trailing query stays attached ("b.png?v=2"
        // gives "png?v=2"); with no dot, lastIndexOf gives -1 and the whole URL comes back.
        return url.substring(url.lastIndexOf('.') + 1);
    }

    private static FileHandle getTempFile(String url, FileHandle cached) {
        // The temp file is named after the cached file when there is one, otherwise after the
        // URL's cache name, so one URL's partial download always lands in the same place.
        return (cached == null) ? ResourceManager.resolveAsset("httpcache/temp/" + HttpResourceLoader.getCacheName(url)) : ResourceManager.resolveAsset("httpcache/temp/" + cached.name());
    }

    private static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    @Override
    public boolean exists(String url) {
        // Only checks the scheme; it does not look at the cache or the network.
        return isHttpUrl(url);
    }

    @Override
    public ResourceManager.ResourceLocationFilter getFilter() {
        return ResourceManager.ResourceLocationFilter.EXTERNAL;
    }

    @Override
    public AbstractResourceProvider locate(String url, ResourceManager.ResourceFailureAction resourceFailureAction) {
        // Other schemes are not handled here and get null.
        if (!isHttpUrl(url)) {
            return null;
        }
        pendingUrls.add(url);
        try {
            final ObjectUtils.Promise<AbstractResourceProvider> provider = new ObjectUtils.Promise<>();

            final FileHandle cached = findCached(url);
            // A cached file is used only when useCache is on and the file actually exists on disk.
            if (useCache && cached != null && cached.exists()) {
                return new FileResourceProvider(cached);
            } else {
                // The start and end events are posted only around network fetches, never for cache
                // hits, and the finally block makes sure an end event follows every start event.
                App.getEventBus().post(new HttpStartEvent());
                try {
                    executeRequest(url, provider, cached, resourceFailureAction.displayOverlay);
                    // The result is whatever the promise holds at the moment executeRequest
                    // returns; it stays null if no attempt completed it.
                    return provider.value;
                } finally {
                    App.getEventBus().post(new HttpEndEvent());
                }
            }
        } finally {
            pendingUrls.remove(url);
        }
    }

    @Override
    public void invalidate(String url) {
        log.verboseFormat("Releasing %s", url);
        deleteCached(url);
    }

    @Override
    public void clear() {
    }

    /**
     * Synchronized on the loader instance, so cache lookups from different threads on the same
     * loader run one at a time.
     */
    synchronized FileHandle findCached(final String url) {
        return loadCached(url);
    }

    private void deleteCached(final String url) {
        final FileHandle fileHandle = findCached(url);
        // libGDX Internal files are read-only, so only files of other types are deleted, together
        // with their temp file, which makes the next download start from zero instead of resuming
        // stale bytes.
        if (fileHandle != null && fileHandle.type() != Files.FileType.Internal) {
            log.verboseFormat("Deleting %s", fileHandle);
            fileHandle.delete();
            final FileHandle tempFileHandle = getTempFile(url, fileHandle);
            log.verboseFormat("Deleting tempFileHandle %s", tempFileHandle);
            tempFileHandle.delete();
        }
    }

    /**
     * Performs a single GET into the temp file and returns true only if the promise was completed
     * before HttpUtils.execute returned. A response-handling error or a failure leaves it false,
     * so executeRequest can report the attempt as failed.
     */
    private boolean requestDownload(String url, final ObjectUtils.Promise<AbstractResourceProvider> provider, final FileHandle cached) {
        log.verbose("Not paused, requesting");
        boolean complete = false;
        final FileHandle tempFile = getTempFile(url, cached);
        final boolean tempFileExists = tempFile.exists();
        log.verboseFormat("tempFile=%s", tempFile);
        final long currentLength;
        // An existing temp file's length is the resume point; a missing one gets its parent
        // directories created and starts at 0.
        if (tempFileExists) {
            currentLength = tempFile.length();
            log.verboseFormat("tempFile exists, length=%d", currentLength);
        } else {
            log.verbose("tempFile does not exist");
            final FileHandle output = tempFile.parent();
            output.mkdirs();
            currentLength = 0;
        }
        log.verbose("Building HTTP request");
        final HttpTypes.HttpRequest request = new HttpTypes.HttpRequest("GET");
        request.setUrl(url);
        // Resume a partial download from where the temp file ends; the image CDN takes no range,
        // so its downloads start over
        final boolean resumable = !url.contains("/api/images/cdn/");
        if (resumable) {
            // With a 4096-byte temp file the header reads "bytes=4096-", asking only for the bytes
            // after what is already on disk.
            request.setHeader("Range", String.format("bytes=%d-", currentLength));
        }
        request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36");
        request.setTimeout(10000);
        try {
            HttpUtils.execute(request, new HttpTypes.HttpListener() {
                @Override
                public void onResponse(HttpTypes.HttpResponse response) {
                    if (slowResources) {
                        log.verbose("Slowing HTTP resources");
                        ThreadUtils.sleep(MathUtil.randomBetween(1500, 4000));
                    }
                    final long contentLength = response.getContentLength();
                    log.verboseFormat("Response obtained, length=%d", contentLength);
                    try {
                        log.verboseFormat("Downloading to temp file at %s", tempFile);
                        try (final InputStream inputStream = response.getResultAsStream();
                                final FileOutputStream outputStream = new FileOutputStream(tempFile.file(), tempFileExists && resumable)) {
                            StreamUtils.copyStream(inputStream, outputStream);
                            log.verbose("Temp file written, complete");
                        }
                        log.verbose("Successfully wrote temp file");
                        // With no cached file the temp file itself becomes the resource; otherwise
                        // the old cache file is deleted and the temp file is moved into its place.
                        if (cached == null) {
                            log.verbose("No cached file exists, using temp file as provider");
                            provider.complete(new FileResourceProvider(tempFile));
                        } else {
                            log.verbose("Deleting cached file");
                            cached.delete();
                            log.verbose("Spawning parent");
                            final FileHandle output = cached.parent();
                            output.mkdirs();
                            log.verbose("Moving from temp to cache");
                            tempFile.file().renameTo(cached.file());
                            log.verbose("File moved to " + cached.file());
                            provider.complete(new FileResourceProvider(cached));
                        }
                    } catch (Exception e) {
                        Throwables.report(e);
                        log.verbose("Exception handling response, %s", e.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (t instanceof HttpUtils.HttpException) {
                        log.verbose("Received HttpException");
                        final HttpUtils.HttpException he = (HttpUtils.HttpException) t;
                        // HTTP 416 means the requested range could not be satisfied, so the temp
                        // file's length no longer fits the resource; deleting it makes the next
                        // attempt request from byte 0.
                        if (he.responseCode == 416) {
                            log.verbose("The range is bad; our temp file must be corrupt, deleting");
                            tempFile.delete();
                        }
                    }
                    Throwables.report(t);
                    log.verbose("Failed");
                    throw new RuntimeException(t);
                }
            });
            if (provider.value != null) {
                complete = true;
                log.verbose("Provider exists, escaping");
            }
        } catch (RuntimeException e) {
            Throwables.report(e);
            log.verbose("Excepting making request %s", e.getMessage());
            deleteCached(url);
            log.verbose("Returning for retry");
        }
        log.verboseFormat("complete=%b", complete);
        return complete;
    }

    /**
     * Each retry attempt calls requestDownload again with the same promise and cached handle;
     * success and failure are reported back to the retry manager, and displayOverlay is passed
     * through from the failure action.
     */
    private void executeRequest(final String url, final ObjectUtils.Promise<AbstractResourceProvider> provider, final FileHandle cached, final boolean displayOverlay) {
        log.verbose("Execute...");
        App.getManager(ConnectionErrorManager.class).runWithRetry(displayOverlay, "HRLE", (onError, onRetry) -> {
            log.verbose("Attempt");
            if (requestDownload(url, provider, cached)) {
                log.verbose("Successful");
                onRetry.succeed(null);
            } else {
                log.verbose("failed");
                onError.fail("HTTP " + url);
            }
        });
    }

    /**
     * Posted by locate just before a network fetch begins.
     */
    public static class HttpStartEvent extends Event {
    }

    /**
     * Posted by locate after a network fetch finishes, whether it succeeded or threw.
     */
    public static class HttpEndEvent extends Event {
    }
}
