/*
 * Reacts to page changes in the pager of BookWorkPageActivity by writing state back into that
 * activity. On each selection it records the current page, shows or hides the counter and
 * controls, and restarts playback by programmatically clicking the play button. The last entry of
 * mBKPageList is treated as a closing page without controls. The first time that page is reached,
 * the book's status is posted to the server under a progress dialog. The reply fills the
 * listen-done view with the stars gained and the total, may start a star animation and refreshes
 * login status before the dialog is dismissed and full screen is restored.
 */
package com.braroro.magicpotato.ui.activity

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.fullScreen
import com.braroro.magicpotato.extension.updateLoginStatus
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.zhy.android.percent.support.PercentFrameLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookWorkPageChangeListener(private val activity: BookWorkPageActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        activity.mCurrentPage = activity.mBKPageList[position]

        // listSize is the index of the last entry, not a count. With 11 entries it is 10, so
        // positions 0 to 9 show "1/10" to "10/10", and position 10 is the closing page that hides
        // the controls.
        val listSize = activity.mBKPageList.size - 1
        if (position < listSize) {
            activity.findViewById<TextView>(R.id.textPagePosition).text = "${position + 1}/$listSize"

            activity.findViewById<TextView>(R.id.textBookName).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.btnMode).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.textPagePosition).visibility = View.VISIBLE
            activity.findViewById<PercentFrameLayout>(R.id.btnPlay).visibility = View.VISIBLE
        } else {
            activity.findViewById<TextView>(R.id.textBookName).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.btnMode).visibility = View.GONE
            activity.findViewById<TextView>(R.id.textPagePosition).visibility = View.GONE
            activity.findViewById<PercentFrameLayout>(R.id.btnPlay).visibility = View.GONE
        }

        // Both branches do the same thing. A playing clip is paused and mAudioPlayCompletion set
        // to true, then btnPlay is clicked in code, so playback for the new page goes through the
        // activity's own click handler.
        if (activity.mPageMode == BookWorkPageActivity.PAGE_AUTO) {
            if (activity.mAudioPlayer.isPlaying) {
                activity.mAudioPlayer.pause()
                activity.mAudioPlayCompletion = true
            }
            activity.findViewById<PercentFrameLayout>(R.id.btnPlay).callOnClick()
        } else {
            if (activity.mAudioPlayer.isPlaying) {
                activity.mAudioPlayer.pause()
                activity.mAudioPlayCompletion = true
            }
            activity.findViewById<PercentFrameLayout>(R.id.btnPlay).callOnClick()
        }


        // firstEnd is cleared before the request is sent and nothing here sets it back. Later
        // visits to the last page therefore post nothing, even when this request fails.
        if (position == listSize) {
            if (activity.firstEnd) {
                // 当绘本第一次翻到最后一页时，同步绘本状态
                activity.firstEnd = false
                var action = activity.mActionFrom

                // When the activity was opened with no action, reaching the end is reported as a
                // listen.
                if (action == BookDetails.ACTION_NONE) {
                    action = BookDetails.ACTION_LISTEN
                }

                // The progress dialog opened here is dismissed in the callbacks, and each of them
                // also calls fullScreen afterwards.
                activity.showProgressDialog()
                mRetrofitServiceHolder.mRetrofitService.postBookStatus(mLoginStatus.token, activity.mBookId, action)
                        .enqueue(object : Callback<SimpleResponse> {
                            override fun onFailure(call: Call<SimpleResponse>?,
                                                   t: Throwable?) {
                                Toast.makeText(
                                        activity, "同步绘本状态失败：" + t?.message,
                                        Toast.LENGTH_SHORT).show()
                                activity.dismissProgressDialog()
                                activity.fullScreen()
                            }

                            override fun onResponse(call: Call<SimpleResponse>?,
                                                    response: Response<SimpleResponse>?) {
                                // Success needs both HTTP 200 and a body code of 1. The stars
                                // gained come from the "star" response header, and the total shown
                                // comes from the body's content.
                                if (response != null && response.code() == 200) {
                                    if (response.body()?.code == 1) {
                                        val star = response.headers().get("star")

                                        (activity.mBWListenDoneView.findViewById<View>(R.id.textStar) as TextView)
                                                .setText("+" + star)
                                        (activity.mBWListenDoneView.findViewById<View>(R.id.textStarNum) as TextView)
                                                .setText("" + response.body()?.content)


                                        activity.debugToast("同步绘本状态成功")

                                        // The header arrives as text. A header of "3" shows "+3"
                                        // and starts the animation, while "0" still sets the text
                                        // but skips the animation.
                                        if (star!!.isNotEmpty() && Integer.parseInt(star) > 0) { // 获得星星
                                            activity.showStarAnim(star)
                                        }

                                        // updateLoginStatus gets an empty lambda, so nothing here
                                        // depends on when or how it completes.
                                        activity.updateLoginStatus { }

                                    } else {
                                        Toast.makeText(activity, "同步绘本状态失败：" + response.body()?.msg, Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    // A null response or any non-200 status gives a message
                                    // without a server reason.
                                    Toast.makeText(activity, "同步绘本状态失败", Toast.LENGTH_SHORT).show()
                                }

                                activity.dismissProgressDialog()
                                activity.fullScreen()
                            }
                        })
            }

        }
    }
}
