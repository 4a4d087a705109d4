/*
 * Checks the iterators of the sequence types: FilteringSequence keeping or dropping predicate
 * matches, SequenceWrapper over a coroutine generator, a single iterator or a set, and the empty
 * sequence.
 */
package app.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import function.Generator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.coroutines.Continuation;
import kotlin.sequences.SequenceScope;

import org.junit.Test;

public class SequenceTest {

    /**
     * Collects items until hasNext turns false; an iterator drained this way is left exhausted.
     */
    private static List<Object> drain(Iterator it) {
        List<Object> items = new ArrayList<>();
        while (it.hasNext()) {
            items.add(it.next());
        }
        return items;
    }

    @Test
    public void filteringKeepsMatchesOrRejectsUntilExhausted() {
        // The first constructor argument picks the source kind: 2 is used with a set and 1 with a
        // single iterator.
        Sequence numbers = new SequenceWrapper(2, new LinkedHashSet<>(Arrays.asList(1, 2, 3, 4, 5)));
        assertEquals(Arrays.asList(2, 4), drain(new FilteringSequence(numbers, true, n -> (Integer) n % 2 == 0).iterator()));

        // With false, the filter keeps the items the predicate rejects, here 1, 3 and 5. The same
        // set-backed source is reused and iterates again from the start.
        Iterator odd = new FilteringSequence(numbers, false, n -> (Integer) n % 2 == 0).iterator();
        assertEquals(Arrays.asList(1, 3, 5), drain(odd));
        assertThrows(NoSuchElementException.class, odd::next);
        assertThrows(UnsupportedOperationException.class, odd::remove);
    }

    @Test
    public void wrapperIteratesGeneratorIteratorOrSet() {
        Generator generator = (scope, continuation) ->
                ((SequenceScope) scope).yieldAll(Arrays.asList("x", "y").iterator(), (Continuation) continuation);
        assertEquals(Arrays.asList("x", "y"), drain(new SequenceWrapper(generator).iterator()));

        Iterator given = Arrays.asList("a").iterator();
        // Wrapping one iterator returns that same object on every call, so the second drain finds
        // it already used up.
        Sequence once = new SequenceWrapper(1, given);
        assertSame(given, once.iterator());
        assertEquals(Arrays.asList("a"), drain(once.iterator()));
        assertFalse(once.iterator().hasNext());

        assertEquals(Arrays.asList("b", "c"), drain(new SequenceWrapper(2, new LinkedHashSet<>(Arrays.asList("b", "c"))).iterator()));
    }

    @Test
    public void emptySequenceHasNoItems() {
        Iterator it = EmptySequence.INSTANCE.iterator();
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
    }
}
