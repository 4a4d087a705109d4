/*
 * Static display helpers: one returns the hand-shaped system pointer icon for a context, and the
 * other returns the locale at index 0 of a locale list.
 */
package app.locale;

import android.content.Context;
import android.os.LocaleList;
import android.view.PointerIcon;

import java.util.Locale;

public abstract class DisplayUtils {
	public static PointerIcon getSystemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }
	public static Locale getFirstLocale(LocaleList list) {
		return list.get(0);
	}
}
