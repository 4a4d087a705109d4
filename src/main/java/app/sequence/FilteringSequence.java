/*
 * Holds a source sequence, a predicate and the sendWhen flag. Iterator does no filtering itself:
 * each call passes this whole object to a new FilteringIterator, so every iteration starts fresh.
 */
package app.sequence;

import function.Predicate;

import java.util.Iterator;

/**
 * Items of sequence whose predicate result equals sendWhen.
 */
public final class FilteringSequence implements Sequence {
    public final Sequence sequence;
    public final boolean sendWhen;
    public final Predicate predicate;

    public FilteringSequence(Sequence sequence, boolean sendWhen, Predicate predicate) {
        this.sequence = sequence;
        this.sendWhen = sendWhen;
        this.predicate = predicate;
    }

    public final Iterator iterator() {
        return new FilteringIterator(this);
    }
}
