package util;

import function.Generator;

import java.util.Iterator;

import kotlin.sequences.SequencesKt;

/**
 * Starts a generator as a kotlin sequence builder.
 */
public final class SequenceUtils {

    /**
     * The iterator runs the generator lazily, up to each item it yields. The receiver and
     * completion are the iterator that will hand the items out.
     */
    public static Iterator createIterator(Generator generator, Object receiver, Object completion) {
        return SequencesKt.iterator(generator);
    }
}
