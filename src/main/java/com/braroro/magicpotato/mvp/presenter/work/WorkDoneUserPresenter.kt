/*
 * Loads the list of users who have completed a given work, optionally narrowed by an item id, and
 * delivers it to a WorkDoneUserView. The network call runs on the io scheduler, while onNext and
 * onError run on the Android main thread. The disposable is stored in mCompositeDisposable,
 * inherited from BasePresenter.
 */
package com.braroro.magicpotato.mvp.presenter.work

import com.braroro.magicpotato.mvp.model.work.WorkDoneUserList
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.work.WorkDoneUserView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class WorkDoneUserPresenter(val workDoneUserView: WorkDoneUserView) : BasePresenter() {
    /**
     * itemId defaults to null, so callers can leave it out, and the null is forwarded to
     * getWorkDoneUser unchanged.
     */
    fun getWorkDoneUser(authentication: String, id: String, itemId: String? = null) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getWorkDoneUser(authentication, id, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WorkDoneUserList>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: WorkDoneUserList) {
                        workDoneUserView.getWorkDoneUserSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        workDoneUserView.showNetworkErrorWorkDoneUser(e)
                    }
                })
        mCompositeDisposable.add(disposable)
    }
}
