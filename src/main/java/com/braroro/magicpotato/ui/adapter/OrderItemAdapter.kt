/*
 * Binds order items into rows that show the product name and quantity. A free marker is shown only
 * when the item's total fee equals zero.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.order.OrderItemsBean

class OrderItemAdapter(data: List<OrderItemsBean>) : BaseQuickAdapter<OrderItemsBean, BaseViewHolder>(R.layout.item_order_item_list, data) {
    override fun convert(helper: BaseViewHolder?, item: OrderItemsBean?) {
        val tvItemName = helper!!.getView<TextView>(R.id.tvItemName)
        val ivItemfree = helper!!.getView<ImageView>(R.id.tvItemFree)
        val tvItemNum = helper!!.getView<TextView>(R.id.tvItemNum)

        tvItemName!!.text = item!!.productName
        // A total fee of 0 shows the marker and 0.01 hides it; both branches set visibility
        // because recycled rows keep their old state.
        if(item!!.totalFee!!.toDouble() ==0.0){
            ivItemfree!!.visibility = View.VISIBLE
        }else{
            ivItemfree!!.visibility = View.GONE
        }
        tvItemNum!!.text = item!!.num
    }
}
