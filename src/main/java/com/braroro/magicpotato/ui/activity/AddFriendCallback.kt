/*
 * Handles the result of the Tencent IM add-friend request sent for the user shown in
 * UserBookWorkActivity. A failure is only logged; on success the local friend list is refreshed
 * and a one-to-one chat with that user is opened.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.util.Log
import com.braroro.magicpotato.App
import com.braroro.magicpotato.extension.tencentim.FriendshipInfo
import com.tencent.TIMConversationType
import com.tencent.TIMFriendResult
import com.tencent.TIMValueCallBack

class AddFriendCallback(
        private val activity: UserBookWorkActivity
) : TIMValueCallBack<List<TIMFriendResult>> {
    override fun onError(code: Int, desc: String) {
        //错误码code和错误描述desc，可用于定位请求失败原因
        Log.e(activity.TAG, "addFriend failed: $code $desc")
    }

    override fun onSuccess(result: List<TIMFriendResult>) {
        Log.e(activity.TAG, "addFriend succ")
        FriendshipInfo.getInstance().refreshFriend()
        // The shared App.mChatWithUser field is filled before the chat screen starts, the same
        // hand-off the already-a-friend path uses.
        App.mChatWithUser = activity.mUserInfoContentBean
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("identify", activity.mUserId)
        intent.putExtra("type", TIMConversationType.C2C)
        activity.startActivity(intent)
    }
}
