/*
 * A Fragment base class that owns a CompositeDisposable, cleared in onDestroy, and one reusable
 * progress dialog that subclasses show and dismiss.
 */
package com.braroro.magicpotato.ui.fragment

import android.app.ProgressDialog
import android.support.v4.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**************
 * 功能描述: Fragment基类
 ***************/
open class BaseFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null

    /**
     * mCompositeDisposable, 添加到此类管理， 断开释放
     */
    protected val mCompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every subscription added so far but leaves the container able to take new
        // ones.
        mCompositeDisposable.clear() // 断开释放
    }

    fun showProgressDialog() {
        // Created once and reused, as in BaseActivity.
        if (progressDialog == null) {
            // The last argument makes the dialog not cancelable, so only dismissProgressDialog
            // closes it.
            progressDialog = ProgressDialog.show(activity, "提示", "Loading", false, false)
        }
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        // Safe to call before any show, since a null dialog is skipped.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }
}
