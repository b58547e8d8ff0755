/*
 * Fetches a WorkCommentBean for a homework entry identified by homeworkId, id and mId, and passes
 * it to a WorkCommentView. The request runs on the io scheduler and its callbacks run on the
 * Android main thread. The subscription is held in mCompositeDisposable, inherited from
 * BasePresenter.
 */
package com.braroro.magicpotato.mvp.presenter.work

import com.braroro.magicpotato.mvp.model.work.WorkCommentBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.work.WorkCommentView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class WorkCommentPresenter(val workCommentView: WorkCommentView) : BasePresenter() {
    /**
     * The four strings go to getWorkUserDoneComment in this exact order, so swapping id and mId
     * would still compile but would send the wrong values.
     */
    fun getWorkComment(authentication: String, homeworkId: String, id: String, mId: String) {
                val disposable = mRetrofitServiceHolder.mRetrofitService.getWorkUserDoneComment(authentication, homeworkId, id, mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WorkCommentBean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: WorkCommentBean) {
                        workCommentView.getWorkCommentSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        workCommentView.showNetworkErrorWorkComment(e)
                    }
                })
        mCompositeDisposable.add(disposable)
    }
}
