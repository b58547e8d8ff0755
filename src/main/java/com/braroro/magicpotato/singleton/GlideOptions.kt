/*
 * Shared Glide request options that pair a placeholder with a scaling mode. The ic_potato and
 * ic_head_place drawables each come in a center-crop form and a fit-center form, so callers reuse
 * these instead of building new options.
 */
package com.braroro.magicpotato.singleton

import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R

object GlideOptions {
    val centerCropOpt = RequestOptions().placeholder(R.drawable.ic_potato).centerCrop()
    val fitCenterOpt = RequestOptions().placeholder(R.drawable.ic_potato).fitCenter()
    val centerCropOptHead = RequestOptions().placeholder(R.drawable.ic_head_place).centerCrop()
    val fitCenterOptHead = RequestOptions().placeholder(R.drawable.ic_head_place).fitCenter()
}
