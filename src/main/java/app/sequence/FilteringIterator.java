package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Lazily yields the items of source.sequence whose predicate result equals sendWhen, so a sendWhen
 * of false yields the items the predicate rejects. Both hasNext and next call advance only when no
 * lookahead is pending, so repeated hasNext calls consume no items.
 */
public final class FilteringIterator implements Iterator {
    public final FilteringSequence source;
    public final Iterator iterator;
    /**
     * The lookahead state is -1 when not yet computed, 1 when nextValue holds a match, and 0 when
     * the source is exhausted.
     */
    public int state;
    public Object nextValue;

    public FilteringIterator(FilteringSequence source) {
        this.source = source;
        this.iterator = source.sequence.iterator();
        this.state = -1;
    }

    public final void advance() {
        while (this.iterator.hasNext()) {
            Object item = this.iterator.next();
            FilteringSequence filteringSequence = this.source;
            // The predicate must return a Boolean; any other result fails the cast, and null fails
            // the unboxing.
            if (((Boolean) filteringSequence.predicate.invoke(item)).booleanValue() == filteringSequence.sendWhen) {
                this.nextValue = item;
                this.state = 1;
                return;
            }
        }
        // Once the state is 0 it stays 0, so hasNext keeps returning false and next keeps
        // throwing.
        this.state = 0;
    }

    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object result = this.nextValue;
        // Clearing nextValue drops the reference, and resetting the state to -1 makes the
        // following call search for the next match.
        this.nextValue = null;
        this.state = -1;
        return result;
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
