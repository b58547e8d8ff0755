/*
 * Shows a balance record's remark, time, amount and balance as text, then colors the amount by
 * record type. Type 1 also gets a plus sign in front of its amount.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.user.balance.BalanceBean

import org.jetbrains.anko.textColor

class AdapterBalance(@LayoutRes layoutResId: Int, data: MutableList<BalanceBean>)
    : BaseQuickAdapter<BalanceBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: BalanceBean?) {
        // The amount view is kept so that it can be recolored and its text rewritten after the
        // setText chain.
        val textAmount = helper?.getView<TextView>(R.id.textAmount)
        helper?.setText(R.id.textItem, "${item?.remark}")
                ?.setText(R.id.textTime, "${item?.createTime}")
                ?.setText(R.id.textAmount, "${item?.amount}")
                ?.setText(R.id.textBalance, "${item?.balance}")
        when (item?.type) {
            1 -> {
                textAmount?.textColor = mContext.resources.getColor(R.color.colorAccent)
                // This reads back the text that was just set, so an amount of 50 becomes +50.
                // Types other than 1, 2 and 3 keep whatever color the recycled view last had.
                textAmount?.text = "+${textAmount?.text}"
            }
            2 -> textAmount?.textColor = mContext.resources.getColor(R.color.orange_darker)
            3 -> textAmount?.textColor = mContext.resources.getColor(android.R.color.black)
        }
    }


}
