/*
 * Checks TimeSpan.toMillis on longs whose low bit marks milliseconds (1) or nanoseconds (0) held
 * in the higher bits; nanoseconds truncate, so 3,999,999 gives 3.
 */
package app.thread;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeSpanTest {

    @Test
    public void decodesMillisNanosAndInfinities() {
        assertEquals(5L, TimeSpan.toMillis((5L << 1) | 1));
        assertEquals(-7L, TimeSpan.toMillis((-7L << 1) | 1));
        assertEquals(3L, TimeSpan.toMillis(3_999_999L << 1));
        assertEquals(Long.MAX_VALUE, TimeSpan.toMillis(TimeSpan.INFINITE));
        assertEquals(Long.MIN_VALUE, TimeSpan.toMillis(TimeSpan.NEG_INFINITE));
    }
}
