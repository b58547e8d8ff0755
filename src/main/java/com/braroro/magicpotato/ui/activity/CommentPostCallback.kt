/*
 * Handles the server reply to posting a new top-level comment. When HTTP is 200 and the body's
 * code is 1, it confirms the post and reloads both the comment list and the book work details
 * through the activity's presenters. Any other result shows a failure toast plus a debug toast
 * with the body or status. Every path dismisses the progress dialog that CommentReplyConsumer
 * showed.
 */
package com.braroro.magicpotato.ui.activity

import android.widget.Toast

import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.mvp.model.comment.CommentResponse
import com.braroro.magicpotato.singleton.mLoginStatus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentPostCallback(private val consumer: CommentReplyConsumer<*>) : Callback<CommentResponse> {
    override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
        val context = consumer.activity
        // A null response gives a null code, which falls to the else branch.
        when (response?.code()) {
            200 -> {
                val body = response?.body()
                if (body != null && body.code == 1)
                {
                    Toast.makeText(context, "评论已发表", Toast.LENGTH_SHORT).show()
                    // Reloads the comment list with arguments 0 and 10 rather than appending, so
                    // the new comment shows up in a fresh list.
                    context.mCommentListPresenter.getCommentList(mLoginStatus.token, CommentBean.TYPE_BOOK, context.mBookWorkId, 0, 10)
                    context.mBookWorkDetailsPresenter.getBookWorkDetails(mLoginStatus.token, context.mBookId, context.mBookWorkId)
                } else {
                    Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show()
                    debugToast(context, "$body")
                }
            }
            else -> {
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show()
                debugToast(context, "${response?.code()}")
            }
        }
        // Placed after the when so the dialog closes whatever branch ran.
        context.dismissProgressDialog()
    }

    override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
        val context = consumer.activity
        Toast.makeText(context, "评论失败：${t?.message}", Toast.LENGTH_SHORT).show()
        // A Throwable with no message shows as "null" in the toast above.
        consumer.activity.dismissProgressDialog()
    }

}
