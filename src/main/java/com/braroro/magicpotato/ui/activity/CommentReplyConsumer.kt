/*
 * Receives comment messages and posts them with the Retrofit service, choosing between a new
 * comment and a reply. A null pid means a top-level comment, handled by CommentPostCallback; any
 * other pid sends a reply, handled by ReplyPostCallback. Both paths show the activity's progress
 * dialog first, and the callback dismisses it.
 */
package com.braroro.magicpotato.ui.activity

import android.widget.Toast

import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyReplyCommentBean
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.functions.Consumer

class CommentReplyConsumer<in T>(val activity: BookWorkDetailsActivity1) :
    Consumer<ReplyReplyCommentBean> {

    override fun accept(msg: ReplyReplyCommentBean?) {
        // The !! throws if a null message is delivered.
        if (msg!!.pid == null) {
            //评论
            Toast.makeText(activity, "${msg.content}", Toast.LENGTH_SHORT).show()
            activity.showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService.postComment(mLoginStatus.token, CommentBean.TYPE_BOOK, activity.mBookWorkId,
                msg.content, null, null, null,
                msg.audio, msg.audioDuration).enqueue(CommentPostCallback(this))
        } else {
            //回复
            activity.showProgressDialog()
            // A reply fills the two slots that a new comment leaves null, with msg.replyMID and
            // the activity's mReplyId.
            mRetrofitServiceHolder.mRetrofitService.postComment(mLoginStatus.token, CommentBean.TYPE_BOOK, activity.mBookWorkId,
                msg.content, msg.replyMID, null, activity.mReplyId,
                msg.audio, msg.audioDuration).enqueue(ReplyPostCallback(this))
        }
    }
}
