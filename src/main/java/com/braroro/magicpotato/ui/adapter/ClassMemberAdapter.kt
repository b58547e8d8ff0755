/*
 * Binds group members into rows with a Glide-loaded avatar and the member's name. The avatar shows
 * the placeholder drawable until an image loads and is scaled with fitCenter. A tap on a row is
 * forwarded to the listener, but only if that listener was registered before the row was bound.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassMemberAdapter(data: List<GroupMemberBean>) : BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.item_class_member, data) {
    private var mOnItemClickLitener: OnItemClickLitener? = null

    override fun convert(helper: BaseViewHolder?, item: GroupMemberBean?) {
        val fitCenterOpt = RequestOptions()
                .placeholder(R.drawable.ic_potato)
                .fitCenter()
        Glide.with(mContext).asBitmap()
                .load(item?.img)
                .apply(fitCenterOpt)
                .into(helper!!.getView<ImageView>(R.id.avatar))
        helper.setText(R.id.name, item?.name)
        if (mOnItemClickLitener != null) {
            helper!!.itemView.onClick {
                // adapterPosition is read when the tap happens, so it reflects any moves since
                // binding.
                mOnItemClickLitener!!.onItemClick(item!!, helper.adapterPosition)
            }
        }

    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    interface OnItemClickLitener {
        fun onItemClick(data: GroupMemberBean, position: Int)
    }
}
