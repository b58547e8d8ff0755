/*
 * Shows the introduction text of the class held in App.mClassBean, with a close button and no web
 * content. The screen closes itself when a RemoveClass event carries that class's id. The
 * overridden finish plays the pop animation on each close.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.RemoveClass
import com.braroro.magicpotato.singleton.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_info_more_text.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class InfoTextDialogActivity : BaseActivity() {
    private fun subscribeMessage(): Disposable {
        return RxBus.toFlowable(RemoveClass::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { message ->
                    if (message.classId == App.mClassBean!!.id) {
                        finish()
                    }
                }
    }
    private var mUrl: String? = null
    private var mTitle: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_info_more_text)
        mCompositeDisposable.add(subscribeMessage())
        mCompositeDisposable.add(subscribeLoginOut())
        btnClose.onClick {
            finish()
        }
        // App.mClassBean must be set before this screen starts.
        textContent.text = App.mClassBean!!.introduction

    }

    override fun onResume() {
        super.onResume()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }
}
