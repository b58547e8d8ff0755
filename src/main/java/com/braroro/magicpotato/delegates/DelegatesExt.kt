package com.braroro.magicpotato.delegates

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DelegatesExt {
    /** A property kept in SharedPreferences under key; reads default until set. Int, Long, Boolean or String. */
    fun <T> preference(context: Context, key: String, default: T): ReadWriteProperty<Any?, T> = Preference(context, key, default)
}

private class Preference<T>(private val context: Context, private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences("default", Context.MODE_PRIVATE) }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Boolean -> getBoolean(key, default)
            is String -> getString(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is String -> putString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type")
        }.apply()
    }
}
