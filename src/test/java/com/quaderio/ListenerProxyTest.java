/*
 * Checks ListenerProxy, which turns calls on one listener view into calls on every registered
 * listener, ordered by priority. Listeners are recording dynamic proxies, so each test compares
 * the calls written down with the expected order.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListenerProxyTest {
    interface ScoreListener {
        void onScore(int score);
    }

    interface AskingListener {
        void onScore(int score);

        boolean wantsMore();
    }

    /**
     * Names ScoreListener as the type argument in a subclass, as the anonymous subclasses below
     * do.
     */
    static class ScoreBoard extends ListenerProxy<ScoreListener> {
    }

    /** A view that writes down every call made on it as "name.method[args]". */
    private static <T> T recording(Class<T> type, String name, List<String> calls) {
        // hashCode, equals and toString use identity and the name, so the proxies can be stored
        // and compared. Every other call is recorded and returns null, which suits void listener
        // methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                case "toString":
                    return name;
                default:
                    calls.add(name + "." + method.getName() + Arrays.toString(args));
                    return null;
            }
        }));
    }

    @Test
    public void aPresentersViewEventReachesEveryViewHighestPriorityFirst() {
        final ZodiacStorePresenter presenter = new ZodiacStorePresenter(null);
        final List<String> calls = new ArrayList<>();
        presenter.add(recording(ZodiacStoreView.class, "panel", calls));
        // Priority 5 puts the popup ahead of the panel, which was added without one.
        presenter.add(recording(ZodiacStoreView.class, "popup", calls), 5);

        presenter.getListeners().setBonus("+12.5%", true);

        assertEquals(Arrays.asList("popup.setBonus[+12.5%, true]", "panel.setBonus[+12.5%, true]"), calls);
    }

    @Test
    public void onlyListenerTypesWithVoidMethodsGetAProxy() {
        try {
            // wantsMore returns a boolean, so making this proxy throws.
            new ListenerProxy<AskingListener>() {
            };
            fail("a listener method with a result was accepted");
        } catch (UnsupportedOperationException expected) {
        }
        // An Object type argument makes no proxy and is no error.
        assertNull(new ListenerProxy<Object>() {
        }.getListeners());
    }

    @Test
    public void prioritiesAreExclusiveAndChangesDuringADispatchWaitForItsEnd() {
        final ScoreBoard board = new ScoreBoard();
        final List<String> calls = new ArrayList<>();
        final ScoreListener first = recording(ScoreListener.class, "first", calls);
        final ScoreListener late = recording(ScoreListener.class, "late", calls);
        board.add(first, 1);
        try {
            board.add(late, 1);
            fail("two listeners held one priority");
        } catch (IllegalArgumentException expected) {
        }

        // A listener that leaves and brings in another while the call goes round.
        board.add(score -> {
            calls.add("leaver.onScore[" + score + "]");
            board.remove(first);
            // Added without a priority, since the earlier refusal left late unregistered.
            board.add(late);
        }, 2);
        // The leaver at priority 2 runs before first. Its remove and add wait for the dispatch to
        // end, so first still gets 1 and late takes its place for 2.
        board.getListeners().onScore(1);
        board.getListeners().onScore(2);

        assertEquals(Arrays.asList("leaver.onScore[1]", "first.onScore[1]", "leaver.onScore[2]", "late.onScore[2]"), calls);
    }
}
