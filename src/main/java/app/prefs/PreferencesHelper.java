/*
 * Process-wide holder for a SharedPreferences object, which must be assigned before use. putValue
 * stores one value with the editor method matching its runtime class and commits it with apply.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class PreferencesHelper {
  public static final PreferencesHelper INSTANCE = new PreferencesHelper();

  public SharedPreferences prefs;

  public final void putValue(final String key, final Object value) {
    final SharedPreferences.Editor editor = prefs.edit();
    // A null value or any other type throws before anything is written.
    if(value instanceof String) editor.putString(key, (String)value);
    else if(value instanceof Boolean) editor.putBoolean(key, (Boolean)value);
    else if(value instanceof Integer) editor.putInt(key, (Integer)value);
    else if(value instanceof Float) editor.putFloat(key, (Float)value);
    else if(value instanceof Long) editor.putLong(key, (Long)value);
    else throw new UnsupportedOperationException("Unsupported type!");
    editor.apply();
  }
}
