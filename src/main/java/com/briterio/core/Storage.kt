package com.briterio.core

import android.content.Context

/** A key-value store of strings; a null value removes the key. */
interface Storage {
    operator fun get(key: Key): String?
    operator fun set(key: Key, value: String?)
}

/** Storage in the app's shared preferences. */
class PrefsStorage(context: Context) : Storage {

    private val prefs = context.getSharedPreferences("core_storage", Context.MODE_PRIVATE)

    override fun get(key: Key): String? = prefs.getString(key.name, null)

    override fun set(key: Key, value: String?) {
        prefs.edit().apply { if (value == null) remove(key.name) else putString(key.name, value) }.apply()
    }
}
