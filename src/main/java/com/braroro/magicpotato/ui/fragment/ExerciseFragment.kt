/*
 * Runs the exercise tab: five buttons open other activities, and a sign button drives a check-in
 * flow. Pressing sign asks ExeSignInfoPresenter for the user's sign info with the login token. Its
 * success callback stores the result in mExeSignInfoBean and then either builds the sign dialog or
 * refreshes the open one. The dialog's go-sign button opens a share sheet, and only a share the
 * Umeng SDK reports as successful posts the sign through Retrofit. mExeSignInfoBean must be set
 * before mAdapterSign or getSignView is touched, because both read it.
 */
package com.braroro.magicpotato.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getViewBitmapCompSquare
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.exercise.ExeSignInfo
import com.braroro.magicpotato.mvp.model.exercise.ExeSignInfoBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.exercise.ExeSignInfoPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExeSignInfoView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.activity.ErrorActivity
import com.braroro.magicpotato.ui.activity.ExeBillBActivity
import com.braroro.magicpotato.ui.activity.ExeRecordActivity
import com.braroro.magicpotato.ui.activity.ExerciseAllActivity
import com.braroro.magicpotato.ui.activity.ExerciseMeActivity
import com.braroro.magicpotato.ui.adapter.AdapterSign
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExerciseFragment : BaseFragment(), ExeSignInfoView {

    /**
     * Set only in getExeSignInfoSuccessful; reading it before the first successful response throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mExeSignInfoBean: ExeSignInfoBean

    /**
     * Passes the fragment as the view, so results come back through getExeSignInfoSuccessful or
     * showNetworkErrorExeSignInfo.
     */
    private val mExeSignInfoPresenter by lazy {
        ExeSignInfoPresenter(mCompositeDisposable, this)
    }


    /**
     * Built once, from the bean present at first access; later data reaches it through replaceData
     * and its fields. The star string is split on commas, so "a,b" gives two items and an empty
     * string gives one empty item. seriesSignCount is a string, and a non-numeric value makes
     * toInt throw NumberFormatException.
     */
    private val mAdapterSign by lazy {
        AdapterSign(
            mExeSignInfoBean.stars.split(",").toMutableList(),
            mExeSignInfoBean.seriesSignCount.toInt(),
            mExeSignInfoBean.hadSign
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_exercise, container, false)
        view.find<View>(R.id.btnExerciseAll).onClick {
            startActivity<ExerciseAllActivity>()
        }
        view.find<View>(R.id.btnExerciseMe).onClick {
            startActivity<ExerciseMeActivity>()
        }
        view.find<View>(R.id.btnError).onClick {
            startActivity<ErrorActivity>()
        }
        view.find<View>(R.id.btnRecord).onClick {
            startActivity<ExeRecordActivity>()
        }
        view.find<View>(R.id.btnPeople).onClick {
            startActivity<ExeBillBActivity>()
        }
        // When the dialog already exists it is reshown at once with the previous data and then
        // refreshed. On the first press nothing is shown until the response arrives, because
        // building the dialog needs the bean.
        view.find<View>(R.id.btnSign).onClick {
            showProgressDialog()
            if (mSignDialog == null) {
                mExeSignInfoPresenter.getExeSignInfo(mLoginStatus.token)
            } else {
                showSignDialog()
                mExeSignInfoPresenter.getExeSignInfo(mLoginStatus.token)
            }

        }
        return view
    }

    override fun getExeSignInfoSuccessful(response: ExeSignInfo) {
        mExeSignInfoBean = response.content
        // The first success builds the dialog, and later ones update the existing view in place.
        if (mSignDialog == null) {
            showSignDialog()
        } else {
            if (mExeSignInfoBean.hadSign) {
                mSignView?.find<TextView>(R.id.btnGoSign)?.text = "已打卡"
                mSignView?.find<TextView>(R.id.btnGoSign)?.isEnabled = false
            } else {
                mSignView?.find<TextView>(R.id.btnGoSign)?.text = "立即打卡"
                mSignView?.find<TextView>(R.id.btnGoSign)?.isEnabled = true
            }
            mSignView?.find<TextView>(R.id.textDay)?.text =
                    mExeSignInfoBean.seriesSignCount
            mSignView?.find<TextView>(R.id.textDayTotal)?.text =
                    mExeSignInfoBean.totalSignCount
            // The lazy adapter keeps its first constructor arguments, so the new stars, streak and
            // sign flag are pushed in before redrawing.
            mAdapterSign.replaceData(mExeSignInfoBean.stars.split(","))
            mAdapterSign.series = mExeSignInfoBean.seriesSignCount.toInt()
            mAdapterSign.hasSign = mExeSignInfoBean.hadSign
            mAdapterSign.notifyDataSetChanged()
        }
        // Runs in both branches, closing the progress dialog opened by the sign button.
        dismissProgressDialog()
    }

    /**
     * On failure no sign dialog is created, so the next press tries the first-time path again.
     */
    override fun showNetworkErrorExeSignInfo(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExeSignInfo")
        dismissProgressDialog()
    }

    /**
     * Created once and reused. Whether it is null is what the click handler and the success
     * callback use to tell first use from refresh.
     */
    private var mSignDialog: AlertDialog? = null
    private var mSignView: View? = null

    /**
     * Window attributes are set after show(), making the dialog as wide as App.SCREEN_WIDTH and as
     * tall as the activity's measured decor view.
     */
    private fun showSignDialog() {
        if (mSignDialog == null) {
            mSignDialog = AlertDialog.Builder(activity!!, R.style.BottomDialogStyle).create()
            mSignDialog!!.setView(getSignView(mSignDialog!!))
            mSignDialog!!.show()
            val params = mSignDialog!!.window.attributes
            params.width = App.SCREEN_WIDTH
            params.height = activity!!.window.decorView.measuredHeight
            params.gravity = Gravity.CENTER
            mSignDialog!!.window.attributes = params
        } else {
            mSignDialog!!.show()
        }
    }


    /**
     * The inflated view is kept in mSignView so getExeSignInfoSuccessful can update its texts
     * later. It reads mExeSignInfoBean, so it is valid only after a successful response.
     */
    private fun getSignView(dialog: AlertDialog): View? {
        mSignView = layoutInflater.inflate(R.layout.layout_dialog_sign_exercise, null)
        mSignView?.minimumWidth = 4000
        mSignView?.minimumHeight = 4000
        mSignView?.find<TextView>(R.id.textDay)?.text =
                mExeSignInfoBean.seriesSignCount
        mSignView?.find<TextView>(R.id.textDayTotal)?.text =
                mExeSignInfoBean.totalSignCount

        mSignView?.find<View>(R.id.btnCancel)?.onClick {
            dialog.cancel()
        }

        // Signing is not posted here; it happens only when the share listener's onResult calls
        // postExeSign.
        mSignView?.find<View>(R.id.btnGoSign)?.onClick {
            showShareDialog()
        }

        val recyclerView = mSignView?.find<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = GridLayoutManager(activity, 4)
        recyclerView?.adapter = mAdapterSign
        mAdapterSign.notifyDataSetChanged()
        // Once signed, the button shows the signed label and is disabled, so the share-to-sign
        // path cannot start again from this dialog.
        if (mExeSignInfoBean.hadSign) {
            mSignView?.find<TextView>(R.id.btnGoSign)?.text = "已打卡"
            mSignView?.find<TextView>(R.id.btnGoSign)?.isEnabled = false
        } else {
            mSignView?.find<TextView>(R.id.btnGoSign)?.text = "立即打卡"
            mSignView?.find<TextView>(R.id.btnGoSign)?.isEnabled = true
        }
        return mSignView
    }

    /**
     * Both callbacks return early if the fragment has no activity. A sign counts only when HTTP is
     * 200 and the body code is 1. A 200 with any other body code shows the body's msg, and, for
     * example, a 500 shows "HTTP 500". The sign info is not reloaded afterwards.
     */
    private fun postExeSign() {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.postExeSign(mLoginStatus.token).enqueue(object : Callback<SimpleResponse> {
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                if (activity == null) return
                Toast.makeText(activity, "打卡失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                if (activity == null) return
                if (response?.code() == 200) {
                    val mSimpleResponse = response.body()
                    if (mSimpleResponse?.code == 1) {
                        Toast.makeText(activity, "已打卡~", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "打卡失败：${mSimpleResponse?.msg}", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(activity, "HTTP ${response?.code()}, 打卡失败", Toast.LENGTH_SHORT).show()
                }
                dismissProgressDialog()
            }
        })
    }

    /**
     * Overwritten on every showShareDialog call.
     */
    var mShareUrl: String = ""
    private var mUMWeb: UMWeb? = null

    private fun showShareDialog() {
        // Renders the viewShare region of the sign view into a square bitmap that becomes the
        // share thumbnail, so mSignView must already be inflated.
        val mShareLogo = getViewBitmapCompSquare(activity!!, mSignView!!.find(R.id.viewShare))
        mShareUrl = "https://api.share-host.example/share/sign"
        mUMWeb = UMWeb(mShareUrl)
        mUMWeb!!.title = "快来跟我一起刷题库！！！"
        mUMWeb!!.description = "每天一练，英语无忧，快来一起刷题吧"
        mUMWeb!!.setThumb(UMImage(activity!!, mShareLogo))

        val shareDialog = Dialog(activity, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        shareView.find<TextView>(R.id.textCommService).text = "将课程分享给小伙伴吧"
        // Each platform button shares the same web media with a new listener and then closes the
        // share sheet. What happens next depends on the listener callback.
        shareView.find<View>(R.id.btnWeChat).onClick {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb).share()
            shareDialog.cancel()
        }
        shareView.find<View>(R.id.btnWeChatCircle).onClick {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb).share()
            shareDialog.cancel()
        }
        shareView.find<View>(R.id.btnQQ).onClick {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb).share()
            shareDialog.cancel()
        }
        shareView.find<View>(R.id.btnWeibo).onClick {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb).share()
            shareDialog.cancel()
        }

        shareView.find<View>(R.id.btnCancel).onClick {
            shareDialog.cancel()
        }
        shareDialog.setContentView(shareView)
        // The share sheet sits at the bottom of the screen at full screen width.
        shareDialog.window.setGravity(Gravity.BOTTOM)
        val lp = shareDialog.window.attributes
        lp.width = App.SCREEN_WIDTH
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    /**
     * Forwards results to UMShareAPI so the SDK can deliver share callbacks for platforms that
     * return through an activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Inner, so that it can reach postExeSign and mSignDialog. onResult, onError and onCancel each
     * close the sign dialog, but only onResult posts the sign.
     */
    inner class MyUMShareListener() : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            postExeSign()
            mSignDialog?.cancel()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(activity, "打卡失败啦", Toast.LENGTH_SHORT).show()
            mSignDialog?.cancel()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(activity, "打卡取消啦", Toast.LENGTH_SHORT).show()
            mSignDialog?.cancel()
        }

    }
}
