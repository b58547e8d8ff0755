/*
 * Loads a page of orders, optionally filtered by status, and passes the result or failure to an
 * OrderView on the main thread. The first-load and load-more methods make the same service call
 * and differ only in the view callbacks they invoke. Each request is tracked in the caller's
 * CompositeDisposable so that unSubscribe can cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.order.OrderBeanList
import com.braroro.magicpotato.mvp.view.user.OrderView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder.mRetrofitService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * The composite may be shared by the caller, so unSubscribe cancels everything in it, not just
 * order requests.
 */
class OrderListPresenter(val compositeDisposable: CompositeDisposable, val orderView: OrderView) {


    /**
     * status may be null and is passed on unchanged, along with start and limit, which have no
     * defaults here.
     */
    fun getOrderList(authentication: String, status: String?, start: Int, limit: Int) {

        val disposable =
                mRetrofitService.getOrderList(authentication, status, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<OrderBeanList>() {
                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                orderView.showNetworkErrorOrders(e)
                            }

                            override fun onNext(response: OrderBeanList) {
                                orderView.getOrdersSuccessful(response)
                            }
                        })
        /**
         * 添加一个请求
         */
        compositeDisposable.add(disposable)

    }

    /**
     * Overlapping calls to this method and getOrderList run independently, and their results may
     * arrive in either order.
     */
    fun getMoreOrderList(authentication: String, status: String?, start: Int, limit: Int) {
        val disposable =
                mRetrofitService.getOrderList(authentication, status, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<OrderBeanList>() {
                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                                orderView.showNetworkErrorMoreOrders(e)
                            }

                            override fun onNext(response: OrderBeanList) {
                                orderView.getMoreOrdersSuccessful(response)
                            }
                        })


        /**
         * 添加一个请求
         */
        compositeDisposable.add(disposable)
    }

    /*
     * 取消所有请求
     */
    fun unSubscribe() {
        // clear disposes every tracked request and keeps the composite usable, so a new
        // getOrderList can follow.
        compositeDisposable.clear()
    }
}
