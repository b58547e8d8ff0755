/*
 * Keeps a local copy of a class's member list in step with the server. getMemInit fetches the full
 * list, and MemInitObserver hands it to saveMember, which stores every member and the update time
 * before telling the view. getMembers fetches change logs after a given time and passes them to
 * changeMember, which applies add, change and quit entries to the local table and then moves the
 * stored GroupChangeBean time forward. Database work runs on a new thread and network calls on the
 * io scheduler, while every view callback runs on the Android main thread. Each subscription is
 * added to mCompositeDisposable from BasePresenter.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.App
import com.braroro.magicpotato.extension.Constants
import com.braroro.magicpotato.extension.DbUtils
import com.braroro.magicpotato.mvp.model.classes.GroupLogList
import com.braroro.magicpotato.mvp.model.classes.GroupMemberList
import com.braroro.magicpotato.mvp.model.classes.LogContentBean
import com.braroro.magicpotato.mvp.model.classes.MemberContentBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.record.GroupChangeBean
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassMemberView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.orm.query.Condition
import com.orm.query.Select
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Talks to the view only through ClassMemberView callbacks, each chosen by which request succeeded
 * or failed.
 */
class ClassMemberPresenter(val classMemberView: ClassMemberView) : BasePresenter() {

    /**
     * Full download of a class's members: the result goes through MemInitObserver into saveMember,
     * so the view hears of success only after the local save.
     */
    fun getMemInit(authentication: String, groupId: String) {
        mRetrofitServiceHolder.mRetrofitService.getClassMemberInit(authentication, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(MemInitObserver()).also {
            mCompositeDisposable.add(it)
        }
    }

    /**
     * Fetches only the logs after since; mGroupChange is passed through untouched so changeMember
     * can record the new time in it.
     */
    fun getMembers(authentication: String, groupId: String, since: String, mGroupChange: GroupChangeBean) {
        mRetrofitServiceHolder.mRetrofitService.getClassMembers(authentication, groupId, since)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<GroupLogList>() {
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        classMemberView.showNetworkErrorGetMembers(e)
                    }

                    override fun onNext(data: GroupLogList) {
                        // The view is not told here; changeMember notifies it once the logs are
                        // applied to the database.
                        changeMember(data.content, mGroupChange)
                    }

                }).also {
                    mCompositeDisposable.add(it)
                }
    }

    /**
     * Writes members one by one and then the update time. An exception thrown inside the create
     * block goes to onError, so a failed database write reaches showNetworkErrorMemInit.
     */
    fun saveMember(response: MemberContentBean) {
        Observable.create<String> {

            //全部存储在本地
            for (i in 0 until response.members.size) {
                DbUtils.saveMemeberInit(response.members[i])
            }
            DbUtils.saveMemeberUpdateTime(response.timestamp)
            // The string carries no data; its arrival only tells the main thread that every write
            // has finished.
            it.onNext("")
        }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(s: String) {
                        // The view gets the original server response, not rows read back from the
                        // database.
                        classMemberView.getMemInitSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        classMemberView.showNetworkErrorMemInit(e)
                    }

                    override fun onComplete() {}

                })
    }

    /**
     * With an empty log list nothing is written and the stored time stays the same, but the view
     * is still notified through onNext.
     */
    fun changeMember(response: LogContentBean, mGroupChange: GroupChangeBean) {
        Observable.create<String> {
            if (!response.logs.isEmpty()) {

                for (i in 0 until response.logs.size) {
                    val item = response.logs[i]
                    //设置groupId
                    item.groupId = App.mClassBean!!.id!!

                    //存储、修改或删除成员
                    if (item.action == Constants.TYPE_MEMBER_ADD) {
                        // Add entries are saved directly, without first looking for an existing
                        // row with the same mid.
                        DbUtils.saveMemeber(item)
                    }else{
                        //查找修改
                        val localMemeber : GroupMemberBean? = Select.from(GroupMemberBean::class.java).where(Condition.prop("groupId").eq(App.mClassBean!!.id), Condition.prop("mid").eq(item.mid)).first() as GroupMemberBean?

                        localMemeber?.run {
                            if (item.action == Constants.TYPE_MEMBER_CHANGE){
                                localMemeber.name = item.name
                                localMemeber.noteName = item.noteName
                                localMemeber.img = item.img

                                DbUtils.updateMemeber(localMemeber)
                            }else if (item.action == Constants.TYPE_MEMBER_QUIT){
                                // A quit entry removes the local row outright.
                                localMemeber.delete()
                            }
                        }
                    }
                }

                //更新时间戳
                mGroupChange.createTime = response.timestamp
                // Saved only after every entry is applied, so if one entry throws, the old time
                // stays stored.
                mGroupChange.save()
            }
            it.onNext("")
        }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(s: String) {
                        classMemberView.getMembersSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        classMemberView.showNetworkErrorGetMembers(e)
                    }

                    override fun onComplete() {}

                })
    }

    /**
     * Bridges the network result of getMemInit into saveMember; failures of the request itself go
     * to showNetworkErrorMemInit.
     */
    private inner class MemInitObserver : DisposableObserver<GroupMemberList>() {
        override fun onComplete() {}
        override fun onError(e: Throwable) {
            classMemberView.showNetworkErrorMemInit(e)
        }

        override fun onNext(data: GroupMemberList) {
            saveMember(data.content)
        }
    }
}
