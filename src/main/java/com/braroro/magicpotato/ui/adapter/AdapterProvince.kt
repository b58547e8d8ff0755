/*
 * Shows province or city names in a caller-chosen layout and marks the chosen entry through the
 * row's selected state.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.system.ProvinceBean

class AdapterProvince(@LayoutRes layout: Int, data: MutableList<ProvinceBean>) : BaseQuickAdapter<ProvinceBean, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder?, item: ProvinceBean?) {
        helper?.setText(R.id.textProvinceOrCity, item?.text)
        // The selected flag is reapplied on every bind, so recycled rows follow each bean's
        // isSelected instead of keeping earlier state.
        helper?.itemView?.isSelected = item!!.isSelected
    }

}
