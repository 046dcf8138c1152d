/*
 * Holds the process-wide TrackLoader that turns a resource into a GameTrack, the DownloadFlag
 * asset parameter, and the abstract GameTrack contract that MusicTrack and NullTrack implement.
 * The loader field is read and written only under the class lock, so a loader set on one thread is
 * seen by getLoader on any other.
 */
package com.quaderio;

import com.quaderio.debug.Log;

import java.util.HashSet;
import java.util.Set;

public class GameTracks {
    private static TrackLoader loader;

    /**
     * Interface implemented by the sound loader.
     */
    public static interface TrackLoader extends Disposable {
        /**
         * Instantiate a new GameTrack for the data in the current resource provider.
         */
        public abstract GameTrack open(AbstractResourceProvider resource, long maxMaxDuration);
    }

    /**
     * Asset parameter read by GameTrackLoader: true resolves the asset through DownloadManager,
     * false uses the descriptor path directly. Two flags are equal when their values match.
     */
    public static class DownloadFlag {
        public final boolean value;

        public DownloadFlag(boolean value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof DownloadFlag) && ((DownloadFlag) obj).value == value;
        }
    }

    public static abstract class GameTrack implements Disposable {
        protected Task.Consumer1<Exception> error;

        private final Set<Object> holders = new HashSet<>();

        public abstract long getDuration();

        public abstract long getDelay(long time);

        /** The track's own time at the given clock time. */
        public long getTrackTime(long time) {
            // By default track time equals getDelay at that clock time; subclasses can override
            // it.
            return getDelay(time);
        }

        public abstract void update(long ts, Task c, Task done);

        /**
         * pause track play
         */
        public abstract void pause(Task afterPrepare, Task prepateFailed);

        /**
         * start track play
         */
        public abstract void play(Task afterPrepare, Task prepateFailed);

        /**
         * @return true if track is playing
         */
        public abstract boolean isPlaying();

        public abstract void seek(Task afterPrepare, Task prepateFailed);

        public abstract boolean isReady();

        public abstract void reset();

        public static class FailureResult extends Event {
            public final Exception cause;

            public FailureResult(Exception cause) {
                // The cause is passed through Preconditions.checkNotNull before it is stored.
                this.cause = Preconditions.checkNotNull(cause);
            }
        }
    }

    public static synchronized TrackLoader getLoader() {
        return loader;
    }

    public static synchronized void setLoader(TrackLoader loader) {
        Log.logI("setLoader %s", loader);
        GameTracks.loader = loader;
    }
}
