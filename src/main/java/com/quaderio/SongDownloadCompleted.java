/*
 * Event announcing a finished download of the carried DownloadFile, compared and hashed by that
 * file alone, so two events for value-equal files are equal.
 */
package com.quaderio;

public class SongDownloadCompleted extends Event {
    public final DownloadFile file;

    public SongDownloadCompleted(DownloadFile file) {
        this.file = Preconditions.checkNotNull(file);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SongDownloadCompleted) {
            return ((SongDownloadCompleted)o).file.equals(file);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
