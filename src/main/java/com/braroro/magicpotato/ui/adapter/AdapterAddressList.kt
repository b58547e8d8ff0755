/*
 * Shows addresses in a fixed row layout, with a check mark on the row whose id equals
 * selectPosition. On the first binding pass, the default address becomes the selection. After
 * that, setSelectIndex changes the selection, and each later bind rewrites the beans' isDefault to
 * match it. Row, edit and delete taps are forwarded to a listener registered through
 * setOnItemClickLitener.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.order.AddressBean
import org.jetbrains.anko.sdk25.coroutines.onClick

class AdapterAddressList(data: MutableList<AddressBean>) : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address_list, data) {
    private var mOnItemClickLitener: OnItemClickLitener? = null

    /**
     * Holds an address id, not a list index. It stays empty until a default address is bound or
     * setSelectIndex is called.
     */
    var selectPosition: String = ""
    var isInit: Boolean = true

    /**
     * Redraws every row so each check mark and isDefault value follows the new id.
     */
    fun setSelectIndex(id: String) {
        this.selectPosition = id
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: AddressBean?) {
        val tv_address = helper.getView<TextView>(R.id.tv_address)
        val iv_checked = helper.getView<ImageView>(R.id.iv_checked)
        val tv_edit = helper.getView<TextView>(R.id.tv_edit)
        val tv_del = helper.getView<TextView>(R.id.tv_del)
        item!!.let {
            tv_address.text = "${it.state} ${it.city} ${it.town} ${it.details} ${it.linkman} ${it.phone}"
            iv_checked.isSelected = it.id == selectPosition
            if (isInit) {
                // On the first binding pass the default address becomes the selection
                if (it.isDefault == 1) {
                    selectPosition = it.id
                }
                // The first pass ends when the last position is bound, for example position 2 of
                // three addresses.
                if (helper.adapterPosition == data.size - 1) {
                    isInit = false
                }
            } else {
                // Keeps at most the selected bean marked default. For example, with default "a"
                // and selection "b", binding sets a's isDefault to 0 and b's to 1, changing the
                // beans in data.
                if (it.isDefault == 1 && it.id != selectPosition) {
                    it.isDefault = 0
                }
                if (it.id == selectPosition) {
                    it.isDefault = 1
                }
            }
            // Clicks are wired only if a listener was set before this bind. Each click reports
            // adapterPosition as it is when tapped.
            if (mOnItemClickLitener != null) {
                helper.apply {
                    itemView.onClick {
                        mOnItemClickLitener!!.onItemClick(item, helper.adapterPosition)
                    }
                    tv_edit.onClick {
                        mOnItemClickLitener!!.onEditClick(item, helper.adapterPosition)
                    }
                    tv_del.onClick {
                        mOnItemClickLitener!!.onDelClick(item, helper.adapterPosition)
                    }
                }
            }
        }
    }

    interface OnItemClickLitener {
        fun onItemClick(data: AddressBean, position: Int)
        fun onDelClick(data: AddressBean, position: Int)
        fun onDefaultClick(data: AddressBean, position: Int)
        fun onEditClick(data: AddressBean, position: Int)
    }

    /**
     * Call this before rows are bound, because convert skips wiring clicks while no listener is
     * set.
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
}
