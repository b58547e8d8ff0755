/*
 * Collects a book work for the logged-in user from BookWorkPageActivity. When the activity's mStar
 * is already true, it only shows a toast. Otherwise it shows a progress dialog and posts the star
 * action with FLAG_DO for the activity's book and work ids. On a body code of 1 it sets mStar and
 * selects btnCollect. The invoke operator lets an instance be called like a function with a
 * coroutine scope and a view, neither of which it reads. The request is enqueued through Retrofit,
 * so invoke returns before the server answers.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.Toast
import com.braroro.magicpotato.extension.fullScreen
import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import kotlinx.coroutines.experimental.CoroutineScope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookWorkPageCollectAction(private val activity: BookWorkPageActivity,
                                private val btnCollect: View) {
    /**
     * 作品收藏
     */
    suspend operator fun invoke(cntext: CoroutineScope, v: View?) {
        if (activity.mStar) { // 已收藏
            Toast.makeText(activity, "该作品已收藏", Toast.LENGTH_SHORT).show()

        } else { // 未收藏
            // flag is fixed to FLAG_DO, so the FLAG_CANCEL branches in both callbacks are reached
            // only if this value changes.
            val flag = BookWorkDetails.FLAG_DO

            activity.showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService.postBookWorkAction(
                    mLoginStatus.token, activity.mBookId, activity.mBookWorkId,
                    BookWorkDetails.ACTION_STAR, flag
            ).enqueue(object : Callback<SimpleResponse> {
                // On a network failure, mStar and the button keep their state; only a message is
                // shown before the dialog closes.
                override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                    if (flag == BookWorkDetails.FLAG_CANCEL) {
                        Toast.makeText(activity, "取消收藏失败：" + t?.message, Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(activity, "收藏失败：" + t?.message, Toast.LENGTH_SHORT).show()
                    }
                    activity.dismissProgressDialog()
                    activity.fullScreen()
                }

                override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                    // A collect counts only with HTTP 200 and body code 1. mStar and
                    // btnCollect.isSelected are then set together, so the next invoke takes the
                    // already-collected path.
                    if (response != null && response.code() == 200) {
                        if (response.body()?.code == 1) {
                            if (flag == BookWorkDetails.FLAG_CANCEL) {
                                Toast.makeText(activity, "取消收藏成功", Toast.LENGTH_SHORT).show()

                                activity.mStar = false
                                btnCollect.isSelected = false

                            } else {
                                Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show()

                                activity.mStar = true
                                btnCollect.isSelected = true
                            }

                        } else {
                            // A body code other than 1 shows the server's msg, and the stored
                            // state stays unchanged.
                            if (flag == BookWorkDetails.FLAG_CANCEL) {
                                Toast.makeText(activity, "取消收藏失败：" + response.body()?.msg, Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(activity, "收藏失败：" + response.body()?.msg, Toast.LENGTH_SHORT).show()

                            }
                        }
                    } else {
                        // A null response or a non-200 status gives a message without any server
                        // reason.
                        if (flag == BookWorkDetails.FLAG_CANCEL) {
                            Toast.makeText(activity, "取消收藏失败", Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show()

                        }
                    }

                    // Every response path ends here, closing the dialog opened in invoke and
                    // reapplying full screen.
                    activity.dismissProgressDialog()
                    activity.fullScreen()
                }
            })
        }
    }
}
