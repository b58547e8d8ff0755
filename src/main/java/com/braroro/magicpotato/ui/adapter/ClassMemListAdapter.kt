/*
 * Binds group members into list rows that show an avatar, a name and, in edit mode, a check mark
 * that adds or removes the member's id from a shared selection list. setIsEdit switches the mode
 * and redraws every row. getSelectIds hands that selection list to the caller. Taps are passed to
 * the listener from setOnItemClickLitener. A row only gets tap handlers if the listener was set
 * before the row was bound.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.singleton.mLoginStatus
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassMemListAdapter(data: List<GroupMemberBean>) : BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.item_member_list, data) {

    private var isEdit : Boolean = false
    private var mOnItemClickLitener: OnItemClickLitener? = null

    /**
     * Ids of checked members; an id is added only when it is absent, so each id appears at most
     * once.
     */
    private var mSelectIds : ArrayList<String> = arrayListOf()

    /**
     * Turning edit mode on empties the selection, while turning it off keeps the ids for
     * getSelectIds; either way every row is rebound so check visibility follows the mode.
     */
    fun setIsEdit(isEditFlag : Boolean){
        isEdit = isEditFlag
        if(isEdit){
            mSelectIds.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list rather than a copy, so later toggles show up in it.
     */
    fun getSelectIds():ArrayList<String> = mSelectIds

    override fun convert(helper: BaseViewHolder?, item: GroupMemberBean?) {
        val fitCenterOpt = RequestOptions()
                .placeholder(R.drawable.ic_potato)
                .fitCenter()
        Glide.with(mContext).asBitmap()
                .load(item?.img)
                .apply(fitCenterOpt)
                .into(helper!!.getView<ImageView>(R.id.ivHead))
        helper.setText(R.id.tvMemName, item?.name)

        val ivCheck = helper.getView<ImageView>(R.id.ivCheck)

        // Rows are recycled, so both branches set the check's visibility and selected state again
        // on every bind.
        if(isEdit){
            // the logged-in user cannot select themselves
            if(item!!.mid == mLoginStatus.userInfo!!.id){
                ivCheck!!.visibility = View.GONE
            }else{
                ivCheck!!.visibility = View.VISIBLE
            }

            // Restores the check from mSelectIds rather than from the reused view's old state.
            ivCheck.isSelected = mSelectIds.contains(item.mid)

            // Each tap flips the check and then syncs the id: unchecked member "7" becomes
            // selected and "7" is added, and a second tap removes it. The listener receives the
            // new state.
            ivCheck.onClick {
                ivCheck.isSelected = !ivCheck.isSelected
                //处理选中项
                if (mSelectIds.contains(item.mid)) {
                    if (!ivCheck.isSelected) {
                        mSelectIds.remove(item.mid)
                    }
                } else {
                    if (ivCheck.isSelected) {
                        mSelectIds.add(item.mid!!)
                    }
                }

                if(mOnItemClickLitener != null){
                    mOnItemClickLitener!!.onItemClick(item, helper.adapterPosition, ivCheck.isSelected)
                }
            }
        } else{
            ivCheck!!.visibility = View.GONE
        }
        // A tap anywhere on the row reports a detail click, with the position read at tap time.
        if (mOnItemClickLitener != null) {
            helper.itemView.onClick {
                mOnItemClickLitener!!.onItemDetailClick(item!!, helper.adapterPosition) }
        }

    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    interface OnItemClickLitener {
        fun onItemClick(data: GroupMemberBean, position: Int, isSelected: Boolean)
        fun onItemDetailClick(data: GroupMemberBean, position: Int)
    }
}
