/*
 * Binds a top-level comment row and previews at most two of its replies below it. Each reply is an
 * HTML span with the replier's name in a fixed font color. The show-all button's text carries
 * replyCount, and taps on it go to the adapter's item-child click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.text.Html
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterComment(@LayoutRes layoutResId: Int, data: List<CommentBean>) :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: CommentBean?) {



        Glide.with(mContext)
            .asBitmap()
            .load(item?.memberImg)
            .apply(GlideOptions.centerCropOpt)
            .into(helper.getView(R.id.imageStudentAvatar))

        helper.setText(R.id.textStudentName, "${item?.memberName}")
            ?.setText(R.id.textTime, "${item?.createTimeFriendlyFormat}")
            ?.setText(R.id.textContent, "${item?.comment}")
            ?.addOnClickListener(R.id.btnShowAllReplies)




        val replies = item?.replies

        // A null or empty reply list hides the whole reply container. Otherwise the first reply
        // always fills line one.
        if (replies !=null && replies.isNotEmpty()){

            helper.getView<View>(R.id.containerReplies)?.visibility = View.VISIBLE

            val reply1 = replies[0]
            helper.setText(R.id.textCommentReplies1, Html.fromHtml("<font color=\"#F76100\">${reply1.memberName} : </font>" + "${reply1.comment}"))

            val reply2  = replies.getOrNull(1)

            // The second line is hidden when only one reply exists. It is shown again when a
            // recycled row binds an item with a second reply.
            if (reply2!=null){
                helper.getView<View>(R.id.textCommentReplies2)?.visibility = View.VISIBLE
                helper.setText(R.id.textCommentReplies2, Html.fromHtml("<font color=\"#F76100\">${reply2.memberName} : </font>" + "${reply2.comment}"))
            }else{
                helper.getView<View>(R.id.textCommentReplies2)?.visibility = View.GONE
            }

            // The count comes from replyCount, not replies.size, so it can be larger than the two
            // replies previewed.
            helper.setText(R.id.btnShowAllReplies, "查看全部${item?.replyCount}条回复")

        }else{
            helper.getView<View>(R.id.containerReplies)?.visibility = View.GONE
        }






    }

}
