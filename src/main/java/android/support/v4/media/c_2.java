package android.support.v4.media;

import android.app.Activity;

/**
 * Merged helper: asks the user for runtime permissions (callers check SDK 23 first).
 */
public final class c_2 {
    private c_2() {}

    public static void w(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
