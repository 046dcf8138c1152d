package com.quaderio;

/**
 * Hands out the game's downloadable files, fetching their bundles when needed, and names the
 * events posted while bundles download.
 */
public interface DownloadEvents extends Disposable {
    /** Told the outcome of one file request. */
    interface FileCallback {
        /** The file's content; null when the path is not a managed file. */
        void onComplete(AbstractResourceProvider provider);

        void onError();
    }

    /** A bundle has been queued for download. */
    class BundleQueued extends Event {
        public final String bundle;

        public BundleQueued(String bundle) {
            this.bundle = bundle;
        }
    }

    /** A bundle has finished downloading. */
    class BundleCompleted extends Event {
        public final String bundle;
        public final long bytes;

        public BundleCompleted(String bundle, long bytes) {
            this.bundle = bundle;
            this.bytes = bytes;
        }
    }

    /** The download state has changed. */
    class StatusEvent extends Event {
    }

    /**
     * Hands the file to the callback, on the calling thread, once it is available.
     *
     * @param throwOnError whether a failure is an error to report rather than an expected miss
     */
    void getFile(String path, boolean throwOnError, FileCallback completion);

    void setListener(BundleDownloader listener);

    @Override
    void dispose();
}
