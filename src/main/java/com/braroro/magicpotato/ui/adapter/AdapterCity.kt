/*
 * Binds province or city rows to a layout chosen by the caller. It shows each bean's text and
 * copies its isSelected flag into the row's selected state.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.system.CityBean

class AdapterCity(@LayoutRes layoutResId: Int, data: MutableList<CityBean>) :
    BaseQuickAdapter<CityBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CityBean?) {
        helper?.setText(R.id.textProvinceOrCity,item?.text)
        // Selected state is set on every bind, so a recycled row takes the current item's choice,
        // not an earlier one.
        helper?.itemView?.isSelected=item?.isSelected!!
    }
}
