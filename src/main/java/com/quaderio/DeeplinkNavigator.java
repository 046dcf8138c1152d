package com.quaderio;

import com.quaderio.debug.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Store intent data and defer navigation calls until the app is fully started and ready. */
public class DeeplinkNavigator implements Disposable {
    private static boolean ready;
    private static String pendingLink;
    private static boolean requiresReady = false;

    private final App context;

    /* whether the first non-skipped screen accepts navigation */
    private volatile boolean hasTarget = false;

    @Target(ElementType.TYPE)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface NavigationTarget {
    }

    @Target(ElementType.TYPE)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SkipMarker {
    }

    public static class NavigateEvent extends Event {
        public final String link;
        public final boolean animated;

        public NavigateEvent(String navLink, boolean animateNav) {
            link = Preconditions.checkNotNull(navLink);
            animated = animateNav;
        }
    }

    /**
     * Returns true whenever requiresReady is false, whatever the ready flag says.
     */
    public static boolean isReady() {
        return !requiresReady || ready;
    }

    /** Returns the pending link and clears it. */
    public static synchronized String consumePendingLink() {
        try {
            return pendingLink;
        } finally {
            pendingLink = null;
        }
    }

    /**
     * Keeps only the part after "/deeplink/navigate/", with any query string removed. The prefix
     * must not be at index 0, because a match there is rejected. A newer link overwrites one that
     * has not been consumed yet.
     */
    public static synchronized boolean parseDeeplink(String link) {
        Log.logVerboseFormat("update(%s)", link);
        if (link == null) {
            return false;
        }
        link = stripQuery(link);
        final String prefix = "/deeplink/navigate/";
        final int index = link.indexOf(prefix);
        if (index > 0) {
            final String navigationalLink = link.substring(index + prefix.length());
            Log.logVerboseFormat("navigationalLink=%s", navigationalLink);
            pendingLink = navigationalLink;
            return true;
        }
        return false;
    }

    private static String stripQuery(final String fullPath) {
        int index = fullPath.indexOf("?");
        if (index == -1) {
            return fullPath;
        }
        return fullPath.substring(0, index);
    }

    public DeeplinkNavigator(App context) {
        this.context = Preconditions.checkNotNull(context);
        context.getEvents().register(this, App.ResumeEvent.class, this::onReady);
    }

    @Override
    public void dispose() {
        context.getEvents().unregister(this);
    }

    /**
     * Consumes the link, so a second call without a new parse returns false.
     */
    public synchronized boolean tryNavigate(boolean animated) {
        Log.logVerboseFormat("Try navigating to %s", pendingLink);
        final String link = consumePendingLink();
        if ( link != null) {
            Log.logVerboseFormat("Navigating to %s", link);
            this.context.getEvents().dispatch(new NavigateEvent(link, animated));
            return true;
        }
        return false;
    }

    /**
     * From the top down, the first screen that carries NavigationTarget or lacks SkipMarker decides
     * the result: navigation is allowed only if that screen carries NavigationTarget (the
     * navigation screen carries both). A list that is empty or all skipped returns false.
     */
    private synchronized boolean canNavigate() {
        for (BaseScreen s : context.getStages().getScreens()) {
            hasTarget = AnnotationUtils.hasAnnotation(s, NavigationTarget.class);
            // Screens marked to be skipped are passed over, unless they are the target
            if (!hasTarget && AnnotationUtils.hasAnnotation(s, SkipMarker.class)) {
                continue;
            }
            return hasTarget;
        }
        return false;
    }

    private synchronized void onReady(App.ResumeEvent event) {
        if (canNavigate()) {
            tryNavigate(true);
        }
    }
}
