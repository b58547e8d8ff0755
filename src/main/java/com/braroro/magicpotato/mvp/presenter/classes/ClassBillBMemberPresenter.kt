/*
 * Loads a paged list from the server for a class, with one method for an initial load and one for
 * loading more. Both call the same service endpoint with the same arguments. They differ only in
 * which view callbacks receive the result or error, so the view can handle a first load and a
 * follow-up load differently. The presenter keeps no paging state: the caller supplies start for
 * every page.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassBillBMemberList
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassBillBMemberView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassBillBMemberPresenter(val classBillBMemberView: ClassBillBMemberView) : BasePresenter() {

    /**
     * start is forwarded exactly as given, so the caller must work out the next offset itself;
     * limit defaults to 10 items per request.
     */
    fun getClassBillBMember(authentication: String, id: String, type: Int, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getClassBillBMember(authentication, id, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassBillBMemberList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        classBillBMemberView.showNetworkErrorClassBillBMember(e)
                    }

                    override fun onNext(response: ClassBillBMemberList) {
                        classBillBMemberView.getClassBillBMemberSuccessful(response)
                    }
                })
        mCompositeDisposable.add(disposable)
    }

    /**
     * This makes the same request as getClassBillBMember, but a failed load-more is reported
     * through showNetworkErrorMoreClassBillBMember and does not reach the initial-load error
     * callback.
     */
    fun getMoreClassBillBMember(authentication: String, id: String, type: Int, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getClassBillBMember(authentication, id, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassBillBMemberList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        classBillBMemberView.showNetworkErrorMoreClassBillBMember(e)
                    }

                    override fun onNext(response: ClassBillBMemberList) {
                        classBillBMemberView.getMoreClassBillBMemberSuccessful(response)
                    }
                })
        mCompositeDisposable.add(disposable)
    }
}
