/*
 * Runs on the UI thread after the stored group-change rows have been queried, and picks how to
 * load the class members. It loads from the first cached record when there is one, and otherwise
 * does a full initial load.
 */
package com.braroro.magicpotato.ui.activity

import com.braroro.magicpotato.App
import com.braroro.magicpotato.mvp.record.GroupChangeBean
import com.braroro.magicpotato.singleton.mLoginStatus

import kotlin.jvm.internal.Ref

class OnResumeMembersRunnable(private val activity: ClassMoreInfoActivity,
                              private val groupChanges: Ref.ObjectRef<List<GroupChangeBean>?>)
    : Runnable {
    override fun run() {

        // 缓存数据
        if (groupChanges.element?.isNotEmpty() == true) {
            // The first row is kept on the activity, and both its createTime and the row itself
            // are passed to getMembers.
            activity.mGroupChange = groupChanges.element!![0]
            activity.mMemberPresenter.getMembers(mLoginStatus.token, App.mClassBean!!.id, activity.mGroupChange!!.createTime, activity.mGroupChange!!)

        } else
        // 初始化
            activity.mMemberPresenter.getMemInit(mLoginStatus.token, App.mClassBean!!.id)
    }
}
