/*
 * Requests a term list by id and type from the shared Retrofit service and reports the outcome to
 * a TermListExpandView. The call runs on the IO scheduler, and its result or error arrives on the
 * Android main thread, so the view callbacks can update UI. Every request is tracked in the
 * supplied CompositeDisposable, which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.term.TermBeanList
import com.braroro.magicpotato.mvp.view.expand.TermListExpandView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TermListExpandPresenter(val compositeDisposable: CompositeDisposable, val termListCanExpandView: TermListExpandView) {

    fun getTermList(authentication: String, id: String, type: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getTermListCanExpand(authentication, id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<TermBeanList>() {
                    // Completion is ignored, so the view hears only about a delivered list or an
                    // error.
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        termListCanExpandView.showNetworkErrorTerms(e)
                    }

                    override fun onNext(t: TermBeanList) {
                        termListCanExpandView.getTermsSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // clear disposes pending requests but keeps the container usable, so getTermList may be
        // called again afterwards.
        compositeDisposable.clear()
    }
}
