/*
 * Tells the user with toasts whether a follow or unfollow request worked, and on success updates
 * both the cached followed flag and the follow button. actionUser picks the wording and the state
 * applied: UserInfoBean.ATTENTION means follow, and any other value means unfollow. Both callbacks
 * end by dismissing the activity's progress dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.widget.ImageView
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowCallback(
        private val activity: UserBookWorkActivity,
        private val actionUser: Int
) : Callback<SimpleResponse> {
    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
        // takeIf yields the follow toast only for ATTENTION. show() then returns Unit, which is
        // non-null, so the unfollow toast after ?: is built and shown only for other actions.
        Toast.makeText(activity, ("关注失败：" + t?.message) ?: "", Toast.LENGTH_SHORT)
                .takeIf { actionUser == UserInfoBean.ATTENTION }
                ?.show()
                ?: Toast.makeText(activity, ("取消关注失败：" + t?.message) ?: "", Toast.LENGTH_SHORT)
                        .show()
        activity.dismissProgressDialog()
    }

    override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
        // A null response counts as a failure, and so does a 200 whose body refuses the action.
        if (response?.code() != 200 || response.body()?.code != 1) {
            // Same pattern as onFailure, with the HTTP status in the text; a null response prints
            // as null.
            Toast.makeText(activity, "HTTP ${response?.code()}, 关注失败", Toast.LENGTH_SHORT)
                    .let { it.takeIf { actionUser == UserInfoBean.ATTENTION }?.show()
                            ?: Toast.makeText(activity, "HTTP ${response?.code()}, 取消关注失败", Toast.LENGTH_SHORT).apply { show() } }
        } else {
            // For ATTENTION the let block runs and ends in an assignment, giving Unit, so the
            // block after ?: is skipped. For any other action takeIf gives null and that block
            // runs instead.
            Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT)
                    .takeIf { actionUser == UserInfoBean.ATTENTION }?.let {
                        it.show()
                        activity.mUserInfoContentBean?.followed = true
                        // The button's selected state mirrors followed, so each branch sets the
                        // two together.
                        activity.findViewById<ImageView>(R.id.btnFollow).isSelected = true
                    }
                    ?: Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).let {
                        it.show()
                        activity.mUserInfoContentBean?.followed = false
                        activity.findViewById<ImageView>(R.id.btnFollow).isSelected = false
                    }
        }
        activity.dismissProgressDialog()
    }
}
