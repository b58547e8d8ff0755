/*
 * Fills a reply row with the avatar, name, friendly time and reply text. When the reply targets
 * another member, the text is built as an HTML span that adds the target's name in a fixed font
 * color, followed by the quoted reply.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.text.Html
import android.text.Spanned
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.comment.CommentReplyBean
import com.braroro.magicpotato.singleton.GlideOptions

class AdapterComReplies(@LayoutRes layoutResId: Int, data: List<CommentReplyBean>) :
    BaseQuickAdapter<CommentReplyBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: CommentReplyBean?) {

        Glide.with(mContext)
            .asBitmap()
            .load(item?.memberImg)
            .apply(GlideOptions.centerCropOpt)
            .into(helper.getView(R.id.imageStudentAvatar))

        helper.setText(R.id.textStudentName, "${item?.memberName}")
            ?.setText(R.id.textTime, "${item?.createTimeFriendlyFormat}")


        // Only an empty replyMemberName shows the plain comment. Any other value builds the quoted
        // form: the comment, then "//@name : replyComment".
        if (item?.replyMemberName!!.isEmpty()) {

            helper.setText(R.id.textContent, item.comment)

        } else {

            val txt = "${item.comment}  //<font color=\"#F76100\">@${item.replyMemberName}</font> : ${item.replyComment}"

            val t: Spanned = Html.fromHtml(txt)

            helper.setText(R.id.textContent, t)

            }



    }

}
