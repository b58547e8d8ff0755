/*
 * Loads pages of badge owners for one id and passes each page or error to the BadgeOwnerListView.
 * getIconOwnerList and getMoreIconOwnerList send the same request and differ only in which pair of
 * view callbacks they call, so the view can tell a first load from a further page. Both run on the
 * IO scheduler, deliver on the main thread and register with the shared CompositeDisposable, which
 * unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerList
import com.braroro.magicpotato.mvp.view.user.BadgeOwnerListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BadgeOwnerListPresenter(val compositeDisposable: CompositeDisposable,
                              val iconOwnerListView: BadgeOwnerListView) {
    /**
     * With the defaults, a call asks for start 0 and limit 10; id may be null here, unlike in
     * getMoreIconOwnerList.
     */
    fun getIconOwnerList(authentication: String, id: String?, start: Int = 0, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getIconOwnerList(authentication, id, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BadgeOwnerList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        iconOwnerListView.showNetworkErrorIconOwnerList(e)
                    }

                    override fun onNext(t: BadgeOwnerList) {
                        iconOwnerListView.getIconOwnerListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun getMoreIconOwnerList(authentication: String, id: String, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getIconOwnerList(authentication, id, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BadgeOwnerList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        iconOwnerListView.showNetworkErrorMoreIconOwnerList(e)
                    }

                    override fun onNext(t: BadgeOwnerList) {
                        iconOwnerListView.getMoreIconOwnerListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * clear disposes every pending request, so no view callback fires afterwards, but it leaves
     * the CompositeDisposable usable for later calls.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
