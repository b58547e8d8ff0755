/*
 * Binds a reply row that can carry a voice clip. Avatar, name, time and text are filled as in the
 * plain reply adapter. The background marks whether the reply is selected. An audio bubble takes
 * its width and length label from audioDuration in seconds, and taps on it reach the adapter's
 * item-child click listener.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.annotation.LayoutRes
import android.text.Html
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.message.RepliesBean
import com.braroro.magicpotato.singleton.GlideOptions
import org.jetbrains.anko.dip

class AdapterComRepliesByCom (@LayoutRes layoutResId: Int, data: List<RepliesBean>) :
    BaseQuickAdapter<RepliesBean, BaseViewHolder>(layoutResId, data) {



    override fun convert(helper: BaseViewHolder, item: RepliesBean) {


        Glide.with(mContext)
            .asBitmap()
            .load(item.memberImg)
            .apply(GlideOptions.centerCropOpt)
            .into(helper!!.getView(R.id.imageStudentAvatar))

        helper.setText(R.id.textStudentName, "${item.memberName}")
            ?.setText(R.id.textTime, "${item.createTimeFriendlyFormat}")


        if (item.replyMemberName?.isEmpty()!!) {

            helper.setText(R.id.textContent, "${item.comment}")

        } else {

            val txt = "${item.comment}  //<font color=\"#F76100\">@${item.replyMemberName}</font> : ${item.replyComment}"

            val t = Html.fromHtml(txt)


            helper.setText(R.id.textContent, t)

        }


        // Both branches set the background, so a recycled row drops a previous selection.
        if (item.isSelect){
            helper.itemView?.setBackgroundResource(R.color.bg_dark)
        }else{
            helper.itemView?.setBackgroundResource(R.color.bg_light)
        }


        val btnPlayAudioU    = helper.getView<View>(R.id.btnPlayAudioU)
        val textAudioLengthU = helper.getView<TextView>(R.id.textAudioLength)

        if (item.audio!!.isNotEmpty()){
            btnPlayAudioU?.visibility = View.VISIBLE
            // audioDuration is read as whole seconds and drives both the bubble width and the
            // label below.
            val durationSeconds = item.audioDuration!!.toInt()

            // audio bubble grows with duration, capped at 160dp
            var bubbleWidthDp = 45+4*(durationSeconds-1)
            // Width grows 4dp per second from 45dp at one second. For example, 10 s gives
            // 45+4*9=81dp, and from 30 s on (161dp) the cap holds it at 160dp.
            if (bubbleWidthDp>160){bubbleWidthDp=160}

            btnPlayAudioU?.layoutParams?.width=mContext.dip(bubbleWidthDp)

            // The label splits into minutes and seconds. 42 s shows 42'', and 75 s gives min 1 and
            // sec 15, shown as 1'15''.
            val min = durationSeconds/60
            val sec = durationSeconds%60

            if (min==0){
                textAudioLengthU.text = "$sec''"
            }else{
                textAudioLengthU.text = "$min'$sec''"
            }

        }else{
            btnPlayAudioU?.visibility = View.GONE
        }

        helper.addOnClickListener(R.id.btnPlayAudioU)


    }



}
