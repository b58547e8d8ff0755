/*
 * Binds each watch-history entry into a row. Glide loads the course image as a center-cropped
 * bitmap, and the name, progress and update time are set as text.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.user.watch_history.WatchHistoryContentBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterHistoryWatch(
    @LayoutRes layoutResId: Int,
    data: MutableList<WatchHistoryContentBean>
) : BaseQuickAdapter<WatchHistoryContentBean, BaseViewHolder>(layoutResId, data) {
  override fun convert(helper: BaseViewHolder, item: WatchHistoryContentBean?) {

    val coverRequest = Glide.with(mContext).asBitmap()
        .load(item?.courseImg)
        .apply(GlideOptions.centerCropOpt)

    // The `!!` throws if the row layout has no imageContent view.
    val viewImage = helper.getView<ImageView>(R.id.imageContent)!!

    coverRequest.into(viewImage)

    // With a null item, each text is set to null and the progress label reads "null/null", because
    // string templates print null.
    helper.setText(R.id.textTitleTerm, item?.courseName)
        .setText(R.id.textPosTime, "${item?.posStr}/${item?.durationStr}")
        .setText(R.id.textCreateTime, item?.updateTime)
  }
}
