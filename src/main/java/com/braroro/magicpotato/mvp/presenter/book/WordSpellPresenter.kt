/*
 * Looks up a word by its spelling. getWordSpell sends the spelling to the service on the IO
 * scheduler and passes the resulting WordDetailBean, or the error, to WordSpellView on the Android
 * main thread. The subscription goes into the given CompositeDisposable, which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.WordDetailBean
import com.braroro.magicpotato.mvp.view.book.WordSpellView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class WordSpellPresenter(val compositeDisposable: CompositeDisposable, val wordSpellView: WordSpellView)
{

    fun getWordSpell(authentication: String, spell: String)
    {
        // Each call starts a new request and does not cancel earlier lookups, so results for
        // several spellings may arrive out of order.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getWordSpell(authentication, spell)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WordDetailBean>()
                {
                    override fun onComplete()
                    {
                    }

                    override fun onNext(t: WordDetailBean)
                    {
                        wordSpellView.getWordSpellSuccessful(t)
                    }

                    override fun onError(e: Throwable)
                    {
                        wordSpellView.showNetworkErrorWordSpell(e)
                    }

                })
        compositeDisposable.add(disposable)
    }

    //清除所有订阅，正在进行的请求将被终止。
    fun unSubscribe()
    {
        // clear() disposes all subscriptions in the container but leaves it usable, so further
        // lookups still work afterwards.
        compositeDisposable.clear()
    }
}
