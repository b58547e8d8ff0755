/*
 * Backs the class settings screen with one local read of a class's stored members and four server
 * requests: delete the class, quit it, and set its mute and join flags. The four server requests
 * share one pattern: they run on a new thread, switch to the Android main thread, and report to
 * the view through their own inner DisposableObserver. Each observer maps onNext and onError to a
 * matching pair of ClassMoreInfoView methods, and onComplete does nothing. Every subscription,
 * local or remote, is added to mCompositeDisposable from BasePresenter.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassMoreInfoView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassMoreInfoPresenter(val classMoreInfoView: ClassMoreInfoView) : BasePresenter() {

    /**
     * Reads the members from the local table only; no network call is made.
     */
    fun getMembers(groupId: String) {
        Observable.create<List<GroupMemberBean>> {
            // The groupId is bound to the ? placeholder rather than pasted into the clause; a
            // class with no stored rows yields an empty list.
            val localMemberList : List<GroupMemberBean> = GroupMemberBean.find(GroupMemberBean::class.java, "groupId = ?", groupId)
            it.onNext(localMemberList)
        }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<GroupMemberBean>> {
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(s: List<GroupMemberBean>) {
                        // An empty list is still delivered here, so the view must handle a class
                        // with no local members.
                        classMoreInfoView.getMembersDBSuccessful(s)
                    }

                    override fun onError(e: Throwable) {
                        // Despite the name, this receives errors from the local database query.
                        classMoreInfoView.showNetworkErrorGetMembersDB(e)
                    }

                    override fun onComplete() {}

                })
    }

    fun deleteClass(authentication: String, id: String) {
        // The server answer goes to DeleteClassObserver as a SimpleResponse.
        mRetrofitServiceHolder.mRetrofitService.deleteClass(authentication, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(DeleteClassObserver()).also {
                    mCompositeDisposable.add(it)
                }
    }

    fun quitClass(authentication: String, id: String) {
        // The user id comes from mLoginStatus; if userInfo or its id is null, the !! throws on the
        // calling thread before any request starts.
        mRetrofitServiceHolder.mRetrofitService.quitClass(authentication, id, mLoginStatus.userInfo!!.id!!)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(QuitClassObserver()).also {
                    mCompositeDisposable.add(it)
                }
    }

    fun changeMuteFlag(authentication: String, id: String, flag: Boolean) {
        // flag is sent to the server as given, true or false.
        mRetrofitServiceHolder.mRetrofitService.changeClassMuteFlag(authentication, id, flag)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChangeMuteFlagObserver()).also {
                    mCompositeDisposable.add(it)
                }
    }

    fun changeJoinFlag(authentication: String, id: String, flag: Boolean) {
        // Same flow as changeMuteFlag, but reports through ChangeJoinFlagObserver.
        mRetrofitServiceHolder.mRetrofitService.changeClassJoinFlag(authentication, id, flag)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChangeJoinFlagObserver()).also {
                    mCompositeDisposable.add(it)
                }
    }

    /**
     * Any response that arrives is passed on as success, even if it holds a server-side refusal;
     * only transport or parsing errors reach onError.
     */
    private inner class DeleteClassObserver : DisposableObserver<SimpleResponse>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            classMoreInfoView.showNetworkErrorDelClass(e)
        }

        override fun onNext(response: SimpleResponse) {
            classMoreInfoView.delClassSuccessful(response)
        }
    }

    /**
     * Reports the result of quitClass for the current user.
     */
    private inner class QuitClassObserver : DisposableObserver<SimpleResponse>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            classMoreInfoView.showNetworkErrorQuitClass(e)
        }

        override fun onNext(response: SimpleResponse) {
            classMoreInfoView.quitClassSuccessful(response)
        }
    }

    /**
     * Reports the result of changeMuteFlag.
     */
    private inner class ChangeMuteFlagObserver : DisposableObserver<SimpleResponse>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            classMoreInfoView.showNetworkErrorChangeMute(e)
        }

        override fun onNext(response: SimpleResponse) {
            classMoreInfoView.changeMuteFlagSuccessful(response)
        }
    }

    /**
     * Reports the result of changeJoinFlag.
     */
    private inner class ChangeJoinFlagObserver : DisposableObserver<SimpleResponse>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            classMoreInfoView.showNetworkErrorChangeJoin(e)
        }

        override fun onNext(response: SimpleResponse) {
            classMoreInfoView.changeJoinFlagSuccessful(response)
        }
    }

}
