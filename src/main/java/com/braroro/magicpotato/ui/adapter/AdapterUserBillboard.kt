/*
 * Binds a leaderboard row: a crown image picked by level, avatar, rank number, nickname and reward
 * amount.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.user.UserBean
import com.braroro.magicpotato.singleton.GlideOptions

import org.jetbrains.anko.imageResource

@Suppress("Annotator")
class AdapterUserBillboard(@LayoutRes layoutResId:Int, data: MutableList<UserBean>) : BaseQuickAdapter<UserBean, BaseViewHolder>(layoutResId, data) {

    /**
     * The rank shown is the holder's adapterPosition, so it follows the row's place in the adapter
     * rather than any field of the item; the reward is the item's amount as-is.
     */
    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        /*1.皇冠*/
        when (item?.level){
            // Levels 1 to 3 each get their own crown drawable and level 4 shows a transparent
            // image; any other level, or a null item, leaves the image unchanged.
            1 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = R.drawable.ic_crown_1

            2 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = R.drawable.ic_crown_2

            3 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = R.drawable.ic_crown_3

            4 -> helper?.getView<ImageView>(R.id.imageCrown)?.imageResource = android.R.color.transparent

        }

        /*头像*/
        Glide.with(mContext)
                .asBitmap()
                .load(item?.img)
                .apply(GlideOptions.centerCropOptHead)
                .into(helper!!.getView(R.id.imageHeadUp))

        /*排名*/
        helper.setText(R.id.textOrder,helper.adapterPosition.toString())

        /*昵称*/
        helper.setText(R.id.textName,"${item?.name}")

        /*奖励*/
        helper.setText(R.id.textReward,"${item?.amount}")
    }
}
