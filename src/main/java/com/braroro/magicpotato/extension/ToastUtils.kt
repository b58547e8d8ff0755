package com.braroro.magicpotato.extension

import android.widget.Toast
import com.braroro.magicpotato.App

object ToastUtils {
    fun showShort(msg: String?) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
