package com.braroro.magicpotato.extension

import com.braroro.magicpotato.App

object DenisyUtil {
    fun dip2px(dp: Float): Int = (dp * App.instance.resources.displayMetrics.density + 0.5f).toInt()
}
