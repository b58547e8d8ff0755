/*
 * Lets the user edit the current class's introduction, which is read from the app-wide class bean
 * into the edit field. On submit, non-blank text is sent through the presenter together with the
 * bean's token, id, image and name. The presenter reports back through the success or
 * network-error callback. On success the shared bean gets the new text, and the activity returns
 * result 113 and closes.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.presenter.classes.ClassEditPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassEditView
import com.braroro.magicpotato.singleton.mLoginStatus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class ClassIntroEditActivity : BaseActivity(), ClassEditView {
    private val mPresenter: ClassEditPresenter by lazy { ClassEditPresenter(this) }
    var introduction = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_edit_intro)
        // App.mClassBean must be set before this screen opens, or the !! throws.
        introduction = App.mClassBean!!.introduction
        findViewById<EditText>(R.id.editMessage).setText(introduction)
        // Puts the cursor after the last character of the loaded text.
        findViewById<EditText>(R.id.editMessage).setSelection(introduction.length)
        init()
    }

    private fun init() {
        statusBarLightMode(this)
        findViewById<ImageView>(R.id.btnBack).onClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvSubmit).onClick {
            // Stored in the field so the success callback writes exactly the submitted text into
            // the shared bean.
            introduction = findViewById<EditText>(R.id.editMessage).text.toString()
            // Text that is empty or only whitespace shows a toast, and no request is sent.
            if(introduction.isBlank()){
                toast("班级简介不能为空")
            }else{
                showProgressDialog()
                mPresenter.editClassInfo(mLoginStatus.token, App.mClassBean!!.id, App.mClassBean!!.img, App.mClassBean!!.name, introduction)
            }
        }
    }


    override fun postClassInfoSuccessful(response: ClassBeanWrap) {
        toast("班级简介修改成功")
        App.mClassBean!!.introduction = introduction
        // Result code 113 is handed back to the launching screen before closing.
        setResult(113)
        finish()
    }

    override fun showNetworkErrorClassEdit(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassEdit ")
        // Dismissing the dialog after an error leaves the screen open, so the user can submit
        // again.
        dismissProgressDialog()
    }
}
