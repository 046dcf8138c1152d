/*
 * Keeps a line-based TCP session with a realtime server. start launches a reader thread that
 * connects, starts a writer thread, queues a LOGIN line, then reads and dispatches server lines.
 * send only enqueues UTF-8 bytes, which the writer drains and writes newline-terminated. A
 * 5-second read timeout drives a PING/PONG liveness check, and stop or an I/O failure closes the
 * shared socket. onError and onClosed are posted to the main thread, while onAuthorized, onMessage
 * and onBroadcast run on the reader thread.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.realtime.RealtimeDebug;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RealtimeClient {
    private final Log log = new Log(getClass());
    /**
     * Numbers reader thread names across all instances, such as RTNS-1 and RTNS-2.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();

    /**
     * Created by the reader thread and closed from stop() on another thread, hence volatile.
     */
    private volatile Socket socket;
    /**
     * started and stopped are never reset, so each client runs at most one connection.
     */
    private volatile boolean started;
    private volatile boolean stopped;

    /**
     * Unbounded, so send never blocks; lines queued before the writer starts are kept and go out
     * in order once it runs.
     */
    private final LinkedBlockingQueue<byte[]> outgoingQueue = new LinkedBlockingQueue<byte[]>();
    private final String userName, authToken, host;
    private final int port;
    private final RealtimeListener listener;
    /**
     * Starts at 0, so the first read timeout sends a PING right away.
     */
    private long lastPingTime;
    /**
     * Zero means no PING is outstanding; otherwise it holds the time by which a PONG must arrive.
     */
    private long pingDeadline;
    private Thread thread;

    public interface RealtimeListener {
        void onAuthorized(RealtimeClient client);

        void onMessage(RealtimeClient client, String data);

        void onBroadcast(RealtimeClient client, String topicName, String data);

        void onClosed(RealtimeClient client);

        void onError(RealtimeClient client, IOException exception);
    }

    RealtimeClient(String userName, String authToken, String host, int port, RealtimeListener listener) {
        this.userName = Preconditions.notNull(userName);
        this.authToken = Preconditions.notNull(authToken);
        this.host = Preconditions.notNull(host);
        this.port = port;
        this.listener = Preconditions.notNull(listener);
    }

    /**
     * Callable from any thread; nothing is written here, and writeLoop adds the trailing newline.
     */
    public void send(String data) {
        try {
            outgoingQueue.add(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A second call only logs an error, because started is never cleared.
     */
    synchronized void start() {
        log.verbose("start()");
        if (started) {
            log.error("Already started");
            return;
        }
        thread = new Thread(() -> runConnection());
        thread.setName("RTNS-" + threadCounter.incrementAndGet());
        thread.setDaemon(true);
        thread.start();
        started = true;
    }

    /**
     * Closing the socket makes a reader blocked in readLine fail with an IOException. That runs
     * the error path in runConnection, which reports onError before onClosed and interrupts a
     * writer waiting in take().
     */
    synchronized void stop() {
        log.verbose("stop()");
        if (!started) {
            log.error("Never started");
            return;
        }
        if (stopped) {
            log.warning("Already stopped");
            return;
        }
        log.verbose("Stopping");
        stopped = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns true when the reader should stop: on QUIT, on a rejected login, or on unexpected data.
     */
    private boolean handleLine(String line) {
        // Lines arrive trimmed and are matched by prefix or exact text, in this order.
        if (line.startsWith("API ")) {
            log.verboseFormat("Received API settings='%s'", line);
            return false;
        }

        if (line.startsWith("AUTHORIZED")) {
            log.verbose("Login was accepted!");
            listener.onAuthorized(this);
            return false;
        }

        if (line.equals("INVALID")) {
            log.warning("Login was rejected!");
            return true;
        }

        if (line.equals("PING")) {
            // Answered through the outgoing queue like any other line.
            send("PONG");
            return false;
        }

        if (line.equals("PONG")) {
            pingDeadline = 0;
            return false;
        }

        if (line.startsWith("MESSAGE")) {
            final int spaceIndex = line.indexOf(" ");
            if (spaceIndex > 0) {
                // The parsed parts are only logged; the listener receives the whole trimmed line,
                // including the MESSAGE keyword.
                final String topicName = line.substring(7);
                final String data = line.substring(spaceIndex + 1);
                log.verboseFormat("Received MESSAGE, topic=\"%s\" data=%s", topicName, data);
            } // else there is no data
            listener.onMessage(this, line);
            return false;
        }

        if (line.startsWith("QUIT")) {
            log.verbose("Received QUIT");
            return true;
        }

        if (line.startsWith("BROADCAST")) {
            // Searching from index 10 skips "BROADCAST " (ten characters), so "BROADCAST news hi
            // there" gives topic "news" and data "hi there". A line with no space after the topic,
            // or a bare "BROADCAST", is reported as non-fatal and reading continues.
            final int spaceIndex = line.indexOf(" ", 10);
            if (spaceIndex < 0) {
                log.error("Unexpected BROADCAST data");
                AppUtils.logNonFatal(new RuntimeException(line));
            } else {
                final String topicName = line.substring(10, spaceIndex);
                final String data = line.substring(spaceIndex + 1);
                log.verboseFormat("Received BROADCAST, topic=\"%s\"", topicName);
                listener.onBroadcast(this, topicName, data);
            }
            return false;
        }

        // Any unrecognised line ends the session.
        log.errorFormat("Received unexpected data, line=%s", line);
        return true;
    }

    private void runConnection() {
        log.verbose("onThreadRun()");
        // Assigned before connecting so stop() can close a connect still in progress.
        socket = new Socket();
        final OutputStream stream;
        final BufferedReader reader;
        try {
            socket.setKeepAlive(true);
            // A 5000 ms read timeout makes readLine throw SocketTimeoutException after each 5
            // seconds of silence, which the read loop uses for its ping checks.
            socket.setSoTimeout(5000);
            socket.setTcpNoDelay(true);
            log.verbose("Connecting");
            RealtimeDebug.state = RealtimeDebug.RealtimeState.CONNECTING;
            socket.connect(new InetSocketAddress(host, port));
            log.verbose("Connected");
            stream = new BufferedOutputStream(socket.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        } catch (IOException e) {
            log.verboseFormat("Exception while connecting, %s", e);
            // A failed connect reports only onError; the try/finally below is never entered, so
            // onClosed is not sent.
            ThreadUtils.runOnMainThread(() -> listener.onError(this, e));
            return;
        }

        // Make a writer thread
        final Runnable writer = new Runnable() {
            @Override
            public void run() {
                writeLoop(stream);
            }
        };
        // This local thread shadows the field and is the writer; the error path interrupts it.
        final Thread thread = new Thread(writer);
        thread.setDaemon(true);
        thread.setName("RTNS-Write");
        thread.start();

        log.verbose("Connected, sending login");
        RealtimeDebug.state = RealtimeDebug.RealtimeState.AUTHENTICATING;
        // LOGIN is queued behind any lines sent before start, so those go out first.
        send(String.format("LOGIN %s %s", userName, authToken));
        log.verbose("Sent LOGIN, waiting for response");
        // now read lines from the socket, until it is dead.
        try {
            try {
                while (true) {
                    if (stopped) {
                        break;
                    }
                    try {
                        final String rawLine = reader.readLine();
                        if (rawLine == null) {
                            log.verbose("Disconnected");
                            break;
                        }
                        final String line = rawLine.trim();
                        if (handleLine(line)) {
                            break;
                        }
                    } catch (SocketTimeoutException e) {
                        // In this case, we just check the deadlines

                        // first, check sending
                        if (pingDeadline == 0) {
                            // Suppose a PING is queued at time t with no PING outstanding and more
                            // than 5000 ms since the last one; its deadline becomes t+10000. Each
                            // later timeout compares the clock to that deadline, and a PONG resets
                            // it to 0. The first timeout after t+10000 without a PONG ends the
                            // loop as a normal close.
                            if (System.currentTimeMillis() > lastPingTime + 5000) {
                                send("PING");
                                lastPingTime = System.currentTimeMillis();
                                pingDeadline = lastPingTime + 10000;
                            }
                            continue;
                        }

                        // Next, check receiving.
                        if (System.currentTimeMillis() > pingDeadline) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                log.warningFormat("Caught IOException %s", e);
                // Set before closing so the close is treated as intended. The writer is then
                // interrupted out of take() and onError is posted, and the finally block still
                // posts onClosed afterwards.
                stopped = true;
                try {
                    socket.close();
                } catch (IOException closeError) {
                }
                thread.interrupt();
                ThreadUtils.runOnMainThread(() -> listener.onError(this, e));
                return;
            }
            log.verbose("Closing");
            // The socket may already be closed if stop() ran.
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        } finally {
            log.verbose("Closed");
            // Runs on every exit after a successful connect, including after onError.
            ThreadUtils.runOnMainThread(() -> listener.onClosed(this));
        }
    }

    private void writeLoop(OutputStream stream) {
        while (!stopped) {
            try {
                // Flushing only when the queue is empty lets several queued lines share one flush
                // of the buffered stream.
                if (outgoingQueue.size() == 0) {
                    stream.flush();
                }
                byte[] buffer = outgoingQueue.take();
                stream.write(buffer);
                stream.write('\n');
            } catch (InterruptedException e) {
                // An interrupt just returns to the loop check, which exits once stopped is set.
                log.verbose("Interrupted");
            } catch (IOException e) {
                log.verboseFormat("IOException in writeThread %s", e);
                // stop() closes the socket, so the reader's blocked readLine fails and takes its
                // error path.
                stop();
                break;
            }
        }
        log.verbose("Stopped");
    }
}
