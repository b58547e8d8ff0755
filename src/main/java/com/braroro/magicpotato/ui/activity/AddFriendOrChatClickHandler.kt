/*
 * Decides on a click whether the viewed user must first be added as a friend or can be chatted
 * with at once. Friends go straight to ChatActivity. Others get a single-entry add-friend request,
 * and its AddFriendCallback opens the chat after the request succeeds.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.view.View
import com.braroro.magicpotato.App
import com.braroro.magicpotato.extension.tencentim.FriendshipInfo
import com.tencent.TIMAddFriendRequest
import com.tencent.TIMConversationType
import com.tencent.TIMFriendshipManager

class AddFriendOrChatClickHandler(private val activity: UserBookWorkActivity) {

    suspend operator fun invoke(view: View?) {
        val name = activity.mUserInfoContentBean?.remark?.takeUnless { it.isEmpty() }
                ?: activity.mUserInfoContentBean?.name
        // Friendship is checked against the FriendshipInfo singleton's isFriend.
        if (!FriendshipInfo.getInstance().isFriend(activity.mUserId)) {
            val reqList = ArrayList<TIMAddFriendRequest>()
            val req = TIMAddFriendRequest()
            req.setIdentifier(activity.mUserId)
            reqList.add(req)
            // The call returns at once and this branch starts no activity itself; navigation
            // happens later in the callback.
            TIMFriendshipManager.getInstance().addFriend(reqList, AddFriendCallback(activity))
        } else {
            val intent = Intent(activity, ChatActivity::class.java)
            // The user id and a C2C conversation type travel as intent extras, while the user bean
            // goes through App.
            App.mChatWithUser = activity.mUserInfoContentBean
            intent.putExtra("identify", activity.mUserId)
            intent.putExtra("type", TIMConversationType.C2C)
            activity.startActivity(intent)
        }
    }
}
