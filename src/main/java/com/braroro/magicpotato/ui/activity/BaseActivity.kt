/*
 * Base activity that registers each instance with ActivityPageManager on every resume and removes
 * it in onDestroy. It also reports resume and pause to MobclickAgent. A Logout subscription on
 * RxBus is kept in mCompositeDisposable, which subclasses also pass to their presenters and which
 * is cleared on destroy. On a Logout event it signs out of the IM and TLS layers, clears cached IM
 * data and login status, and restarts at LoginActivity with a fresh task. It also keeps one
 * reusable progress dialog and one upload dialog, and hides the soft keyboard when a touch lands
 * outside the focused EditText.
 */
package com.braroro.magicpotato.ui.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import com.braroro.magicpotato.App
import com.braroro.magicpotato.extension.ActivityPageManager
import com.braroro.magicpotato.extension.DialogUploading
import com.braroro.magicpotato.extension.tencentim.FriendshipInfo
import com.braroro.magicpotato.extension.tencentim.GroupInfo
import com.braroro.magicpotato.mvp.model.rx_bus_events.Logout
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.tencent.TIMCallBack
import com.tencent.qcloud.presentation.business.LoginBusiness
import com.tencent.qcloud.presentation.event.MessageEvent
import com.tencent.qcloud.tlslibrary.service.TlsBusiness
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**************
 * 功能描述: AppCompatActivity基类
 ***************/
abstract class BaseActivity : AppCompatActivity() {
    /**
     * This flag blocks a second logout for this instance while one is pending or after one has
     * succeeded. onError sets it back to 0 so that a later Logout event retries.
     */
    var count = 0
    private var loginOutDisposable: Disposable? = null
    var progressDialog: ProgressDialog? = null
    var uploadDialog: DialogUploading? = null
    private val TAG = BaseActivity::class.java!!.getSimpleName()

    /**
     * mCompositeDisposable, 添加到此类管理， 断开释放
     */
    protected val mCompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every subscription added so far, including the Logout one, and the
        // container can still be reused.
        ActivityPageManager.getInstance().removeActivity(this)
        mCompositeDisposable.clear() // 断开释放
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // The Logout subscription is added on the first resume only. It is disposed together with the
        // others in onDestroy.
        if (loginOutDisposable == null || loginOutDisposable!!.isDisposed) {
            loginOutDisposable = subscribeLoginOut()
            mCompositeDisposable.add(loginOutDisposable!!)
        }
        // This runs on every resume, not only the first one.
        ActivityPageManager.getInstance().addActivity(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    fun subscribeLoginOut(): Disposable {
        // Events are observed on the main thread because the handler shows a Toast and starts an
        // activity.
        return RxBus.toFlowable<Logout>(Logout::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ msg ->
            if (count == 0) {
                count++
                Log.e("ERROR", "subscribeLoginOut mLoginStatus.reset()" + count)
                // The phone is read before mLoginStatus.reset() so it can still be passed to
                // LoginActivity under the "PHONT" extra.
                val phone = mLoginStatus.userInfo?.phone
                LoginBusiness.logout(object : TIMCallBack {
                    override fun onError(i: Int, s: String) {
                        count = 0
                        Toast.makeText(this@BaseActivity, "退出登录失败", Toast.LENGTH_SHORT).show()
                    }
                    override fun onSuccess() {
                        // This must run before mLoginStatus.reset() on the next lines, which
                        // clears the user info that supplies this id.
                        TlsBusiness.logout(mLoginStatus.userInfo?.id)
                        MessageEvent.getInstance().clear()
                        FriendshipInfo.getInstance().clear()
                        GroupInfo.getInstance().clear()
                        mLoginStatus.reset()
                        val intent = Intent(App.instance, LoginActivity::class.java)
                        // NEW_TASK is needed to start from the application context, and CLEAR_TASK
                        // drops the existing back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("PHONT", phone)
                        ActivityPageManager.getInstance().finishActivity()
                        App.instance.startActivity(intent)
                    }
                })
            }
        })
    }

    /**
     * The first call creates the dialog and shows it through ProgressDialog.show. Later calls
     * re-show the same instance, which cannot be cancelled.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "提示", "Loading", false, false)
        }
        progressDialog?.show()
    }

    /**
     * This shares the progressDialog field with showProgressDialog, so whichever method runs first
     * builds the instance that both reuse.
     */
    fun showProgressDialogCancleable() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "提示", "Loading", false, false)
        }
        progressDialog?.show()
    }

    /**
     * The dialog is dismissed only while it is showing and the activity is not finishing.
     */
    fun dismissProgressDialog() {
        if (this != null && !this!!.isFinishing()) {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing()) {
                    progressDialog?.dismiss()
                }
            }
        }
    }

    fun showProgressUploadDialog() {
        if (uploadDialog == null) {
            // The cancelable flag takes effect only at creation. The instance is then reused by
            // both upload show methods, so the first caller decides it.
            uploadDialog = DialogUploading(this, false)

        }
        uploadDialog?.show()
    }
    fun showProgressUploadDialogCancleable() {
        if (uploadDialog == null) {
            uploadDialog = DialogUploading(this, true)

        }
        uploadDialog?.show()
    }

    fun dismissUploadProgressDialog() {
        if (this != null && !this!!.isFinishing()) {
            if (uploadDialog != null) {
                if (uploadDialog!!.isShowing()) {
                    uploadDialog?.dismiss()
                }
            }
        }
    }

    // 点击空白处隐藏键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN goes through super.dispatchTouchEvent. Every other action goes straight
        // to the window and falls back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            val v = getCurrentFocus()
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden unless TermDetailsActivity.termDetailsInstance and
                // TermDetailsJoinActivity.termDetailsJoinInstance are both non-null.
                if (imm != null && (TermDetailsActivity.termDetailsInstance == null || TermDetailsJoinActivity.termDetailsJoinInstance == null)) {
                    imm.hideSoftInputFromWindow(v!!.getWindowToken(), 0)
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // The comparisons are strict, so edge pixels count as outside. For example, an
            // EditText at left 0, top 200, sized 300 by 100, gets true for a touch at y 350 and
            // also for one at exactly y 200.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }
}
