/*
 * Lets the user send a request, with a message, to join the class whose id arrives as an intent
 * extra. Tapping the join text checks the message box, shows a progress dialog and passes the
 * login token, class id and message to the presenter. The presenter answers through the view
 * callbacks below: on success the screen sets a result and closes, and on a network error the
 * dialog is hidden.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.classes.ClassApplyPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassApplyView
import com.braroro.magicpotato.singleton.mLoginStatus
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassSendApplyActivity : BaseActivity(), ClassApplyView {

    companion object {
        val CLASS_ID = "CLASS_ID"
    }

    private val mPresenter: ClassApplyPresenter by lazy { ClassApplyPresenter(this) }
    /**
     * Lazy, so the extra is read only on the first join tap, not when the screen is created.
     */
    private val mClassId: String by lazy { intent.extras.getString(CLASS_ID) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_send_apply)
        init()
    }

    private fun init() {
        statusBarLightMode()

        findViewById<ImageView>(R.id.btnBack).onClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvJoin).onClick {

            // An empty message stops here with a toast and no request; a message of only spaces is
            // not empty and is sent.
            if (findViewById<EditText>(R.id.editMessage).text.isEmpty()) {
                Toast.makeText(this@ClassSendApplyActivity, "申请理由不能为空", Toast.LENGTH_SHORT).show()
            } else {
                showProgressDialog()
                mPresenter.joinApplySend(mLoginStatus.token, mClassId, findViewById<EditText>(R.id.editMessage).text.toString())
            }
        }
    }

    override fun joinApplySendSuccessful(response: SimpleResponse) {
        Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show()
        // This is the only place that sets a result, so the caller gets 110 only after a
        // successful request.
        setResult(110)
        finish()
    }

    override fun showNetworkErrorApplySend(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassCreate ")
        dismissProgressDialog()
    }

    /**
     * These two callbacks belong to the shared view interface, and this screen does nothing with
     * them.
     */
    override fun getClassInfoSuccessful(response: ClassBeanWrap) {
    }

    override fun showNetworkErrorGetClassInfo(e: Throwable) {
    }
}
