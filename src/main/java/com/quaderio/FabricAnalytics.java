/*
 * Sends log lines, events, exceptions and key attributes to Crashlytics and Answers once Fabric
 * has been set up on a background AsyncTask. Until onPostExecute sets initialized, each such call
 * is wrapped in a Runnable, queued in pendingTasks and later replayed in arrival order.
 * recordAttribute and recordNumber go through a static AnalyticsBuffer that all instances share.
 * Every logEvent call also passes its metadata to trackEvent, whether it was queued or not.
 */
package com.quaderio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quaderio.debug.Log;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FabricAnalytics implements CrashReportSink {
    private final Log log;
    private final FirebaseAnalytics firebaseAnalytics;
    private final Activity activity;
    /**
     * Volatile so a call on any thread sees the value that onPostExecute writes; while it is
     * false, calls are queued instead of reaching Crashlytics.
     */
    private volatile boolean initialized;
    /**
     * A concurrent queue because calls can add tasks while onPostExecute polls it; tasks come out
     * first in, first out.
     */
    private Queue<Runnable> pendingTasks;
    /**
     * Created once, by the first instance, with that instance and 15; instances made later reuse
     * it and do not replace it.
     */
    private static AnalyticsBuffer analyticsBuffer;

    public FabricAnalytics(final Activity activity) {
        this.log = new Log(((Object) this).getClass());
        this.pendingTasks = new ConcurrentLinkedQueue<Runnable>();
        this.activity = Preconditions.checkNotNull(activity);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance((Context) activity);
        this.initializeFabric(activity);
        if (FabricAnalytics.analyticsBuffer == null) {
            FabricAnalytics.analyticsBuffer = new AnalyticsBuffer((CrashReportSink) this, 15);
        }
    }

    @Override
    public void recordAttribute(final String name, final String value) {
        FabricAnalytics.analyticsBuffer.recordAttribute(name, value);
    }

    @Override
    public void recordNumber(final String name, final int value) {
        // Delegates with a null group.
        this.recordNumber(name, value, null);
    }

    public void recordNumber(final String name, final int value, final String group) {
        FabricAnalytics.analyticsBuffer.recordNumber(name, value, group);
    }

    @Override
    public void log(final String msg) {
        if (this.initialized) {
            if (msg != null) {
                // Each line of a multi-line message becomes its own Crashlytics.log entry; once
                // initialized, a null message is dropped.
                for (final String split : msg.split("\n")) {
                    Crashlytics.log(split);
                }
            }
        } else {
            // Replays through log itself, so a queued message is split into lines when the queue
            // is drained.
            this.pendingTasks.add(() -> this.log(msg));
        }
    }

    @Override
    public void logEvent(final String id, final ObjectMap<String, String> metadata) {
        if (this.initialized) {
            final CustomEvent crash = new CustomEvent(id);
            for (final ObjectMap.b<String, String> entry : metadata.d()) {
                String value = entry.b;
                // Attribute values longer than 100 characters are cut to their first 100; for
                // example, a 150-character value keeps characters 0 to 99. Null values pass
                // unchanged.
                if (value != null && value.length() > 100) {
                    value = value.substring(0, 100);
                }
                crash.putCustomAttribute(entry.a, value);
            }
            Answers.getInstance().logCustom(crash);
            // Also writes the event to the Crashlytics log, which splits it per line.
            this.log("Event id=" + id + " metadata=" + metadata);
        } else {
            this.pendingTasks.add(() -> this.logEvent(id, metadata.f()));
        }
        // Runs whether or not Fabric is ready, so the Bundle conversion never waits on
        // initialization.
        this.trackEvent(id, (GdxMap<String, String>) metadata);
    }

    @Override
    public void logException(final Throwable e) {
        if (this.initialized) {
            Crashlytics.logException(e);
        } else {
            this.pendingTasks.add(() -> this.logException(e));
        }
    }

    @Override
    public void setBoolAttribute(final String attribute, final boolean value) {
        if (this.initialized) {
            Crashlytics.setBool(attribute, value);
        } else {
            this.pendingTasks.add(() -> this.setBoolAttribute(attribute, value));
        }
    }

    @Override
    public void setIntAttribute(final String attribute, final int value) {
        if (this.initialized) {
            Crashlytics.setInt(attribute, value);
        } else {
            this.pendingTasks.add(() -> this.setIntAttribute(attribute, value));
        }
    }

    @Override
    public void setStringAttribute(final String attribute, final String value) {
        if (this.initialized) {
            Crashlytics.setString(attribute, value);
        } else {
            this.pendingTasks.add(() -> this.setStringAttribute(attribute, value));
        }
    }

    /**
     * Sets up Fabric off the main thread and hands control to onPostExecute on the UI thread,
     * which sets initialized and drains the queue.
     */
    private void initializeFabric(final Context context) {
        this.log.verbose("initializeFabric");
        new AsyncTask<Context, Void, Void>() {
            @Override
            protected Void doInBackground(final Context... params) {
                FabricAnalytics.this.log.verbose("initializeFabric begin");
                for (final Context p : params) {
                    FabricSetup.initialize(p, new Crashlytics(), new Answers());
                }
                FabricAnalytics.this.log.verbose("initializeFabric end");
                try {
                    // These attribute calls run before initialized is set, so they are queued and
                    // reach Crashlytics only during the drain in onPostExecute. Each one has its
                    // own try block, so a null directory or a failing call skips only that
                    // attribute.
                    FabricAnalytics.this.setStringAttribute("getFilesDir", context.getFilesDir().toString());
                } catch (Throwable s) {
                }
                try {
                    FabricAnalytics.this.setStringAttribute("getExternalCacheDir", context.getExternalCacheDir().toString());
                } catch (Throwable s) {
                }
                try {
                    FabricAnalytics.this.setStringAttribute("getExternalCacheDirs", Arrays.toString(context.getExternalCacheDirs()));
                } catch (Throwable s) {
                }
                try {
                    FabricAnalytics.this.setStringAttribute("getExternalFilesDir", context.getExternalFilesDir((String) null).toString());
                } catch (Throwable s) {
                }
                try {
                    FabricAnalytics.this.setStringAttribute("getExternalFilesDirs", Arrays.toString(context.getExternalFilesDirs((String) null)));
                } catch (Throwable s) {
                }
                try {
                    FabricAnalytics.this.setStringAttribute("getExternalMediaDirs", Arrays.toString(context.getExternalMediaDirs()));
                } catch (Throwable s) {
                }
                try {
                    FabricAnalytics.this.setStringAttribute("getNoBackupFilesDir", context.getNoBackupFilesDir().toString());
                } catch (Throwable s) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                FabricAnalytics.this.log.verbose("onPostExecute");
                // Set before draining so each replayed Runnable takes the initialized branch and
                // forwards its call instead of queuing itself again.
                FabricAnalytics.this.initialized = true;
                // Polls until the queue is empty, running the tasks in the order they were added.
                while (true) {
                    final Runnable r = FabricAnalytics.this.pendingTasks.poll();
                    if (r == null) {
                        break;
                    }
                    r.run();
                }
            }
        }.execute(new Context[]{context});
    }

    /**
     * Logs the event, then wraps a new Bundle in BundlePutter and hands it to extra.a; a null
     * extra leaves the Bundle empty.
     */
    private void trackEvent(final String category, final GdxMap<String, String> extra) {
        this.log.verboseFormat("trackEvent(%s, {%s})", category, extra);
        final Bundle data = new Bundle();
        if (extra != null) {
            extra.a(BundlePutter.wrap(data));
        }
    }
}
