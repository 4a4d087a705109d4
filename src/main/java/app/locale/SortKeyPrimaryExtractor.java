/*
 * Casts the argument to SortKey and returns its primary field as an int, so any other argument
 * type fails with ClassCastException.
 */
package app.locale;

import app.service.SortKey;

import java.util.function.ToIntFunction;

public final class SortKeyPrimaryExtractor implements ToIntFunction {
	public final int applyAsInt(Object var) {
		SortKey key = (SortKey) var;
		return key.primary;
	}
}
