/*
 * Shows the details of one exercise book and lets the user go on to buy the term it belongs to.
 * onCreate builds the view, shows a progress dialog and asks the presenter for the details, using
 * the intent's exercise id and the login token. The presenter reports back through
 * getExerciseDetailsSuccessful, which fills the labels, image and WebView, or through
 * showNetworkErrorExerciseDetails; either one dismisses the dialog. The buy button opens
 * TermDetailsActivity for a result, and onDestroy unsubscribes the presenter.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.DenisyUtil
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetails
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetailsBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBookDetailsPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseDetailsView
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.fragment.TermHomeFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_exe_buy.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ExeBuyActivity : BaseActivity(), ExerciseDetailsView {
    companion object {
        val EXE_BUY = 1
    }

    /**
     * Read lazily from the launching intent, so the extra must be set before the first access in
     * onCreate.
     */
    private val mExerciseId by lazy { intent.getStringExtra(ExerciseDetailsActivity.EXERCISE_ID) }

    /**
     * Stays null until the presenter's success callback runs.
     */
    private var mExerciseDetailsBean: ExerciseDetailsBean? = null

    private val mExerciseBookDetailsPresenter by lazy { ExerciseBookDetailsPresenter(CompositeDisposable(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exe_buy)
        init()
        // The request is sent after init so the progress dialog is already showing when the reply
        // arrives.
        mExerciseBookDetailsPresenter.getExerciseDetails(mLoginStatus.token, mExerciseId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mExerciseBookDetailsPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick {
            onBackPressed()
        }
        btnGoBuy.onClick {
            // Passes the loaded bean's semesterId, which is null if the button is pressed before
            // the details have arrived.
            startActivityForResult<TermDetailsActivity>(TermHomeFragment.REQUEST_DETAILS,
                    Pair(FragmentArgumentKey.TERM_ID, mExerciseDetailsBean?.semesterId),
                    Pair(FragmentArgumentKey.IS_NOT_BUT, true))
        }
        showProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == TermHomeFragment.REQUEST_DETAILS && resultCode == Activity.RESULT_OK -> {
                // The result is set before finishing so that this activity's caller also sees
                // RESULT_OK, and then the same exercise is opened in ExerciseDetailsActivity.
                setResult(Activity.RESULT_OK)
                finish()
                startActivity<ExerciseDetailsActivity>(
                        Pair(ExerciseDetailsActivity.EXERCISE_ID, mExerciseId))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getExerciseDetailsSuccessful(response: ExerciseDetails) {
        mExerciseDetailsBean = response.content
        textTitle.text = mExerciseDetailsBean?.title
        textContent.text = mExerciseDetailsBean?.desc
        // An exercise with no courseId gets the blue label and no price hint; any other exercise
        // gets the orange label.
        if (mExerciseDetailsBean?.courseId.isNullOrEmpty()) {
            textFlag?.setTextColor(resources.getColor(R.color.blue))
            textFlag?.text = "免费"
            textDiscountHint.visibility = View.GONE
        } else {
            textFlag?.setTextColor(resources.getColor(R.color.orange_test))
            textFlag?.text = "随课附送"
            // The original price is shown struck through only when it is non-empty; otherwise the
            // hint keeps the visibility set in the layout.
            if (!mExerciseDetailsBean?.originalPrice.isNullOrEmpty()) {
                textDiscountHint?.visibility = View.VISIBLE
                textDiscountHint?.text = "¥${mExerciseDetailsBean?.originalPrice}"
                textDiscountHint?.paintFlags = textDiscountHint.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        // The remark appears only above 100: a viewerNum of "150" shows it and "100" hides it. The
        // !! and toInt throw if the value is null or not numeric.
        if (mExerciseDetailsBean?.viewerNum!!.toInt() > 100) {
            textRemark?.visibility = View.VISIBLE
            textRemark?.text = "${mExerciseDetailsBean?.viewerNum}个小朋友已练习"
        } else {
            textRemark?.visibility = View.GONE
        }

        Glide.with(this).asBitmap().load(mExerciseDetailsBean?.img).apply(GlideOptions.fitCenterOpt).into(imageLeft)

        // Backslashes are stripped from the HTML before it is rendered
        val htmlContent = "<head><style>body{margin: 0; padding: 0;} p{ margin:0; padding: 0; width: 100%;} img{width:100%;}</style></head> " +
                mExerciseDetailsBean?.semesterDetails?.filterNot { it == '\\' }
        // The semester details arrive as an HTML fragment and are shown in this WebView.
        val webview = find<WebView>(R.id.textHtml)
        webview.settings.apply {
            defaultTextEncodingName = "UTF-8"
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            defaultFontSize = DenisyUtil.dip2px(12f)
            setSupportZoom(false)
            builtInZoomControls = false
        }
        webview.apply {
            isVerticalFadingEdgeEnabled = false
            isVerticalScrollBarEnabled = false
            isHorizontalFadingEdgeEnabled = false
            // Only horizontal scrolling keeps a scroll bar; the fading edges and the vertical bar
            // are turned off.
            isHorizontalScrollBarEnabled = true
            // The encoding argument makes the non-ASCII text decode as UTF-8.
            loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
        }
        // The dialog is dismissed only at the end of the success path, after every view has been
        // filled.
        dismissProgressDialog()
    }

    override fun showNetworkErrorExerciseDetails(e: Throwable) {
        // Errors go to the shared handler, tagged with this callback's name, before the dialog is
        // closed.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseDetails")
        dismissProgressDialog()
    }
}
