/*
 * Loads system message pages and the session list from the Retrofit service for a
 * SystemMsgListView. Each request runs on the IO scheduler and delivers its result on the Android
 * main thread. Success and failure go to separate view callbacks, so the view can tell a first
 * page from a further page, and both from the session list. Every subscription is added to the
 * CompositeDisposable the caller passes in. unSubscribe clears it, which drops callbacks still
 * pending when the view goes away.
 */
package com.braroro.magicpotato.mvp.presenter.message

import com.braroro.magicpotato.mvp.model.message.SystemMsgList
import com.braroro.magicpotato.mvp.view.message.SystemMsgListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SystemMsgListPresenter(val compositeDisposable: CompositeDisposable, val systemMsgListView: SystemMsgListView) {

    /**
     * Loads the first page: start and limit go to the service unchanged. A result reaches
     * getSystemMsgListSuccessful and a failure reaches showNetworkErrorSystemMsgList.
     */
    fun getSystemMsgList(authentication: String, type: Int, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getSystemMsgList(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SystemMsgList>() {
                    // Nothing happens on completion; the view hears only about data or an error.
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        systemMsgListView.showNetworkErrorSystemMsgList(e)
                    }

                    override fun onNext(t: SystemMsgList) {
                        systemMsgListView.getSystemMsgListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Sends the same request as getSystemMsgList, and only the callbacks differ, so the view can
     * append the page rather than replace the list.
     */
    fun getMoreSystemMsgList(authentication: String, type: Int, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getSystemMsgList(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SystemMsgList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        systemMsgListView.showNetworkErrorSystemMoreMsgList(e)
                    }

                    override fun onNext(t: SystemMsgList) {
                        systemMsgListView.getMoreSystemMsgListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * The session list response is decoded as SystemMsgList too, but it reaches its own pair of
     * callbacks.
     */
    fun getSession(authentication: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getSessionList(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SystemMsgList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        systemMsgListView.showNetworkErrorSession(e)
                    }

                    override fun onNext(t: SystemMsgList) {
                        systemMsgListView.getSessionSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // clear disposes every request still held but keeps the container usable, so later calls
        // can still add to it.
        compositeDisposable.clear()
    }
}
