/*
 * Lists withdrawal records, showing the account, amount and creation time as raw strings, plus a
 * status label.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.withdraw_record.WithdrawRecordBean

@Suppress("Annotator")
class AdapterWithdraw(@LayoutRes layoutResId:Int, data: MutableList<WithdrawRecordBean>) : BaseQuickAdapter<WithdrawRecordBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: WithdrawRecordBean?) {

        /*账号*/
        helper?.setText(R.id.textAccount,"${item?.account}")

        /*价格*/
        helper?.setText(R.id.textPrice,"${item?.amount}")

        /*创建时间*/
        helper?.setText(R.id.textTime,"${item?.createTime}")

        // Status '1' blanks the label, '2' shows 'withdrawn' and '3' shows 'request revoked'; any
        // other value, including null, leaves whatever text the recycled view already had.
        when (item?.status){

            "1" -> helper?.setText(R.id.textStatus,"")

            "2" -> helper?.setText(R.id.textStatus,"已提现")

            "3" -> helper?.setText(R.id.textStatus,"申请已被撤销")

        }


    }
}
