/*
 * Shows an update prompt with the version number passed in the intent under "code". Cancelling
 * closes the screen and, if the checkbox is ticked, first stores that number in
 * VersionOption.version. The update button opens UpdateManager's download dialog. A CloseUpdate
 * event posted on RxBus also finishes the screen.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.UpdateManager
import com.braroro.magicpotato.mvp.model.rx_bus_events.CloseUpdate
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.VersionOption
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_update.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class UpdateActivity : BaseActivity() {


    private var url: String? = null
    /**
     * The version number from the intent, 0 when the extra is absent; it is shown in the prompt
     * and saved on cancel.
     */
    private var code = 0
    private fun subscribeLogin(): Disposable {

        // Any CloseUpdate event finishes this screen. Events are observed on the main thread so
        // finish is called from the UI thread.
        return RxBus.toFlowable(CloseUpdate::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        // The subscription is added to the base class's mCompositeDisposable, not left on its own.
        mCompositeDisposable.add(subscribeLogin())
        initView()
    }

    fun initView() {
        // Makes the window background transparent around the prompt layout.
        window.decorView.setBackgroundResource(R.color.transparent)
        url = intent.getStringExtra("url")
        code = intent.getIntExtra("code", 0)
        // The number is turned into text; with no "code" extra this shows 0.
        version.text = "" + code.toString()
        btn_cancel.onClick {

            // Remember the skipped version so the prompt is not shown again for it
            if (checkbox.isChecked) {
                // Stores the declined version only when the box is ticked; a plain cancel just
                // closes the prompt.
                VersionOption.version = code
            }
            finish()
        }
        btn_update.onClick {
            // Each tap builds a new UpdateManager for this activity.
            val updateManager = UpdateManager(this@UpdateActivity)
            updateManager.showDownloadDialog()

        }
    }

}
