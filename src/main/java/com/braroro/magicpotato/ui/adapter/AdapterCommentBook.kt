/*
 * Binds a book comment row: avatar, name, optional text, a reformatted time, an optional reply-to
 * label and an optional voice bubble. createTime is parsed with the yyyy-MM-dd HH:mm pattern, and
 * its year picks the long or short display format. The bubble is sized and labeled from
 * audioDuration like the other comment adapters, and taps on it reach the item-child click
 * listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.singleton.GlideOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import org.jetbrains.anko.dip

class    AdapterCommentBook(data: List<CommentBean>) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.layout_item_comment_book, data) {

    override fun convert(helper: BaseViewHolder, item: CommentBean) {


        Glide.with(mContext)
            .asBitmap()
            .load(item.memberImg)
            .apply(GlideOptions.centerCropOptHead)
            .into(helper.getView(R.id.imageStudentAvatar))

        helper.setText(R.id.textStudentName, item.memberName)

        val textContent = helper.getView<TextView>(R.id.textContent)

        // An empty comment hides the text view. The other branch shows it again for recycled rows.
        if (item.comment.isEmpty()){
            textContent.visibility = View.GONE
        }else{
            textContent.visibility = View.VISIBLE
            textContent.text = item.comment
        }

        // older than the current year shows the full date, otherwise month/day only
        val formatDefault = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val formatShort = SimpleDateFormat("MM/dd HH:mm")
        val formatLong = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val sendTime = Calendar.getInstance()
        // parse throws ParseException if createTime does not match formatDefault. All three
        // formatters are created anew each time a row is bound.
        sendTime.time = formatDefault.parse(item.createTime)
        val currentTime=Calendar.getInstance()
        val year = currentTime.get(Calendar.YEAR)
        var time = ""
        // Only the year is compared. A comment from an earlier year shows yyyy/MM/dd HH:mm, and
        // one from this year or a later year shows MM/dd HH:mm.
        time = if(sendTime.get(Calendar.YEAR)<year){
            formatLong.format(sendTime.time)
        }else{
            formatShort.format(sendTime.time)
        }
        helper.setText(R.id.textTime,time)




        // The label is the name followed by a full-width colon. An empty name hides the reply
        // container.
        if(item.replyMemberName.isNotEmpty()){
            helper.getView<View>(R.id.containerReply).visibility = View.VISIBLE
            helper.setText(R.id.textReplyName,item.replyMemberName+"：")

        }else{
            helper.getView<View>(R.id.containerReply).visibility = View.GONE
        }



        if (item.audio.isNotEmpty()){
            helper.getView<View>(R.id.btnPlayAudioU).visibility = View.VISIBLE
            // audioDuration is converted to whole seconds, which feed both the width and the
            // minute/second label.
            val durationSeconds = item.audioDuration.toInt()



            // audio bubble grows with duration, capped at 160dp
            var bubbleWidthDp = 45+4*(durationSeconds-1)
            if (bubbleWidthDp>160){bubbleWidthDp=160}

            val containerAudio = helper.getView<View>(R.id.btnPlayAudioU)
            // At 1 s the bubble is 45dp and at 20 s it is 45+4*19=121dp. Any clip of 30 s or more
            // is held at 160dp, set through the view's existing layoutParams.
            containerAudio.layoutParams.width=mContext.dip(bubbleWidthDp)

            val min = durationSeconds/60
            val sec = durationSeconds%60

            // Clips under a minute show only seconds, such as 42''. Longer ones show minutes and
            // seconds, so 75 s shows 1'15''.
            if (min==0){

                helper.setText(R.id.textAudioLength,"$sec''")
            }else{
                helper.setText(R.id.textAudioLength,"$min'$sec''")
            }




        }else{
            helper.getView<View>(R.id.btnPlayAudioU).visibility = View.GONE
        }

        helper.addOnClickListener(R.id.btnPlayAudioU)

    }

}
