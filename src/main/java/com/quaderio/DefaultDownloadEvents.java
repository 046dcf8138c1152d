package com.quaderio;

import com.badlogic.gdx.Gdx;

/**
 * The file source used until a downloading one is configured: serves the files that are already
 * on local storage and downloads nothing.
 */
public class DefaultDownloadEvents implements DownloadEvents {
    private BundleDownloader listener;

    @Override
    public void getFile(String path, boolean throwOnError, FileCallback completion) {
        FileHandle handle = Gdx.files.local(path);
        if (handle.exists()) {
            completion.onComplete(new FileResourceProvider(handle, path));
        } else {
            // Not a file that this source holds: the callback gets null rather than an error.
            completion.onComplete(null);
        }
    }

    @Override
    public void setListener(BundleDownloader listener) {
        this.listener = listener;
    }

    @Override
    public void dispose() {
        listener = null;
    }
}
