package app.sequence;

import java.util.Iterator;

/**
 * Iterator over a generator's items; delegate is the running generator.
 */
public final class GeneratorIterator implements Iterator {
    public Iterator delegate;

    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    public final Object next() {
        return this.delegate.next();
    }
}
