package app.locale;

import app.service.SortKey;

import com.allerel.ceb.app.AllerelApplication;

import java.util.function.ToIntFunction;

/**
 * Maps a SortKey to its primary field; the input must be a SortKey.
 */
public final class LocaleIdExtractor implements ToIntFunction {
	public final int applyAsInt(Object var) {
		SortKey key = (SortKey) var;
		AllerelApplication application = AllerelApplication.instance;
		return key.primary;
	}
}
