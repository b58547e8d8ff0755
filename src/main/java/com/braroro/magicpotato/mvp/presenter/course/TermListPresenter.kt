/*
 * Requests the term list through the shared Retrofit service and gives it to a TermListView. Work
 * is moved to the IO scheduler and results come back on the Android main thread. Subscriptions are
 * collected in the injected CompositeDisposable, and unSubscribe cancels all that are pending.
 */
package com.braroro.magicpotato.mvp.presenter.course

import com.braroro.magicpotato.mvp.model.term.TermBeanList
import com.braroro.magicpotato.mvp.view.course.TermListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TermListPresenter(val compositeDisposable: CompositeDisposable, val termsView: TermListView) {

    /**
     * The nullable type filter goes to the service as given. Each call adds a new subscription and
     * does not cancel an earlier one.
     */
    fun getTermList(authentication: String, type: Int?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getTermList(authentication, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<TermBeanList>() {
                // No completion handling is needed, since the list arrives in onNext.
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    termsView.showNetworkErrorTerms(e)
                }

                override fun onNext(response: TermBeanList) {
                    termsView.getTermsSuccessful(response)
                }
            })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // Stops any pending list request so its result never reaches the view.
        compositeDisposable.clear()
    }
}
