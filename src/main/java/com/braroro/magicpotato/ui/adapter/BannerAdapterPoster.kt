/*
 * Builds poster banner pages that pair each poster's background image with the logged-in user's QR
 * code. createView inflates the layout and caches both ImageViews, and onBind then starts two
 * separate center-cropped Glide bitmap loads: one from the poster's img and one from the shared
 * login status.
 */
package com.braroro.magicpotato.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.poster.PosterBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerAdapterPoster : MZViewHolder<PosterBean> {
    private var imageBg:ImageView?=null
    private var imageQrCode:ImageView?=null
    override fun createView(context: Context): View? {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_item_banner_poster, null)
        imageBg = view.findViewById<View>(R.id.imageBg) as ImageView
        imageQrCode = view.findViewById<View>(R.id.imageQrCode) as ImageView
        return view
    }

    override fun onBind(context: Context, position: Int, data: PosterBean) {
        Glide.with(context).asBitmap()
                .load(data.img)
                .apply(GlideOptions.centerCropOpt)
                .into(imageBg!!)
        // The QR code source is the same on every page, and the ?. chain passes null to load when
        // userInfo or meta is missing.
        Glide.with(context).asBitmap()
                .load(mLoginStatus.userInfo?.meta?.qr_code)
                .apply(GlideOptions.centerCropOpt)
                .into(imageQrCode!!)
    }
}
