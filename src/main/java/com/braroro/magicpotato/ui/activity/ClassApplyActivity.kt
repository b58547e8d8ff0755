/*
 * Shows a class the user may join and runs the join flow. onCreate reads the ClassBean passed in
 * the intent extras, shows a progress dialog and asks the presenter for fresh class info using the
 * login token. The presenter answers through the ClassApplyView callbacks. getClassInfoSuccessful
 * replaces mClassBean with the server copy, fills the views and binds the join button to one of
 * three actions. Any result other than a cancel from the apply screen closes this activity.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.classes.ClassApplyPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassApplyView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.makeramen.roundedimageview.RoundedImageView

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassApplyActivity : BaseActivity(), ClassApplyView {
    private val mPresenter: ClassApplyPresenter by lazy { ClassApplyPresenter(this) }
    /**
     * Starts as the intent copy and is replaced by the server copy once class info arrives, so
     * later clicks use the fresh data.
     */
    private var mClassBean: ClassBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_apply)
        // Requires the extras to hold a ClassBean under CLASS_BEAN; if it is missing, this line or
        // the id lookup below throws.
        mClassBean = intent.extras!!.getParcelable(CLASS_BEAN)
        showProgressDialog()
        mPresenter.getClassInfo(mLoginStatus.token, mClassBean!!.id)
        init()
    }

    private fun init() {
        statusBarLightMode()
        val view = findViewById<ImageView>(R.id.btnBack)
        view.onClick {
            onBackPressed()
        }
    }

    override fun joinApplySendSuccessful(response: SimpleResponse) {
        Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show()
        // Opens the class details with the current bean, so after a direct join the user lands
        // inside the class and this screen is removed from the back stack.
        startActivity<ClassDetailsActivity>(
                "CLASS_ID" to mClassBean!!.id,
                "CLASS_BEAN" to mClassBean
        )
        finish()
    }

    override fun showNetworkErrorApplySend(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassCreate ")
        dismissProgressDialog()

    }


    override fun getClassInfoSuccessful(response: ClassBeanWrap) {
        dismissProgressDialog()
        mClassBean = response.content
        Glide.with(this)
                .asBitmap()
                .load(mClassBean!!.img)
                .apply(GlideOptions.centerCropOpt)
                .into(findViewById<RoundedImageView>(R.id.rivAvatar))
        findViewById<TextView>(R.id.tvTitle).text = mClassBean!!.name
        findViewById<TextView>(R.id.tvNumber).text = mClassBean!!.mName
        findViewById<TextView>(R.id.tvName).text = mClassBean!!.name
        findViewById<TextView>(R.id.tvDetails).text = mClassBean!!.introduction
        findViewById<LinearLayout>(R.id.llBottomBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvName).onClick {
            startActivity<UserBookWorkActivity>(
                    "USER_ID" to mClassBean!!.mid
            )
        }

        // A join time means the user is already a member of the class
        if (!mClassBean!!.joinTime.isNullOrEmpty() && mClassBean!!.joinTime!!.trim() != "") {
            findViewById<TextView>(R.id.tvJoin).text = "立即进入"
            findViewById<TextView>(R.id.tvJoin).onClick {
                startActivity<ClassDetailsActivity>(
                        "CLASS_ID" to mClassBean!!.id,
                        "CLASS_BEAN" to mClassBean
                )
                finish()
            }
        } else {
            // For a non-member, a joinFree class is joined straight through the presenter.
            // Otherwise the user is sent to the apply screen to send a request.
            if (mClassBean!!.joinFree) {
                findViewById<TextView>(R.id.tvJoin).text = "直接加入"
                findViewById<TextView>(R.id.tvJoin).onClick {
                    showProgressDialog()
                    // The dialog is dismissed by showNetworkErrorApplySend on failure; on success
                    // joinApplySendSuccessful finishes the activity instead.
                    mPresenter.joinApplySend(mLoginStatus.token, mClassBean!!.id, null)
                }
            } else {
                findViewById<TextView>(R.id.tvJoin).text = "申请加入"
                findViewById<TextView>(R.id.tvJoin).onClick {
                    // Request code 110 is never checked in onActivityResult, so any result
                    // returning here is handled the same way.
                    startActivityForResult<ClassSendApplyActivity>(110, ClassSendApplyActivity.CLASS_ID to mClassBean!!.id)
                }
            }
        }


    }

    override fun showNetworkErrorGetClassInfo(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorGetClassInfo ")
        dismissProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result except RESULT_CANCELED, such as RESULT_OK after an application is sent,
        // closes this screen. A cancel keeps it open for another try.
        if (resultCode != Activity.RESULT_CANCELED)
            finish()
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Extra key under which callers must put the ClassBean parcel.
         */
        val CLASS_BEAN = "CLASS_BEAN"
    }
}
