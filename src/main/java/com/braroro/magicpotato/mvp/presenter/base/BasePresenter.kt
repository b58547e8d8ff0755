/*
 * Gives each presenter its own CompositeDisposable for Rx subscriptions; unSubscribe disposes them
 * all but leaves it reusable.
 */
package com.braroro.magicpotato.mvp.presenter.base

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter {
    protected val mCompositeDisposable = CompositeDisposable()

    /**
     * 取消订阅
     */
    fun unSubscribe() {
        mCompositeDisposable.clear()
    }
}
