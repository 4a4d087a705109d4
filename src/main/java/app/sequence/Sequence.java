package app.sequence;

import java.util.Iterator;

/**
 * A lazily iterated series of items.
 */
public interface Sequence {

	Iterator iterator();

}
