package iteration;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Stateless singleton iterator that never has an item.
 */
public final class EmptyIterator implements Iterator {
	public static final EmptyIterator INSTANCE = new EmptyIterator();

    public final boolean hasNext() {
        return false;
    }

    public final Object next() {
        throw new NoSuchElementException();
    }
}
