/*
 * Shows one banner image per item: createView inflates the layout and keeps its ImageView, and
 * onBind loads the item's img into it with Glide as a center-cropped bitmap.
 */
package com.braroro.magicpotato.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.term.banners.BannerBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerAdapterHome : MZViewHolder<BannerBean>
{
    private var imageView: ImageView? = null
    override fun createView(context: Context): View? {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_item_banner_home, null)
        imageView = view.findViewById<View>(R.id.image_banner) as ImageView
        return view
    }

    override fun onBind(context: Context, position: Int, data: BannerBean) {
        // imageView is assigned only in createView, so calling onBind before it would throw on the
        // !! check.
        Glide.with(context)
            .asBitmap()
            .load(data.img)
            .apply(GlideOptions.centerCropOpt)
            .into(imageView!!)
    }
}
