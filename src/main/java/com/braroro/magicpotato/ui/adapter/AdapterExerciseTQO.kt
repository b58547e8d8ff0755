/*
 * Binds question options, setting each row's number and content and showing the item's isSelected
 * flag as the row's selected state and its line color.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.QOptionBean
import org.jetbrains.anko.backgroundResource

class AdapterExerciseTQO(data: MutableList<QOptionBean>) :
        BaseQuickAdapter<QOptionBean, BaseViewHolder>(R.layout.layout_item_train_q_option, data) {
    override fun convert(helper: BaseViewHolder?, item: QOptionBean?) {
        helper?.setText(R.id.textNo, item?.no)
                ?.setText(R.id.textContent, item?.content)
        // Setting the row's selected state lets selector backgrounds in the layout react. A null
        // item throws here.
        helper?.itemView?.isSelected = item!!.isSelected
        // Both branches set a color so that a recycled row never keeps the previous item's line
        // color.
        when (item!!.isSelected) {
            true -> helper?.getView<View>(R.id.line)?.backgroundResource = R.color.blue
            else -> helper?.getView<View>(R.id.line)?.backgroundResource = R.color.text_gery

        }
    }
}
