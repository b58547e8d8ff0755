/*
 * Binds address rows for a list in which one address, identified by its id in selectPosition, is
 * marked as chosen and becomes the default. setSelectIndex stores that id and rebinds every row.
 * convert then fills the contact texts, ticks the default icon and rewrites each item's isDefault
 * flag to match the chosen id. Clicks on a row and on its buttons go to the OnItemClickLitener set
 * through setOnItemClickLitener. That listener must be set before rows are bound for their
 * handlers to be attached.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.order.AddressBean

import org.jetbrains.anko.sdk25.coroutines.onClick

class AdapterAddressManage(data: MutableList<AddressBean>) :
        BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.layout_item_address, data) {
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Holds the chosen address's id, which is compared against each item's id; it is not a list
     * index.
     */
    var selectPosition = ""

    /**
     * Rebinds all rows so the previously chosen row loses its tick and default flag, and the new
     * one gains them.
     */
    fun setSelectIndex(id: String) {
        selectPosition = id
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: AddressBean?) {
        val textNickName: TextView? = helper?.getView(R.id.textNickName)
        val textPhone: TextView? = helper?.getView(R.id.textPhone)
        val textAddress: TextView? = helper?.getView(R.id.textAddress)
        val ivDefault: ImageView? = helper?.getView(R.id.ivDefault)
        val btnDefaultApply: TextView? = helper?.getView(R.id.btnDefaultApply)
        val btnEdit: TextView? = helper?.getView(R.id.btnEdit)
        val btnDelete: TextView? = helper?.getView(R.id.btnDelete)

        textNickName!!.text = item!!.linkman
        textPhone!!.text = item.phone
        // Joins the region parts and the details with single spaces into one line.
        textAddress!!.text = "${item.state} ${item.city} ${item.town} ${item.details}"
        ivDefault!!.isSelected = item.id == selectPosition

        val default = item.isDefault

        // only the selected address keeps the default flag
        if (default != null && default == 1 && item.id != selectPosition) {
            item.isDefault = 0
        }
        // For example, with selectPosition "7", the item with id "7" gets isDefault 1, while
        // another item that had 1 drops to 0, so the data matches the tick.
        if (item.id == selectPosition) {
            item.isDefault = 1
        }

        // Handlers are attached only when a listener exists at bind time. adapterPosition is read
        // when the click happens, so it gives the row's current position.
        if (mOnItemClickLitener != null) {
            helper!!.itemView.onClick {
                mOnItemClickLitener!!.onItemClick(item, helper.adapterPosition)

            }
            btnEdit!!.onClick {
                mOnItemClickLitener!!.onEditClick(item, helper.adapterPosition)

            }
            btnDelete!!.onClick {
                mOnItemClickLitener!!.onDelClick(item, helper.adapterPosition)

            }
            // The apply button and the default icon both report onDefaultClick, so either one can
            // request the default change.
            btnDefaultApply!!.onClick {
                mOnItemClickLitener!!.onDefaultClick(item, helper.adapterPosition)

            }
            ivDefault.onClick {
                mOnItemClickLitener!!.onDefaultClick(item, helper.adapterPosition)

            }
        }
    }

    interface OnItemClickLitener {
        fun onItemClick(data: AddressBean, position: Int)
        fun onEditClick(data: AddressBean, position: Int)
        fun onDelClick(data: AddressBean, position: Int)
        fun onDefaultClick(data: AddressBean, position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
}
