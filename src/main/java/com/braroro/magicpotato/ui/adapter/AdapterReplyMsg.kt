/*
 * Fills one reply-message row per ReplyBean: a center-cropped avatar loaded with Glide, name,
 * friendly time, the comment text, term name, a background for read state and an optional audio
 * button whose width and label come from the clip duration. BaseQuickAdapter calls convert for
 * each bound position and recycles rows, so visibility and background are set in both branches
 * rather than only when they differ from the layout default. Taps on the audio button reach the
 * adapter's child-click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.message.ReplyBean
import com.braroro.magicpotato.singleton.GlideOptions
import org.jetbrains.anko.dip

class AdapterReplyMsg(layoutResId: Int, data: List<ReplyBean>) :
        BaseQuickAdapter<ReplyBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ReplyBean) {
        Glide.with(mContext).asBitmap()
                .load(item.memberImg).apply(GlideOptions.centerCropOpt)
                .into(helper.getView(R.id.imgStudentPic) as ImageView)
        helper.setText(R.id.textStudentName, item.memberName)
                .setText(R.id.textTime, item.createTimeFriendlyFormat)

        val textContent = helper.getView<View>(R.id.textMsgContent) as TextView

        // An empty comment hides the text view; a non-empty one sets it visible again, since a
        // recycled row may still be hidden.
        if (item.comment!!.isEmpty()) {
            textContent.visibility = View.GONE
        } else {
            textContent.visibility = View.VISIBLE
            val text: Spanned
            // The quoted reply is appended only when replyMemberName is non-empty and type is 1;
            // every other case shows the comment alone.
            if (item.replyMemberName != null && !item.replyMemberName!!.isEmpty()) {
                if (item.type != null && item.type == 1) {
                    // The comment itself also goes through Html.fromHtml, so any markup inside it
                    // is interpreted, not shown literally.
                    text = Html.fromHtml(item.comment + "  //<font color=\"#F76100\">@" + item.replyMemberName + "</font> : " + item.replyComment)
                } else {
                    text = Html.fromHtml("" + item.comment)
                }
            } else {
                text = Html.fromHtml("" + item.comment)
            }
            helper.setText(R.id.textMsgContent, text)
        }

        helper.setText(R.id.textTermName, item.objName)

        if (!item.read) {
            helper.itemView.setBackgroundResource(R.color.unread)
        } else {
            helper.itemView.setBackgroundResource(android.R.color.white)
        }

        val btnPlayAudioU = helper.getView<View>(R.id.btnPlayAudioU)
        val textAudioLengthU = helper.getView<View>(R.id.textAudioLengthU) as TextView


        if (item.audio!!.isNotEmpty()) {
            btnPlayAudioU?.visibility = View.VISIBLE
            // The duration is used as whole seconds by the minute and second split below.
            val audioLength = item.audioDuration!!.toInt()
            // Width in dp starts at 45 for one second and grows 4 per extra second, for example 10
            // seconds gives 81; from 30 seconds (161) it is held at 160.
            var length = 45 + 4 * (audioLength - 1)
            if (length > 160) length = 160

            btnPlayAudioU?.layoutParams?.width = mContext.dip(length)
            // For example 75 seconds shows 1'15'' and 42 seconds shows 42''.
            val minutes = audioLength / 60
            val seconds = audioLength % 60


            if (minutes == 0) {
                textAudioLengthU.text = "${seconds}''"
            } else {
                textAudioLengthU.text = "$minutes'${seconds}''"
            }

        } else {
            btnPlayAudioU?.visibility = View.GONE
        }

        // Registered on every bind so the adapter's item-child click listener receives taps on
        // this button.
        helper.addOnClickListener(R.id.btnPlayAudioU)

    }

}
