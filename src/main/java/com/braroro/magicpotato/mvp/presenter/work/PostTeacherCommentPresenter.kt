/*
 * Posts a teacher's comment on a work item, with a flower count, optional text and optional audio
 * with its duration. It then reports the server's SimpleResponseVery or the error to a
 * PostTeacherCommentView on the Android main thread. The disposable goes into
 * mCompositeDisposable, inherited from BasePresenter, so its lifetime is tied to that composite
 * rather than to one passed in.
 */
package com.braroro.magicpotato.mvp.presenter.work

import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.work.PostTeacherCommentView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class PostTeacherCommentPresenter(val postTeacherCommentView: PostTeacherCommentView) : BasePresenter() {

    /**
     * comment, audio and audioDuration are nullable and are forwarded exactly as given, and the
     * method itself enforces no combination of them; flowerNum travels as a String, not a number.
     */
    fun postTeacherComment(authentication: String, id: String, flowerNum: String, comment: String?, audio: String?, audioDuration: String?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.postTeacherComment(authentication, id, flowerNum, comment, audio, audioDuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SimpleResponseVery>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: SimpleResponseVery) {
                        postTeacherCommentView.posTeacherCommentSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        postTeacherCommentView.showNetworkErrorPostTeacherComment(e)
                    }
                })
        mCompositeDisposable.add(disposable)
    }
}
