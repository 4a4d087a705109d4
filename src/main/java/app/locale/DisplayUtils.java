package app.locale;

import android.content.Context;
import android.os.LocaleList;
import android.view.PointerIcon;

import java.util.Locale;

public abstract class DisplayUtils {
	public static PointerIcon getSystemPointerIcon(Context context) {
        // 1002 is PointerIcon.TYPE_HAND.
        return PointerIcon.getSystemIcon(context, 1002);
    }
	public static Locale getFirstLocale(LocaleList list) {
		// The first entry is the user's most preferred locale.
		return list.get(0);
	}
}
