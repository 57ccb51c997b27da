/*
 * Typed reads and writes of named preference files: the runtime type of the default or the value
 * picks the matching getter or putter, and anything else is treated as a String.
 */
package com.welvovel.base.util

import android.content.Context

/**
 * Reads a preference of the default's type from the named preferences file.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Context.getSpValue(key: String, default: T, spName: String): T {
    val sp = getSharedPreferences(spName, Context.MODE_PRIVATE)
    return when (default) {
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        is Boolean -> sp.getBoolean(key, default)
        is Float -> sp.getFloat(key, default)
        else -> sp.getString(key, default as String?)
    } as T
}

fun <T> Context.putSpValue(key: String, value: T, spName: String) {
    val editor = getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
    when (value) {
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, value as String?)
    }
    // apply writes to disk in the background, but the in-memory value can be read at once.
    editor.apply()
}
