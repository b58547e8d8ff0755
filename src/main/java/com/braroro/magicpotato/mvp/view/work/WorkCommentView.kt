/*
 * Callback pair delivering a loaded homework comment result, or the network error instead.
 */
package com.braroro.magicpotato.mvp.view.work

import com.braroro.magicpotato.mvp.model.work.WorkCommentBean

/**
 * 作业评论view
 */
interface WorkCommentView {
    fun getWorkCommentSuccessful(response: WorkCommentBean)
    fun showNetworkErrorWorkComment(e: Throwable)
}
