/*
 * Tests WordBreakIterator's next and preceding on short strings.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import java.text.BreakIterator;

import org.junit.Test;

public class WordBreakIteratorTest {
    @Test
    public void nextBreaksAfterEachRunOfSeparatorsThenGivesEndOnceThenDone() {
        final BreakIterator breaker = new WordBreakIterator();
        breaker.setText("ab  cd-ef\tg");
        // Breaks fall after the two spaces (4), the hyphen (7) and the tab (10), then the end, 11,
        // comes once.
        assertEquals(4, breaker.next());
        assertEquals(7, breaker.next());
        assertEquals(10, breaker.next());
        assertEquals(11, breaker.next());
        assertEquals(BreakIterator.DONE, breaker.next());

        breaker.setText("hi\n");
        assertEquals(3, breaker.next());
        assertEquals(BreakIterator.DONE, breaker.next());
    }

    @Test
    public void precedingFindsTheNearestSeparatorAtOrBeforeTheOffset() {
        final BreakIterator breaker = new WordBreakIterator();
        breaker.setText("ab cd ef");
        // The separators of "ab cd ef" sit at 2 and 5; 1 has none before it and comes back as it
        // is, and 20 gives the length, 8.
        assertEquals(5, breaker.preceding(7));
        assertEquals(2, breaker.preceding(2));
        assertEquals(1, breaker.preceding(1));
        assertEquals(8, breaker.preceding(20));
    }
}
