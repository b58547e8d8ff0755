package com.braroro.magicpotato.extension

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.braroro.magicpotato.App
import java.io.File

object FileUtil {
    /**
     * The file path behind a file:// or content:// uri ("" when there is none).
     */
    @JvmStatic
    fun getFilePath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == "file") return uri.path ?: ""
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }

    /**
     * Where a file called name is kept in the app's cache folder.
     */
    @JvmStatic
    fun getCacheFilePath(name: String?): String = File(App.instance.cacheDir, name ?: "").path
}
