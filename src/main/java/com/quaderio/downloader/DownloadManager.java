/*
 * Downloads a set of files one at a time on a single background thread, resuming partial files
 * with HTTP Range requests and checking each finished file by CRC. add registers a file and marks
 * it complete when a predownloaded resource or a valid cached file already exists; otherwise it
 * queues the file as paused. The thread launched by start takes the queue head and calls
 * resumeDownload repeatedly until a cycle succeeds. prioritize, remove, setEnabled, app pause and
 * resume, screen and network changes stop the current read through the shared volatile interrupted
 * flag. Per-id state and progress live in two synchronized maps, guarded together with the file
 * list, file set and inProgress by a read/write lock, and state changes post events. start must
 * run first, since add, getFile, getFiles, getProgress, getState and prioritize throw while not
 * running.
 */
package com.quaderio.downloader;

import com.badlogic.gdx.utils.SnapshotArray;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.AnnotationUtils;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Checksums;
import com.quaderio.Preconditions;
import com.quaderio.Disposable;
import com.quaderio.DownloadFile;
import com.quaderio.DownloadsDisabled;
import com.quaderio.DownloadsEnabled;
import com.quaderio.Event;
import com.quaderio.FileCache;
import com.quaderio.FileHandle;
import com.quaderio.HttpTypes;
import com.quaderio.ResourceFiles;
import com.quaderio.ScreenManager;
import com.quaderio.SongDownloadCancelled;
import com.quaderio.SongDownloadCompleted;
import com.quaderio.SongDownloadConnecting;
import com.quaderio.SongDownloadFailed;
import com.quaderio.SongDownloadRetrying;
import com.quaderio.SongDownloadStarted;
import com.quaderio.StreamUtils;
import com.quaderio.Tagged;
import com.quaderio.app.AppUtils;
import com.quaderio.app.net.NetworkManager;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadManager implements Disposable {
    /**
     * Called from notifyProgress with progress as the fraction of the file's length now on disk,
     * from 0 up to 1.
     */
    public interface ProgressListener {
        void onProgress(DownloadFile downloadFile, float progress);
    }

    /**
     * UNKNOWN is never stored; getState returns it only for ids that have no state entry.
     */
    public enum DownloadState {
        COMPLETE,
        CONNECTING,
        DOWNLOADING,
        PAUSED,
        RETRYING,
        UNKNOWN
    }

    private static final Log LOG = new Log(DownloadManager.class);
    private final App app;
    /**
     * The file the download thread is working on. prioritize and remove set it to null to make the
     * thread's inner loop give up on that file.
     */
    private DownloadFile inProgress;
    /**
     * Set only by start, so a second call to start throws.
     */
    private volatile boolean started;
    /**
     * Set by the download thread itself and cleared by dispose; each loop and read checks it to
     * stop.
     */
    private volatile boolean running;
    private volatile boolean wifiOnly;
    /**
     * Raised from other threads to end the current read early; resumeDownload clears it at the
     * start of every cycle.
     */
    private volatile boolean interrupted;
    private volatile boolean appDisabled;
    private NetworkManager networkManager;
    /**
     * Earliest time in milliseconds at which the next throttled progress notification may go out.
     */
    private long lastProgressTime;
    private Thread thread;
    private final List<DownloadFile> files = new ArrayList<>();
    /**
     * Fraction done per file id. A missing entry during a read tells updateFileProgress the file
     * was removed.
     */
    private final Map<String, Float> progressByPath = Collections.synchronizedMap(new HashMap<>());
    /**
     * Files waiting for the thread; the head is taken next, and prioritize pushes files to the
     * front.
     */
    private final LinkedBlockingDeque<DownloadFile> queue = new LinkedBlockingDeque<>();
    /**
     * Deduplicates add by DownloadFile equality and decides whether setState may touch a file;
     * files keeps insertion order for getFiles and the totals.
     */
    private final Set<DownloadFile> fileSet = new HashSet<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Log log = new Log(getClass());
    /**
     * begin and end in notifyProgress let listeners be added or removed while a notification is in
     * progress.
     */
    private final SnapshotArray<ProgressListener> listeners = new SnapshotArray<>();
    /**
     * Holds no permits until the download thread releases one after setting running, so start
     * returns only once running is true.
     */
    private final Semaphore startedSignal = new Semaphore(0);
    private final Map<String, DownloadState> stateByPath = Collections.synchronizedMap(new HashMap<>());
    /**
     * enabled and screensEnabled are two of the gates waitForConnection waits on before each
     * cycle.
     */
    private volatile boolean enabled = true;
    private volatile boolean screensEnabled = true;

    public static class DownloadStartEvent extends Event {
    }

    public static class DownloadEndEvent extends Event {
    }

    public DownloadManager(App app) {
        this.app = Preconditions.copy(app);
    }

    /**
     * For example, id abc maps to predownload/abc, the resource path checked before the cache.
     */
    private static String predownloadPath(String id) {
        return "predownload/" + id;
    }

    /**
     * Requires running. A file already in the set is ignored and posts no event. A new file
     * becomes COMPLETE with progress 1 when a predownloaded resource exists or its cached copy
     * passes the CRC check; otherwise it is queued with progress 0 as PAUSED.
     */
    public void add(DownloadFile downloadFile) {
        if (!this.running) {
            throw new IllegalStateException();
        }
        LOG.verboseFormat("DownloadManager#add file=%s", downloadFile);
        boolean added = false;
        this.lock.writeLock().lock();
        try {
            if (this.fileSet.add(downloadFile)) {
                LOG.verbose("DownloadFile added");
                this.files.add(downloadFile);
                String predownloadPath = predownloadPath(downloadFile.id);
                LOG.verboseFormat("predownloadPath='%s'", predownloadPath);
                if (this.app.findManager(ResourceManager.class).exists(predownloadPath)) {
                    LOG.verbose("ResourceManager has this file, adding as complete");
                    this.progressByPath.put(downloadFile.id, Float.valueOf(1.0f));
                    // insert is true here because this call creates the state entry; later
                    // setState calls with insert false only update it.
                    setState(downloadFile, DownloadState.COMPLETE, true);
                } else {
                    LOG.verbose("ResourceManager could not locate this file");
                    if (isValid(downloadFile)) {
                        LOG.verbose("The file is valid");
                        this.progressByPath.put(downloadFile.id, Float.valueOf(1.0f));
                        setState(downloadFile, DownloadState.COMPLETE, true);
                    } else {
                        LOG.verbose("The file is not valid, adding to the list");
                        // The thread may take this file at once, but it cannot set inProgress
                        // until this write lock is released, so the PAUSED entry is in place
                        // first.
                        this.queue.add(downloadFile);
                        this.progressByPath.put(downloadFile.id, Float.valueOf(0.0f));
                        setState(downloadFile, DownloadState.PAUSED, true);
                    }
                }
                added = true;
            } else {
                LOG.verbose("The DownloadFile is unchanged");
            }
        } finally {
            this.lock.writeLock().unlock();
        }
        // Posted outside the lock for every newly added file, including ones already complete.
        if (added) {
            this.app.getEvents().post(new SongDownloadStarted(downloadFile));
        }
    }

    /**
     * Listeners are compared by identity, and adding the same instance twice throws.
     */
    public void addListener(ProgressListener progressListener) {
        if (this.listeners.contains(progressListener, true)) {
            throw new IllegalStateException();
        }
        this.listeners.add(progressListener);
    }

    @Override
    public void dispose() {
        this.running = false;
        this.app.getEvents().unsubscribe(this);
        this.thread.interrupt();
    }

    /**
     * Returns null unless the file's state is COMPLETE, so a partially written file is never
     * handed out.
     */
    public FileHandle getFile(String id) {
        if (!this.running) {
            throw new IllegalStateException();
        }
        this.lock.readLock().lock();
        try {
            return this.stateByPath.get(id) == DownloadState.COMPLETE ? getOutputFile(id) : null;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Estimates the bytes done as the sum of progress times length. For example, files of 1000 and
     * 500 bytes at 0.25 and 1.0 give 250 + 500 = 750.
     */
    public long getTotalProgress() {
        List<DownloadFile> list = this.files;
        if (list == null) {
            return 0L;
        }
        long total = 0;
        // The loop walks the files under the read lock and skips any file without a progress
        // entry.
        this.lock.readLock().lock();
        try {
            for (DownloadFile downloadFile : this.files) {
                Float progress = this.progressByPath.get(downloadFile.id);
                if (progress != null) {
                    total += Math.round(progress.floatValue() * ((float) downloadFile.length));
                }
            }
        } finally {
            this.lock.readLock().unlock();
        }
        return total;
    }

    /**
     * Returns a copy so callers can iterate without holding the lock while the download thread
     * changes the list.
     */
    public List<DownloadFile> getFiles() {
        if (!this.running) {
            throw new IllegalStateException();
        }
        this.lock.readLock().lock();
        try {
            return new ArrayList<>(this.files);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Reads the synchronized map without the read lock; ids with no entry report 0.
     */
    public float getProgress(String id) {
        if (!this.running) {
            throw new IllegalStateException();
        }
        if (this.progressByPath.containsKey(id)) {
            return this.progressByPath.get(id).floatValue();
        }
        return 0.0f;
    }

    public DownloadState getState(String id) {
        if (!this.running) {
            throw new IllegalStateException();
        }
        this.lock.readLock().lock();
        try {
            return this.stateByPath.containsKey(Preconditions.copy(id)) ? this.stateByPath.get(id) : DownloadState.UNKNOWN;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Sums the declared lengths without taking the lock; getTotalProgress is measured against this
     * value.
     */
    public long getTotalSize() {
        List<DownloadFile> list = this.files;
        if (list == null) {
            return 0L;
        }
        long total = 0;
        for (DownloadFile downloadFile : list) {
            total += downloadFile.length;
        }
        return total;
    }

    /**
     * For example, with 1000 and 500 byte files at progress 1.0 and 0.5, 1250 < 1500 gives true.
     */
    public boolean isIncomplete() {
        return getTotalProgress() < getTotalSize();
    }

    /**
     * Throws if called twice. It subscribes to network, screen, pause and resume events, then
     * launches a daemon thread and waits until the thread has marked itself running.
     */
    public void start() {
        if (this.started) {
            throw new IllegalStateException();
        }
        this.app.getEvents().subscribe(this, NetworkManager.ConnectionInfo.class, connectionInfo -> onNetworkChanged(connectionInfo));
        this.app.getEvents().subscribe(this, ScreenManager.ScreenChangeEvent.class, screenChangeEvent -> onScreenChanged(screenChangeEvent));
        this.app.getEvents().subscribe(this, App.PauseEvent.class, pauseEvent -> onAppPause(pauseEvent));
        this.app.getEvents().subscribe(this, App.ResumeEvent.class, resumeEvent -> onAppResume(resumeEvent));
        // Must be set before the thread starts, because waitForConnection and request read it from
        // that thread.
        this.networkManager = Preconditions.copy(this.app.findManager(NetworkManager.class));
        this.started = true;
        this.thread = this.app.findManager(ThreadFactory.class).newThread(() -> runDownloadLoop());
        this.thread.setName("DownloadManager");
        this.thread.setDaemon(true);
        this.thread.start();
        // Blocks until the download thread is running
        this.startedSignal.acquireUninterruptibly();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Acts only on a change. Interrupting the current read makes resumeDownload return false, and
     * the next cycle then blocks in waitForConnection while downloads are disabled.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            this.lock.writeLock().lock();
            try {
                if (this.inProgress != null) {
                    this.interrupted = true;
                }
            } finally {
                this.lock.writeLock().unlock();
            }
            this.app.getEvents().post(enabled ? new DownloadsEnabled() : new DownloadsDisabled());
        }
    }

    public boolean isWifiOnly() {
        return this.wifiOnly;
    }

    /**
     * Each id is moved to the front in turn, so the last id ends up first: for ids a then b the
     * queue begins b, a. A fresh copy of the files is taken for every id.
     */
    public void prioritizeAll(List<String> list) {
        for (String id : list) {
            for (DownloadFile downloadFile : getFiles()) {
                if (downloadFile.id.equals(id)) {
                    prioritize(downloadFile);
                }
            }
        }
    }

    /**
     * Complete files are left alone, and a file never added throws. The current file goes back to
     * the front, then this file in front of it, and clearing inProgress makes the thread take the
     * new head. For example, with a in progress and queue [c], prioritizing b gives [b, a, c].
     */
    public void prioritize(DownloadFile downloadFile) {
        this.log.verboseFormat("prioritize(%s)", downloadFile);
        if (getState(downloadFile.id) == DownloadState.COMPLETE) {
            return;
        }
        this.lock.writeLock().lock();
        try {
            if (this.fileSet.contains(downloadFile)) {
                if (this.inProgress != null) {
                    this.queue.remove(this.inProgress);
                    this.queue.addFirst(this.inProgress);
                }
                this.queue.remove(downloadFile);
                this.queue.addFirst(downloadFile);
                this.interrupted = true;
                this.inProgress = null;
                return;
            }
            throw new IllegalArgumentException();
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Does nothing for a file not in the set. Dropping the progress entry makes the running read
     * stop at its next chunk, and later setState calls for the file are ignored. The cancel event
     * is posted after the lock is released.
     */
    public void remove(DownloadFile downloadFile) {
        this.log.verboseFormat("remove(%s)", downloadFile);
        boolean removed = false;
        this.lock.writeLock().lock();
        try {
            if (this.fileSet.remove(downloadFile)) {
                this.log.verbose("Removed the file");
                this.queue.remove(downloadFile);
                this.files.remove(downloadFile);
                if (this.inProgress != null && this.inProgress.id.equals(downloadFile.id)) {
                    this.log.verbose("Removed the inProgress file, interrupting");
                    this.interrupted = true;
                    this.inProgress = null;
                }
                this.progressByPath.remove(downloadFile.id);
                this.stateByPath.remove(downloadFile.id);
                removed = true;
            }
        } finally {
            this.lock.writeLock().unlock();
        }
        if (removed) {
            this.app.getEvents().post(new SongDownloadCancelled(downloadFile));
        }
    }

    /**
     * Uses identity comparison and returns whether the listener was found.
     */
    public boolean removeListener(ProgressListener progressListener) {
        return this.listeners.removeValue(progressListener, true);
    }

    /**
     * Any connection counts unless wifiOnly is set, in which case only Wi-Fi does.
     */
    private boolean isConnectionValid() {
        if (this.wifiOnly && this.networkManager.getConnectionType() != NetworkManager.NetworkConnection.WIFI) {
            return false;
        }
        return true;
    }

    /**
     * Appends the response body to outputStream, counting bytes already in the file, so progress
     * continues from the resume point. For example, with 400 of 1000 bytes on disk, a 100-byte
     * read gives 0.5. Returns true only when updateFileProgress reports the file removed; when
     * running is cleared, the read is interrupted or the stream ends, it returns false.
     */
    private boolean readStream(HttpTypes.HttpResponse httpResponse, DownloadFile downloadFile, FileHandle fileHandle, long totalLength, OutputStream outputStream) throws IOException {
        boolean stopped = false;
        try (InputStream openStream = httpResponse.openStream()) {
            byte[] buffer = StreamUtils.bufferPool.obtain();
            try {
                // Bytes already on disk count towards the progress
                long length = fileHandle.length();
                this.log.verboseFormat("Starting the read, at read=%d", Long.valueOf(length));
                setState(downloadFile, DownloadState.DOWNLOADING, false);
                while (this.running && !this.interrupted) {
                    int read = openStream.read(buffer);
                    if (read == -1) {
                        break;
                    } else if (read == 0) {
                        // A zero-length read yields the thread instead of spinning on the stream.
                        Thread.yield();
                    } else {
                        outputStream.write(buffer, 0, read);
                        length += read;
                        if (!updateFileProgress(downloadFile, ((float) length) / totalLength)) {
                            this.log.verbose("setProgress returned false, we stopped");
                            stopped = true;
                            break;
                        }
                    }
                }
                this.log.verboseFormat("Read complete, read=%d interrupted=%b", Long.valueOf(length), Boolean.valueOf(this.interrupted));
            } finally {
                // The pooled buffer goes back to the pool even when a read or write throws.
                StreamUtils.bufferPool.free(buffer);
            }
        }
        this.log.verboseFormat("Read closed, stopped=%b", Boolean.valueOf(stopped));
        return stopped;
    }

    /**
     * Prefers a predownloaded resource, copying it into the cache when no cache file exists yet,
     * and otherwise uses downloads/<id> in FileCache. A failed copy is rethrown unchecked.
     */
    private FileHandle getOutputFile(String id) {
        ResourceManager resourceManager = this.app.findManager(ResourceManager.class);
        String predownloadPath = predownloadPath(id);
        if (resourceManager.exists(predownloadPath)) {
            AbstractResourceProvider load = resourceManager.load(predownloadPath);
            File cacheFileFor = ResourceFiles.cacheFileFor(load);
            if (!cacheFileFor.exists()) {
                try {
                    cacheFileFor = ResourceFiles.copyToCache(load);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            return FileHandle.fromFile(cacheFileFor);
        }
        return this.app.findManager(FileCache.class).getFile("downloads/" + id);
    }

    /**
     * The flag is set once a read finishes. It is cleared again when the read was interrupted or
     * ended short (the file is paused), and by verifyDownload when the CRC check fails.
     * resumeDownload reads the flag after the request returns, which assumes the callback has
     * already run by then.
     */
    private HttpTypes.HttpListener createCallback(DownloadFile downloadFile, FileHandle fileHandle, AtomicBoolean atomicBoolean) {
        // Only 200 and 206 responses are read; any other status and any transport failure go
        // through scheduleRetry, leaving the flag false so the cycle counts as unsuccessful.
        return new HttpTypes.HttpListener() {
            @Override
            public void onFailure(Throwable th) {
                DownloadManager.this.log.verboseFormat("Failed, t=%s", th);
                DownloadManager.this.scheduleRetry(downloadFile);
            }

            @Override
            public void onResponse(HttpTypes.HttpResponse httpResponse) {
                int code = httpResponse.getStatus().getCode();
                if (code == 200 || code == 206) {
                    handleResponse(downloadFile, fileHandle, atomicBoolean, httpResponse);
                    return;
                }
                DownloadManager.this.log.verboseFormat("Failed to read, statusCode=%d", Integer.valueOf(code));
                DownloadManager.this.scheduleRetry(downloadFile);
            }

            // The file is opened in append mode so a ranged response lands after the bytes already
            // on disk. The flag is set whenever readStream returns normally, whatever it returns;
            // an IOException leaves it false and schedules a retry. A removed file's later state
            // changes are dropped by setState.
            private void handleResponse(DownloadFile downloadFile2, FileHandle fileHandle2, AtomicBoolean atomicBoolean2, HttpTypes.HttpResponse httpResponse) {
                DownloadManager.this.log.verboseFormat("Connection open, length=%d", Long.valueOf(downloadFile2.length));
                try {
                    try (OutputStream openOutputStream = fileHandle2.openOutputStream(true)) {
                        DownloadManager.this.readStream(httpResponse, downloadFile2, fileHandle2, downloadFile2.length, openOutputStream);
                        atomicBoolean2.set(true);
                    } catch (IOException e) {
                        DownloadManager.this.log.verbose("Exception while reading, waiting for retry");
                        DownloadManager.this.scheduleRetry(downloadFile2);
                    }
                } finally {
                    if (atomicBoolean2.get()) {
                        // For example, a 1000-byte file holding 600 bytes after the stream ends is
                        // marked PAUSED, and the next cycle resumes from byte 600.
                        if (DownloadManager.this.interrupted || fileHandle2.length() < downloadFile2.length) {
                            DownloadManager.this.log.verbose("Download interrupted");
                            DownloadManager.this.setState(downloadFile2, DownloadState.PAUSED, false);
                            atomicBoolean2.set(false);
                        } else {
                            DownloadManager.this.log.verbose("Download complete, verifying contents");
                            DownloadManager.this.verifyDownload(downloadFile2, fileHandle2, atomicBoolean2);
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns false when no output file exists or checksum reading throws. A length mismatch is
     * only logged, so the CRC alone decides the result. Without a registered Checksums manager, a
     * new instance is used and a non-fatal error is logged.
     */
    private boolean isValid(DownloadFile downloadFile) {
        this.log.verboseFormat("Checking validity, file=%s", downloadFile);
        FileHandle outputFile = getOutputFile(downloadFile.id);
        this.log.verboseFormat("out.exists=%b", Boolean.valueOf(outputFile.exists()));
        if (!outputFile.exists()) {
            return false;
        }
        this.log.verboseFormat("expectedLength=%d actualLength=%d", Long.valueOf(downloadFile.length), Long.valueOf(outputFile.length()));
        if (outputFile.length() != downloadFile.length) {
            this.log.verboseFormat("length is invalid, fileLength=%d", Long.valueOf(outputFile.file().length()));
        }
        try {
            Checksums checksums = this.app.findManager(Checksums.class);
            if (checksums == null) {
                checksums = new Checksums();
                AppUtils.logNonFatal(new IllegalStateException());
            }
            return checksums.verifyCrc(downloadFile.checksum, outputFile);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both pause and resume stop the current read. After a pause, the next cycle blocks in
     * waitForConnection; after a resume, it restarts from the bytes on disk.
     */
    private void onAppPause(App.PauseEvent pauseEvent) {
        this.appDisabled = true;
        this.lock.writeLock().lock();
        try {
            if (this.inProgress != null) {
                this.interrupted = true;
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    private void onAppResume(App.ResumeEvent resumeEvent) {
        this.appDisabled = false;
        this.lock.writeLock().lock();
        try {
            if (this.inProgress != null) {
                this.interrupted = true;
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Sets the flag without the lock, and only when wifiOnly is set and the new connection is not
     * Wi-Fi.
     */
    private void onNetworkChanged(NetworkManager.ConnectionInfo connectionInfo) {
        this.log.verboseFormat("onNetworkChanged(%s)", connectionInfo.connection);
        if (this.wifiOnly && connectionInfo.connection != NetworkManager.NetworkConnection.WIFI) {
            this.log.verbose("Interrupting the download");
            this.interrupted = true;
        }
    }

    /**
     * Only a change in the enabled value interrupts the current read; repeated events with the
     * same result do nothing.
     */
    private void onScreenChanged(ScreenManager.ScreenChangeEvent screenChangeEvent) {
        // Downloads are disabled while any tagged screen is shown
        boolean enabled = true;
        Iterator<BaseScreen> it = screenChangeEvent.screens.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (AnnotationUtils.hasAnnotation(it.next(), Tagged.class)) {
                enabled = false;
                break;
            }
        }
        if (this.screensEnabled != enabled) {
            this.screensEnabled = enabled;
            this.lock.writeLock().lock();
            try {
                if (this.inProgress != null) {
                    this.interrupted = true;
                }
            } finally {
                this.lock.writeLock().unlock();
            }
        }
    }

    /**
     * Runs one download attempt for inProgress, which must be non-null. It waits for the gates,
     * works out the resume offset and issues a ranged request. It returns true when the existing
     * file is already complete, or when the callback set the flag and nothing interrupted the
     * cycle.
     */
    private boolean resumeDownload() {
        if (this.inProgress == null) {
            throw new IllegalStateException();
        }
        DownloadFile downloadFile = this.inProgress;
        this.log.verboseFormat("Marking as paused, url=%s", downloadFile.url);
        setState(downloadFile, DownloadState.PAUSED, false);
        // Cleared before waiting, so only interruptions raised from here on stop the coming read.
        this.interrupted = false;
        waitForConnection();
        this.log.verbose("Marking as connecting");
        setState(downloadFile, DownloadState.CONNECTING, false);
        this.log.verbose("Updating resume progress");
        FileHandle outputFile = getOutputFile(downloadFile.id);
        // A -1 offset means getResumeOffset has already marked the file COMPLETE, so no request or
        // start and end events follow.
        long resumeOffset = getResumeOffset(downloadFile, outputFile);
        if (resumeOffset == -1) {
            this.log.verbose("Length marked as -1, we're valid");
            return true;
        }
        // Reports the resumed share before connecting. For example, offset 600 of 1000 shows 0.6.
        updateFileProgress(downloadFile, ((float) resumeOffset) / downloadFile.length);
        this.app.getEvents().post(new DownloadStartEvent());
        try {
            this.log.verbose("Downloading from resume spot");
            HttpTypes.HttpRequest create = HttpTypes.HttpRequest.create(downloadFile.url);
            // For example, offset 600 sends bytes=600-, asking only for the rest of the file.
            create.setHeader("Range", String.format("bytes=%d-", Long.valueOf(resumeOffset)));
            AtomicBoolean atomicBoolean = new AtomicBoolean();
            this.networkManager.request(create, createCallback(downloadFile, outputFile, atomicBoolean));
            this.log.verboseFormat("Ready for the next cycle, success=%b interrupt=%b", Boolean.valueOf(atomicBoolean.get()), Boolean.valueOf(this.interrupted));
            return atomicBoolean.get() && !this.interrupted;
        } finally {
            this.app.getEvents().post(new DownloadEndEvent());
        }
    }

    /**
     * Returns the offset to resume from, or -1 when the existing file is already complete and valid.
     */
    private long getResumeOffset(DownloadFile downloadFile, FileHandle fileHandle) {
        // Cases by current size: larger than expected is deleted (0); equal is CRC-checked and
        // either marked COMPLETE (-1) or deleted (0); anything smaller is resumed from its own
        // length, 0 for an empty file.
        long length = fileHandle.length();
        this.log.verboseFormat("currentLength=%d", Long.valueOf(length));
        if (length > downloadFile.length) {
            this.log.verbose("Existing file is too big, cannot be correct, delete");
            fileHandle.delete();
            return 0;
        } else if (length == downloadFile.length) {
            this.log.verbose("Existing file is correct size, validate, maybe ready");
            if (isValid(downloadFile)) {
                this.log.verbose("Existing file is valid!");
                updateFileProgress(downloadFile, 1.0f);
                setState(downloadFile, DownloadState.COMPLETE, false);
                return -1;
            }
            this.log.verbose("Existing file is not valid");
            fileHandle.delete();
            return 0;
        } else if (length > 0) {
            this.log.verbose("Resuming from the current point");
            return length;
        } else {
            this.log.verbose("Existing file is 0 bytes, continue");
            return length;
        }
    }

    /**
     * Sets running and releases the start signal before anything else, so start can return.
     * takeFirst blocks until a file is queued, and the InterruptedException thrown by dispose ends
     * the thread. The inner loop repeats resumeDownload until a cycle succeeds, running is
     * cleared, or prioritize or remove clears inProgress.
     */
    private void runDownloadLoop() {
        this.log.verbose("Starting DownloadManager thread");
        this.running = true;
        this.startedSignal.release();
        try {
            while (this.running) {
                this.log.verbose("Waiting for incoming file");
                if (this.running) {
                    DownloadFile takeFirst = this.queue.takeFirst();
                    this.log.verbose("Took file");
                    this.lock.writeLock().lock();
                    try {
                        this.log.verbose("Locked, assigning to inProgress");
                        this.inProgress = takeFirst;
                    } finally {
                        this.lock.writeLock().unlock();
                    }
                }
                this.log.verboseFormat("Starting download %s", this.inProgress);
                boolean completed = false;
                while (this.running && !completed && this.inProgress != null) {
                    this.log.verboseFormat("Resuming download of %s", this.inProgress);
                    completed = resumeDownload();
                    this.log.verboseFormat("Download cycle completed=%b", Boolean.valueOf(completed));
                }
                // Also reached when the file was requeued by prioritize or removed; clearing
                // inProgress lets the next file start.
                this.log.verboseFormat("Download is complete! %s", this.inProgress);
                this.lock.writeLock().lock();
                try {
                    this.inProgress = null;
                } finally {
                    this.lock.writeLock().unlock();
                }
            }
        } catch (InterruptedException e) {
            this.log.verbose("Interrupted");
        }
        this.log.verbose("Runnable over");
    }

    /**
     * Returns false when the file was removed meanwhile, which cancels the download.
     */
    private boolean updateFileProgress(DownloadFile downloadFile, float progress) {
        if (this.progressByPath.put(downloadFile.id, Float.valueOf(progress)) != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Listeners are notified at most every 100 ms, except on completion
            if (progress >= 1.0f || currentTimeMillis > this.lastProgressTime) {
                notifyProgress(downloadFile, progress);
                this.lastProgressTime = currentTimeMillis + 100L;
            }
            return true;
        }
        this.progressByPath.remove(downloadFile.id);
        this.log.verboseFormat("fileProgress did not contain %s, so we're canceling", downloadFile);
        return false;
    }

    /**
     * Ignores files no longer in the set, a state equal to the current one, and any change away
     * from COMPLETE, which is logged as non-fatal. With insert false, only an existing entry is
     * updated. Events are posted after this method's lock is released; PAUSED and DOWNLOADING post
     * none.
     */
    private void setState(DownloadFile downloadFile, DownloadState downloadState, boolean insert) {
        this.lock.writeLock().lock();
        try {
            if (!this.fileSet.contains(downloadFile)) {
                return;
            }
            if (this.stateByPath.get(downloadFile.id) == downloadState) {
                return;
            }
            if (this.stateByPath.get(downloadFile.id) == DownloadState.COMPLETE) {
                AppUtils.logNonFatal(new IllegalStateException("Attempting to change state from complete"));
                return;
            }
            this.log.verboseFormat("setState state=%s", downloadState);
            if (insert) {
                this.stateByPath.put(downloadFile.id, downloadState);
            } else if (this.stateByPath.containsKey(downloadFile.id)) {
                this.stateByPath.put(downloadFile.id, downloadState);
            }
        } finally {
            this.lock.writeLock().unlock();
        }
        switch (downloadState) {
            case COMPLETE:
                this.app.getEvents().post(new SongDownloadCompleted(downloadFile));
                break;
            case CONNECTING:
                this.app.getEvents().post(new SongDownloadConnecting(downloadFile));
                break;
            case RETRYING:
                // A read that failed waits to be retried: it is reported as a failed download.
                this.app.getEvents().post(new SongDownloadFailed(downloadFile));
                this.app.getEvents().post(new SongDownloadRetrying(downloadFile));
                break;
            default:
                break;
        }
    }

    /**
     * begin and end give the loop a snapshot, so a listener may add or remove listeners from
     * inside onProgress.
     */
    private void notifyProgress(DownloadFile downloadFile, float progress) {
        this.listeners.begin();
        try {
            for (ProgressListener listener : this.listeners) {
                listener.onProgress(downloadFile, progress);
            }
        } finally {
            this.listeners.end();
        }
    }

    /**
     * On a CRC match, the file is set to progress 1 and COMPLETE. On a mismatch, the file is
     * deleted, progress drops to 0 and the flag is cleared, so resumeDownload returns false and
     * the next cycle downloads from offset 0.
     */
    private void verifyDownload(DownloadFile downloadFile, FileHandle fileHandle, AtomicBoolean atomicBoolean) {
        if (isValid(downloadFile)) {
            this.log.verbose("File is valid");
            updateFileProgress(downloadFile, 1.0f);
            setState(downloadFile, DownloadState.COMPLETE, false);
            return;
        }
        this.log.verbose("File is not valid!");
        fileHandle.delete();
        updateFileProgress(downloadFile, 0.0f);
        atomicBoolean.set(false);
        scheduleRetry(downloadFile);
    }

    /**
     * Busy-waits with Thread.yield until the connection is acceptable, downloads and screens are
     * enabled and the app is not paused.
     */
    private void waitForConnection() {
        this.log.verboseFormat("Waiting for valid connection, enabled=%b connectionValid=%b, screensEnabled=%b, appDisabled=%b", Boolean.valueOf(this.enabled), Boolean.valueOf(isConnectionValid()), Boolean.valueOf(this.screensEnabled), Boolean.valueOf(this.appDisabled));
        // The wait ends with dispose, whatever else holds it.
        while (this.running && (!isConnectionValid() || !this.enabled || !this.screensEnabled || this.appDisabled)) {
            Thread.yield();
        }
        this.log.verbose("Ready");
    }

    /**
     * Runs on the calling thread: the file is reported RETRYING, NetworkManager.pauseBriefly
     * delays, and the file returns to PAUSED for the next cycle.
     */
    private void scheduleRetry(DownloadFile downloadFile) {
        setState(downloadFile, DownloadState.RETRYING, false);
        this.log.verbose("Waiting for retry...");
        this.networkManager.pauseBriefly();
        this.log.verbose("Retrying");
        setState(downloadFile, DownloadState.PAUSED, false);
    }
}
