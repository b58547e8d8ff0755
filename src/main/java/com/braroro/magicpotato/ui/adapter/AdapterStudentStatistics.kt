/*
 * Binds each ExpandStatisticsPersonBean into a row with a center-cropped avatar loaded through
 * Glide, the member name and createTime.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsPersonBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterStudentStatistics(layoutResId: Int, data: List<ExpandStatisticsPersonBean>) : BaseQuickAdapter<ExpandStatisticsPersonBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ExpandStatisticsPersonBean?) {
        Glide.with(mContext).asBitmap()
                .load(item?.memberImg).apply(GlideOptions.centerCropOpt)
                .into(helper?.getView(R.id.imgStudentPic) as ImageView)
        // String templates turn a null item or field into the text "null" rather than an empty
        // label.
        helper?.setText(R.id.textStudentName,"${item?.memberName}")

        // createTime is shown exactly as stored, with no date formatting applied here.
        helper?.setText(R.id.textTime,"${item?.createTime}")
    }

}
