/*
 * Callback pair for the result of posting a teacher's homework comment: success response or
 * network failure.
 */
package com.braroro.magicpotato.mvp.view.work

import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery

/**
 * 老师评论作业
 */
interface PostTeacherCommentView {
    fun posTeacherCommentSuccessful(response: SimpleResponseVery)
    fun showNetworkErrorPostTeacherComment(e: Throwable)
}
