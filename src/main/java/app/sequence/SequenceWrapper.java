package app.sequence;

import function.Generator;

import java.util.Iterator;
import java.util.Set;

import kotlin.sequences.SequencesKt;

/**
 * A Sequence over one of three sources chosen by kind: 0 is a Generator wrapped in a
 * GeneratorIterator, 1 is a stored Iterator, and any other value is a Set.
 */
public final class SequenceWrapper implements Sequence {

	public final int kind;
	public final Object value;
	public SequenceWrapper(int kind, Object value) {
		this.kind = kind;
		this.value = value;
	}
	public SequenceWrapper(Generator generator) {
		kind = 0;
		value = generator;
	}
	public final Iterator iterator() {
		switch (kind) {
			case 0:
				GeneratorIterator it = new GeneratorIterator();
				it.delegate = SequencesKt.iterator((Generator) value);
				return it;
			case 1:
				// Each call returns the same Iterator object, so its items can be traversed only
				// once across all callers.
				return (Iterator) value;
			default:
				return ((Set) value).iterator();
		}
	}
}
