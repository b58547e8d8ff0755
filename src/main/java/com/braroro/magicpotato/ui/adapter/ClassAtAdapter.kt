/*
 * Lists group members with an avatar and a name, so the user can pick someone to mention. The item
 * tap listener is attached to each row while it is bound. Two lookups map between list positions
 * and the character codes of the members' letters field, which a letter index can use to jump to a
 * section.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.singleton.GlideOptions

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 用于选择@的人的适配器
 */
class ClassAtAdapter(data: List<GroupMemberBean>) :
        BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.item_at_list, data) {
    private var mOnItemClickLitener: OnItemClickLitener? = null
    
    /**
     * Rows get a click handler only if a listener is already set when they are bound, so the
     * listener must be set before the list is shown.
     */
    override fun convert(helper: BaseViewHolder?, item: GroupMemberBean?) {

        Glide.with(mContext).asBitmap().load(item?.img)
                .apply(GlideOptions.fitCenterOpt).into(helper?.getView<ImageView>(R.id.ivUserAt)!!)
        helper?.setText(R.id.tvMemName, item?.name)
        if (mOnItemClickLitener != null) {
            helper?.itemView!!.onClick {
                mOnItemClickLitener!!.onItemClick(item!!, helper!!.adapterPosition)
            }
        }
    }

    interface OnItemClickLitener {
        /**
         * 点击监听
         * @param data
         * @param position
         */
        fun onItemClick(data: GroupMemberBean, position: Int)
    }

    
    /**
     * 根据索引 获取字母的ascii值
     */
    fun getSectionForPosition(position: Int): Int {
        // Returns the raw code of the first character of letters, unchanged in case; "Bob" gives
        // 66 and "bob" gives 98.
        return mData[position].letters!![0].toInt()
    }
    
    /**
     * 获取字母索引的position
     */
    fun getPositionForSection(section: Int): Int {
        // A linear scan that returns the first row whose upper-cased first letter has the code
        // section, or -1 if none does; section 66 matches the first row whose letters start with
        // "b" or "B".
        for (i in 0..itemCount - 1) {
            val sortStr = mData[i].letters
            val firstChar = sortStr!!.toUpperCase()[0]
            if (firstChar.toInt() == section) {
                return i
            }
        }
        return -1
    }
    
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
}
