package app.log;

import android.util.Log;

/**
 * The one debug logger of the app: every call is (message, value, tag).
 */
public final class Logger {
    private Logger() {}

    public static void d(String msg, int value, String tag) {
        Log.d(tag, msg + value);
    }

    public static void debug(String msg, int value, String tag) {
        Log.d(tag, msg + value);
    }
}
