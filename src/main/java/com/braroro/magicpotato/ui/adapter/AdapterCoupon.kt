/*
 * Binds each coupon to one list row with its subject, lesson count, price and end time, and sends
 * taps on the mark icon to the adapter's child-click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.coupon.CouponBean

class AdapterCoupon(@LayoutRes layoutResId: Int, data: MutableList<CouponBean>)
    : BaseQuickAdapter<CouponBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CouponBean?) {

        // The whole chain is skipped when the holder is null, and the price gets a yuan-sign
        // prefix.
        helper?.setText(R.id.text_subject, item?.semesterName)
                ?.setText(R.id.textLessonNum, "" + item?.lessonNum + "个课时")
                ?.setText(R.id.textPrice, "¥ ${item?.amount}")
                ?.setText(R.id.textEndTime, "" + item?.endTime)
                ?.addOnClickListener(R.id.imgMarkCoupon)

    }
}
