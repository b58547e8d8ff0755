/*
 * Shows each town's text and reflects its isSelected flag as the row view's selected state.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.system.TownBean

@Suppress("Annotator")
class AdapterTown(@LayoutRes layoutResId: Int, data: MutableList<TownBean>) : BaseQuickAdapter<TownBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: TownBean?) {
        helper?.setText(R.id.textProvinceOrCity,item?.text)
        // This is set on every bind so a recycled row loses the previous item's selection; a null
        // flag throws here.
        helper?.itemView?.isSelected = item?.isSelected!!
    }
}
