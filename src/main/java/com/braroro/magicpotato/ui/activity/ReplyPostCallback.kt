/*
 * Handles the server reply to posting a reply, in the same way CommentPostCallback does for
 * comments. On HTTP 200 with body code 1, it marks the comment adapter's load-more as complete,
 * then reloads the comment list with arguments 0 and 10 and refreshes the book work details before
 * it confirms. Other status codes or body codes show a failure toast and a debug toast. The
 * progress dialog is dismissed on every response and on failure.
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

class ReplyPostCallback(private val consumer: CommentReplyConsumer<*>) : Callback<CommentResponse> {

    override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
        val context = consumer.activity
        // A null response yields a null code and falls to the else branch.
        when (response?.code()) {
            200 -> {
                val body = response?.body()
                if (body != null && body.code == 1) {
                    // Unlike the comment callback, this calls loadMoreComplete on mAdapterComment
                    // before the list reload starts.
                    context.mAdapterComment.loadMoreComplete()
                    context.mCommentListPresenter.getCommentList(mLoginStatus.token, CommentBean.TYPE_BOOK, context.mBookWorkId, 0, 10)
                    context.mBookWorkDetailsPresenter.getBookWorkDetails(mLoginStatus.token, context.mBookId, context.mBookWorkId)
                    Toast.makeText(context, "已回复", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "回复失败", Toast.LENGTH_SHORT).show()
                    debugToast(context, "$body")
                }
            }
            else -> {
                Toast.makeText(context, "回复失败", Toast.LENGTH_SHORT).show()
                debugToast(context, "${response?.code()}")
            }
        }
        // Placed after the when so that every response branch dismisses the dialog.
        context.dismissProgressDialog()
    }

    /**
     * Reached when the call fails without a response, for example a network error; a missing
     * message shows as "null" in the toast.
     */
    override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
        val context = consumer.activity
        Toast.makeText(context, "回复失败：${t?.message}", Toast.LENGTH_SHORT).show()
        consumer.activity.dismissProgressDialog()
    }
}
