/*
 * Renders application messages as list rows. Each bind parses the item's JSON extra into an
 * ApplyBean, then uses header and status to choose the time label, the agree button or a status
 * text. It also loads the avatar and fills the name and reason. The agree button gets a click
 * handler only when a listener was registered with setOnItemClickLitener before the row binds, so
 * the listener should be set before data is shown.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.classes.ApplyBean
import com.braroro.magicpotato.mvp.model.message.SystemMsgBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.makeramen.roundedimageview.RoundedImageView
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Each item's extra field holds an ApplyBean as JSON. header picks the row style: 1 and 3 show a
 * time label, while 2 and 4 hide it.
 */
class AdapterMsgApply(data: MutableList<SystemMsgBean>) : BaseQuickAdapter<SystemMsgBean, BaseViewHolder>(R.layout.item_msg_apply, data) {

    /**
     * Stays null until setOnItemClickLitener is called, and convert checks it on every bind.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    override fun convert(helper: BaseViewHolder?, item: SystemMsgBean?) {
        // This one parsed bean feeds the status checks, avatar, name, reason and click callback
        // for the row.
        val applyBean = Gson().fromJson(item?.extra, ApplyBean::class.java)

        if (item?.header == 1) {
            helper?.setText(R.id.tvTime, "近三天")
            helper?.getView<TextView>(R.id.tvTime)?.visibility = View.VISIBLE
            // Status 2 swaps the agree button for the passed text, and any other status shows the
            // agree button; headers 1 and 2 differ only in the time label.
            if (applyBean.status == 2) {
                helper?.getView<TextView>(R.id.tvAgree)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tvPast)?.visibility = View.VISIBLE
                helper?.setText(R.id.tvPast, "已通过")
            } else {
                helper?.getView<TextView>(R.id.tvAgree)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.tvPast)?.visibility = View.GONE
            }
        } else if (item?.header == 2) {
            helper?.getView<TextView>(R.id.tvTime)?.visibility = View.GONE
            if (applyBean.status == 2) {
                helper?.getView<TextView>(R.id.tvAgree)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tvPast)?.visibility = View.VISIBLE
                helper?.setText(R.id.tvPast, "已通过")
            } else {
                helper?.getView<TextView>(R.id.tvAgree)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.tvPast)?.visibility = View.GONE
            }
        } else if (item?.header == 3) {
            // Headers 3 and 4 ignore status: the agree button is always hidden and the expired
            // text is shown.
            helper?.setText(R.id.tvTime, "三天前")
            helper?.getView<TextView>(R.id.tvTime)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.tvAgree)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tvPast)?.visibility = View.VISIBLE
            helper?.setText(R.id.tvPast, "已过期")
        } else if (item?.header == 4) {
            helper?.getView<TextView>(R.id.tvTime)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tvAgree)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tvPast)?.visibility = View.VISIBLE
            helper?.setText(R.id.tvPast, "已过期")
        }

        // Glide is tied to the adapter's mContext, and GlideOptions.centerCropOpt crops the bitmap
        // into the rounded avatar view.
        Glide.with(mContext)
                .asBitmap()
                .load(applyBean.img)
                .apply(GlideOptions.centerCropOpt)
                .into(helper?.getView<RoundedImageView>(R.id.ivAvatar)!!)

        helper?.setText(R.id.tvName, applyBean.name)

        helper?.setText(R.id.tvReason, applyBean.reason)

        // For a header outside 1 to 4, none of the visibility branches above run, so the recycled
        // views keep whatever state they last had.
        if (mOnItemClickLitener != null) {
            helper?.getView<TextView>(R.id.tvAgree)!!
                    .onClick {
                        // The lambda captures this row's item and bean, but it reads
                        // adapterPosition when clicked, so the position is the row's current one.
                        mOnItemClickLitener!!.onItemClick(item!!, applyBean, helper?.adapterPosition!!)
                    }
        }

    }

    /**
     * Only rows bound after this call get the agree handler.
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    /**
     * The callback receives the raw message, its parsed ApplyBean and the adapter position.
     */
    interface OnItemClickLitener {
        fun onItemClick(data: SystemMsgBean, applyBean: ApplyBean, position: Int)
    }

}
