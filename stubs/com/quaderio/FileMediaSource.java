// Stand-in for ExoPlayer's extractor media source (kept under the name the game uses): it only holds the uri.
package com.quaderio;

import android.net.Uri;

public class FileMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSourceFactory dataSourceFactory;

    /**
     * Drops the extractors factory, handler and listener, which ExoPlayer uses to parse media and
     * report load errors.
     */
    public FileMediaSource(Uri uri, DataSourceFactory dataSourceFactory, ExtractorsFactory extractorsFactory,
                           Object eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void release() {
    }

    public static class Builder {
        private final DataSourceFactory dataSourceFactory;

        public Builder(DataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public FileMediaSource createMediaSource(Uri uri) {
            return new FileMediaSource(uri, dataSourceFactory, new ExtractorsFactory(), null, null);
        }
    }
}
