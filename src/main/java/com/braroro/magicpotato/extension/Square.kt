package com.braroro.magicpotato.extension

import android.graphics.Bitmap

/**
 * The centred square cut of a bitmap (the bitmap itself when it is square already).
 */
fun Bitmap.square(): Bitmap {
    val size = Math.min(width, height)
    return if (width == height) this else Bitmap.createBitmap(this, (width - size) / 2, (height - size) / 2, size, size)
}

@JvmName("squareOf") fun square(bmp: Bitmap) = bmp.square()
