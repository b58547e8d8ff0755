/*
 * Binds each AccountPayBean to one row of the given layout. Each row shows the account and account
 * name, and a default marker is visible only when isDefaultX is true.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBean

class
AdapterAccountPaySingle(@LayoutRes layoutResId: Int, data: MutableList<AccountPayBean>)
    : BaseQuickAdapter<AccountPayBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: AccountPayBean?) {

        val flagIsDefault = helper?.getView<View>(R.id.flagIsDefault)

        helper?.setText(R.id.textAccount, "${item?.account}")
                ?.setText(R.id.textAccountName, "${item?.accountName}")

        // The item and isDefaultX must be non-null, or this line throws. GONE rather than
        // INVISIBLE collapses the marker's space when the account is not the default.
        if (item?.isDefaultX!!) {
            flagIsDefault?.visibility = View.VISIBLE
        } else {
            flagIsDefault?.visibility = View.GONE
        }
    }
}
