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

    /**
     * Name of a link state for the logs: 258 to 261 by name, any other value as its number.
     */
    public static String linkStateName(int state) {
        switch (state) {
            case 258:
                return "connecting";
            case 259:
                return "connected";
            case 260:
                return "disconnected";
            case 261:
                return "failed";
            default:
                return String.valueOf(state);
        }
    }
}
