/*
 * Queries cached group-change records for the current class and logged-in user, then hands them to
 * the UI thread so the members can be loaded.
 */
package com.braroro.magicpotato.ui.activity

import com.braroro.magicpotato.App
import com.braroro.magicpotato.mvp.record.GroupChangeBean
import com.braroro.magicpotato.singleton.mLoginStatus

import kotlin.jvm.internal.Ref

class OnResumeQueryRunnable(private val activity: ClassMoreInfoActivity) : Runnable {
    override fun run() {
        // Matching both group id and user id keeps out rows from other classes or users.
        val groupChanges = GroupChangeBean.find(GroupChangeBean::class.java, "groupId = ? and mid = ?",
                App.mClassBean!!.id, mLoginStatus.userInfo!!.id)
        // The result is wrapped in Ref.ObjectRef, and a null result is passed on as it is.
        activity.runOnUiThread(OnResumeMembersRunnable(activity, Ref.ObjectRef<List<GroupChangeBean>?>().apply { element = groupChanges }))
    }
}
