/*
 * Stores single float, int and string values in private shared preferences, where each key names
 * both the preferences file and the entry inside it, so every key lives in its own file.
 */
package com.briledex

import android.content.Context

object PreferenceStore {

    fun getFloat(context: Context, key: String?, default: Float): Float {
        // Reading finds a value only if it was written with this same key, because the key picks
        // the file as well as the entry.
        val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        return prefs.getFloat(key, default)
    }

    fun putFloat(context: Context, key: String?, value: Float) {
        val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        // apply() writes to disk in the background, but a later get in this process already sees
        // the new value.
        prefs.edit().putFloat(key, value).apply()
    }

    fun getInt(context: Context, key: String?, default: Int): Int {
        val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        return prefs.getInt(key, default)
    }

    fun putInt(context: Context, key: String?, value: Int) {
        val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        prefs.edit().putInt(key, value).apply()
    }

    fun getString(context: Context, key: String?, default: String?): String {
        val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        // A stored null or a null default becomes an empty string, so callers never receive null.
        return prefs.getString(key, default) ?: ""
    }

    fun putString2(context: Context, key: String?, value: String?) {
        val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        prefs.edit().putString(key, value).apply()
    }
}
