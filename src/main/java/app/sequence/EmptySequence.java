/*
 * A singleton Sequence whose iterator method returns the shared EmptyIterator.INSTANCE on every
 * call instead of creating a new iterator.
 */
package app.sequence;

import iteration.EmptyIterator;

import java.util.Iterator;

public final class EmptySequence implements Sequence {
	public static final EmptySequence INSTANCE;
	static {
		INSTANCE = new EmptySequence();
	}

    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
