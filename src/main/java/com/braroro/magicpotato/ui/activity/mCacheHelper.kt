package com.braroro.magicpotato.ui.activity

import android.content.Context
import com.braroro.magicpotato.App
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Values kept in the app's preferences under string-resource keys, e.g. when today's coins were received.
 */
object mCacheHelper {
    private val prefs get() = App.instance.getSharedPreferences("default", Context.MODE_PRIVATE)

    fun setLong(keyRes: Int, value: Long) = prefs.edit().putLong(App.instance.getString(keyRes), value).apply()

    fun setString(keyRes: Int, value: String) = prefs.edit().putString(App.instance.getString(keyRes), value).apply()

    fun getCurrentTimeStamp(): Long = System.currentTimeMillis()

    fun getCurrentDate(pattern: String): String = SimpleDateFormat(pattern).format(Date())
}

/**
 * Milliseconds from the time stored under keyRes to now, both cut to pattern: with "yyyy/MM/dd", 0 on
 * the same day. Nothing stored counts as 1970.
 */
fun getTimeDiff(ctx: Context, keyRes: Int, pattern: String): Long {
    val format = SimpleDateFormat(pattern)
    val last = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getLong(ctx.getString(keyRes), 0L)
    return format.parse(format.format(Date())).time - format.parse(format.format(Date(last))).time
}
