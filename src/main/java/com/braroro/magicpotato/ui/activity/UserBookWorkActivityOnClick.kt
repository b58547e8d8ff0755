/*
 * Handles a follow-button click on a user's book-work screen. Without loaded profile data it shows
 * a network-error toast. Otherwise it sends the opposite of the current follow state for mUserId
 * and passes that action to FollowCallback.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.Toast

import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

fun UserBookWorkActivity.onUserBookWorkClick(v: View?) {
    if (mUserInfoContentBean == null){
        Toast.makeText(this, "网络错误，请检查网络连接并刷新页面", Toast.LENGTH_SHORT).show()
    }else{

        // Toggle the follow state of the viewed user
        val userAction : Int
        if (mUserInfoContentBean!!.followed){
            userAction = UserInfoBean.ATTENTION_CANCEL
        }else{
            userAction = UserInfoBean.ATTENTION
        }

        showProgressDialog()
        // The request is enqueued asynchronously, so this handler returns at once with the
        // progress dialog still showing.
        mRetrofitServiceHolder.mRetrofitService
                .postUserAction(mLoginStatus.token, mUserId, userAction)
                .enqueue(FollowCallback(this,userAction))
    }
}
