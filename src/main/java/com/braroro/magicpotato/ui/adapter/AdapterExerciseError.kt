/*
 * Renders entries of wrong answers: the category, the title, four option lines, the time the entry
 * was created and an optional picture. The time text comes from parsing createTime and comparing
 * its year and day of year with the current calendar. Today and yesterday get a short prefix, and
 * older entries show the full stored string. The picture view is hidden or shown per row, so
 * recycled rows don't carry an earlier image.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorBean
import com.braroro.magicpotato.singleton.GlideOptions
import java.text.SimpleDateFormat
import java.util.Calendar

class AdapterExerciseError(data: MutableList<ExerciseErrorBean>) :
        BaseQuickAdapter<ExerciseErrorBean, BaseViewHolder>(R.layout.layout_item_error, data) {
    override fun convert(helper: BaseViewHolder?, item: ExerciseErrorBean?) {
        helper?.setText(R.id.textCategory, item?.category)
                ?.setText(R.id.textTitle, item?.title)
                ?.setText(R.id.textA, "" + (item?.options?.getOrNull(0)?.no ?: "A") + "." + item?.options?.getOrNull(0)?.content)
                ?.setText(R.id.textB, "" + (item?.options?.getOrNull(1)?.no ?: "B") + "." + item?.options?.getOrNull(1)?.content)
                ?.setText(R.id.textC, "" + (item?.options?.getOrNull(2)?.no ?: "C") + "." + item?.options?.getOrNull(2)?.content)
                ?.setText(R.id.textD, "" + (item?.options?.getOrNull(3)?.no ?: "D") + "." + item?.options?.getOrNull(3)?.content)
        // createTime must match "yyyy-MM-dd HH:mm"; other text makes parse throw, and a null item
        // fails at the !! below.
        val oldSdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = oldSdf.parse(item!!.createTime)
        var calender = Calendar.getInstance()
        calender.time = date
        //今年 和 某天
        val year = calender.get(Calendar.YEAR)
        val day = calender.get(Calendar.DAY_OF_YEAR)
        val nowYear = Calendar.getInstance().get(Calendar.YEAR)
        val nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // An entry from an earlier year shows createTime exactly as stored.
        if (nowYear > year) {
            helper?.setText(R.id.textTime, item.createTime)
        } else {
            // This takes the part after the space, the HH:mm time, which then follows the 今天 or 昨天
            // prefix.
            val time = item.createTime.split(" ")[1]
            if (nowDay == day) {
                helper?.setText(R.id.textTime, "今天 " + time)
            } else if (nowDay - day == 1) {
                helper?.setText(R.id.textTime, "昨天 " + time)
            } else {
                helper?.setText(R.id.textTime, item.createTime)

            }
        }

        // The view id is resolved from the share module's R class, not this module's.
        val imageView: ImageView? = helper?.getView(com.braroro.share.R.id.image)
        val url = item.img
        // A null or empty url hides the image; the else branch makes it visible again, because the
        // holder may have been hidden for an earlier item.
        if (url.isNullOrEmpty()) {
            imageView?.visibility = View.GONE
        } else {
            imageView?.visibility = View.VISIBLE
            Glide.with(mContext).asBitmap().load(url).apply(GlideOptions.fitCenterOpt).into(imageView!!)

        }
    }
}
