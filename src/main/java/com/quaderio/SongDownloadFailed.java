/*
 * Event for a DownloadFile whose download failed; equals and hashCode go through the file, so
 * events for files with equal fields are interchangeable.
 */
package com.quaderio;

public class SongDownloadFailed extends Event {
    public final DownloadFile file;

    public SongDownloadFailed(DownloadFile file) {
        this.file = Preconditions.checkNotNull(file);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SongDownloadFailed) {
            return ((SongDownloadFailed)o).file.equals(file);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
