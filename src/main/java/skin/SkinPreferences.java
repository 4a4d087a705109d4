/*
 * Holds, in one shared instance, the SharedPreferences used for the skin keys, and offers a typed
 * put helper. prefs is not assigned in this class and must be set before put or any read, or the
 * call throws a NullPointerException.
 */
package skin;

import android.content.SharedPreferences;

import java.util.Set;

public final class SkinPreferences {
    public static final SkinPreferences instance = new SkinPreferences();
    public SharedPreferences prefs;

    /**
     * Picks the editor method from the value's runtime type and commits asynchronously with apply.
     * Any other type, null included, throws UnsupportedOperationException before anything is
     * written.
     */
    public final void put(String name, Object value) {
        SharedPreferences.Editor spEditor = prefs.edit();
        if (value instanceof String) {
            spEditor.putString(name, (String) value);
        } else if (value instanceof Boolean) {
            spEditor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Integer) {
            spEditor.putInt(name, (Integer) value);
        } else if (value instanceof Float) {
            spEditor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            spEditor.putLong(name, (Long) value);
        } else if (value instanceof Set) {
            spEditor.putStringSet(name, (Set<String>) value);
        } else {
            throw new UnsupportedOperationException("Unsupported type!");
        }
        spEditor.apply();
    }
}
