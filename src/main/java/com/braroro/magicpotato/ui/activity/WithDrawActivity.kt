/*
 * Runs the withdrawal screen. It shows the balance and the part of it rounded down to whole
 * hundreds, lets the user pick a payout account from a bottom dialog, and posts the withdrawal
 * through Retrofit. The account list loads through AccountPayPresenter on the first tap of
 * editAccount, and the result comes back in getAccountPayListSuccessful. That callback fills
 * mAccountPayList, picks the default account and opens either the list dialog or the add-account
 * dialog. mSelectedIndex and mSelecteditem are shared by that callback and the list's row click,
 * and the commit sends mSelecteditem's id.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.updateLoginStatus
import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBean
import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBeanList
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.expand.AccountPayPresenter
import com.braroro.magicpotato.mvp.view.expand.AccountPayView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterAccountPay
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import kotlinx.android.synthetic.main.activity_with_draw.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DecimalFormat

class WithDrawActivity : BaseActivity(), AccountPayView {

    /**
     * Created on first use; it shares the base activity's mCompositeDisposable and reports back to
     * this activity as its AccountPayView.
     */
    private val mAccountPayPresenter: AccountPayPresenter by lazy { AccountPayPresenter(mCompositeDisposable, this) }
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val mAccountPayList: MutableList<AccountPayBean> = mutableListOf()
    private val mAdapterAccountPay: AdapterAccountPay by lazy { AdapterAccountPay(R.layout.layout_item_account_pay, mAccountPayList) }
    /**
     * Row of the current selection, kept in step with mSelecteditem so the previously selected row
     * can be redrawn when the choice moves.
     */
    private var mSelectedIndex = 0
    /**
     * Account whose id is posted on commit; it stays null until a list load succeeds.
     */
    var mSelecteditem: AccountPayBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_draw)
        init()
    }

    /**
     * Wires every click handler and then fills both balance labels from the cached login status.
     */
    private fun init() {
        statusBarLightMode(this)

        btnBack.onClick {
            onBackPressed()
        }

        btnMenu.onClick {
            val popView = layoutInflater.inflate(R.layout.layout_popup_menu_withdraw, null) as LinearLayout
            // Measuring with zero (unspecified) specs yields the content's wrap size, which then
            // sizes the PopupWindow.
            popView.measure(0, 0)
            val popupWindow = PopupWindow(popView, popView.measuredWidth, popView.measuredHeight, false)
            // A transparent background together with isOutsideTouchable lets a tap outside the
            // popup close it.
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true

            val width = popupWindow.contentView.measuredWidth

            // Each way of closing the popup runs this listener, so the dimming added below is
            // always undone: a menu item, cancel, or an outside tap.
            popupWindow.setOnDismissListener {
                val lp = window.attributes
                lp.alpha = 1.0f
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.attributes = lp
            }

            // Dims the activity window to 0.6 alpha while the popup is open.
            val lp = window.attributes
            lp.alpha = 0.6f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = lp

            val btnWithdrawHistory = popView.findViewById(R.id.btnWithdrawHistory) as View
            btnWithdrawHistory.onClick {
                startActivity<WithdrawRecordActivity>()
                popupWindow.dismiss()
            }
            val btnAccountManage = popView.findViewById(R.id.btnAccountManage) as View
            btnAccountManage.onClick {
                startActivity<AccountManageActivity>()
                popupWindow.dismiss()
            }
            val btnCancel = popView.findViewById(R.id.btnCancel) as View
            btnCancel.onClick {
                popupWindow.dismiss()
            }

            // The x offset right-aligns the popup with the button and then moves it left by 5% of
            // the screen width. For example, a 100px button, a 300px popup and a 1080px screen
            // give 100 - 300 - 54 = -254.
            popupWindow.showAsDropDown(it!!, it.measuredWidth - popView.measuredWidth - (getScreenWidth(this@WithDrawActivity) * 0.05).toInt(), 0)
        }

        // The first tap only requests the list, and the success callback opens the dialog. Later
        // taps reuse the loaded list without another request.
        editAccount.onClick {

            if (mAccountPayList.isEmpty()) {
                mAccountPayPresenter.getAccountPayList(authentication = mLoginStatus.token)
            } else {
                showAccountListDialog()
            }
        }

        // Both fields must be non-empty before any request is sent. Otherwise a toast explains
        // which one is missing.
        btnCommit.onClick {
            if (editAmount.text.isEmpty()) {
                Toast.makeText(this@WithDrawActivity, "请输入提现金额", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if (editAccount.text.isEmpty()) {
                Toast.makeText(this@WithDrawActivity, "请选择提现账户", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // Both Retrofit callbacks dismiss this dialog, so the progress dialog never outlives
            // the request.
            showProgressDialog()

            // The amount is sent as the raw text of editAmount, with no parsing here.
            mRetrofitServiceHolder.mRetrofitService
                    .postWithDraw(authentication = mLoginStatus.token,alipayAccount = mSelecteditem?.id.toString(), amount = editAmount.text.toString())
                    .enqueue(object : Callback<SimpleResponse> {
                        override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                            Toast.makeText(this@WithDrawActivity, "提现失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                            // Success requires HTTP 200 plus a body whose code is 1. A missing
                            // body, another code, or another status each show the same failure
                            // toast.
                            if (response != null && response.code() == 200) {
                                response.body()?.let { body ->
                                    if (body.code == 1) {
                                        Toast.makeText(this@WithDrawActivity, "提现成功", Toast.LENGTH_SHORT).show()

                                        // The block reads mLoginStatus again to redraw both
                                        // balance labels with the same rounding used in init.
                                        updateLoginStatus {

                                            val balance = mLoginStatus.userInfo?.meta?.balance?.toFloat()
                                            if (null != balance) {
                                                textBalance.text = DecimalFormat("0.00").format(balance)
                                                // only whole hundreds can be withdrawn
                                                val balanceInt = balance.toInt()
                                                // Drops the remainder below a hundred. For example,
                                                // 1234.56 truncates to 1234, and 1234 - 34 = 1200,
                                                // shown as 1200.00.
                                                val balanceIntUseful = balanceInt - balanceInt % 100
                                                textBalanceUseful.text = DecimalFormat("0.00").format(balanceIntUseful.toFloat())
                                            } else {
                                                textBalance.text = "0.00"
                                                textBalanceUseful.text = "0.00"
                                            }
                                        }
                                        // Leaves the let block so the failure toast is skipped;
                                        // dismissProgressDialog below still runs.
                                        return@let
                                    }

                                    Toast.makeText(this@WithDrawActivity, "提现失败", Toast.LENGTH_SHORT).show()
                                } ?: Toast.makeText(this@WithDrawActivity, "提现失败", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@WithDrawActivity, "提现失败", Toast.LENGTH_SHORT).show()
                            }
                            dismissProgressDialog()
                        }
                    })
        }


        // With no user info or balance, both labels show 0.00.
        val balance = mLoginStatus.userInfo?.meta?.balance?.toFloat()
        if (null != balance) {
            textBalance.text = DecimalFormat("0.00").format(balance)

            // only whole hundreds can be withdrawn
            val balanceInt = balance.toInt()
            // For example, a balance of 99.9 truncates to 99, and 99 - 99 gives 0, so nothing is
            // withdrawable yet.
            val balanceIntUseful = balanceInt - balanceInt % 100
            textBalanceUseful.text = DecimalFormat("0.00").format(balanceIntUseful.toFloat())
        } else {
            textBalance.text = "0.00"
            textBalanceUseful.text = "0.00"
        }
    }

    /**
     * A null or empty content list opens the add-account dialog instead of the list.
     */
    override fun getAccountPayListSuccessful(response: AccountPayBeanList) {
        response.content?.let { content ->
            if (content.isNotEmpty()) {
                mAccountPayList.clear()
                mAccountPayList.addAll(content)

                // Picks the first account flagged as default; if none is flagged, indexOfFirst
                // returns -1 and the first row is used.
                mSelectedIndex = mAccountPayList.indexOfFirst { it.isDefaultX }.let { if (it == -1) 0 else it }
                mSelecteditem = mAccountPayList[mSelectedIndex]
                // The flag lets the adapter highlight the row. editAccount's text is filled only
                // when a row is tapped.
                mSelecteditem?.isSelected = true
                showAccountListDialog()
            } else {
                showAccountAddDialog()
            }
        } ?: showAccountAddDialog()
    }

    override fun showNetworkErrorAccountPayList(e: Throwable) {
        // Failures are passed to the shared handler with a tag naming this callback.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorAccountPayList")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // After AddAccountActivity reports success, the list is fetched again. The success
        // callback then replaces the list, reselects the default and reopens the list dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == AddAccountActivity.START_REQUEST) {
            mAccountPayPresenter.getAccountPayList(authentication = mLoginStatus.token)
        }
    }

    /**
     * Bottom sheet shown when the user has no accounts yet; its only onward path is
     * AddAccountActivity.
     */
    private fun showAccountAddDialog() {
        val dialog = Dialog(this, R.style.BottomDialogStyle)
        val view = layoutInflater.inflate(R.layout.layout_dialog_account_add, null)
        val btnAddAccount = view.findViewById(R.id.btnAddAccount) as View
        btnAddAccount.onClick {
            // The dialog is closed before the new activity starts, so it is not left behind on
            // return.
            dialog.cancel()

            startActivityForResult<AddAccountActivity>(AddAccountActivity.START_REQUEST)
        }

        val btnCancel = view.findViewById(R.id.btnCancel) as View
        btnCancel.onClick {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        // Pins the dialog to the bottom at full screen width.
        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = getScreenWidth(this)
        window.attributes = lp
        dialog.show()
    }

    /**
     * Each call builds a new dialog and RecyclerView but reuses the single adapter and its list.
     */
    private fun showAccountListDialog() {
        val dialog = Dialog(this, R.style.BottomDialogStyle)
        val view = layoutInflater.inflate(R.layout.layout_dialog_account_list, null)
        val btnAddAccount = view.findViewById(R.id.btnAddAccount) as View
        btnAddAccount.onClick {
            dialog.cancel()

            startActivityForResult<AddAccountActivity>(AddAccountActivity.START_REQUEST)
        }

        val btnCancel = view.findViewById(R.id.btnCancel) as View
        btnCancel.onClick {
            dialog.dismiss()
        }

        val recyclerView = view.findViewById(R.id.recyclerView) as RecyclerView

        // The empty view and the click listener are replaced on every call, so a row tap always
        // closes the dialog currently open.
        mAdapterAccountPay.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        mAdapterAccountPay.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Clears the old flag and redraws the old row before the selection moves, so only
                // one row ever shows as selected.
                mSelecteditem?.isSelected = false
                mAdapterAccountPay.notifyItemChanged(mSelectedIndex)

                mSelectedIndex = position
                // The position comes from the shared adapter, so it indexes the same
                // mAccountPayList.
                mSelecteditem = mAccountPayList[mSelectedIndex]
                mSelecteditem?.isSelected = true
                mAdapterAccountPay.notifyItemChanged(mSelectedIndex)

                // Filling editAccount is what lets the commit check pass.
                editAccount.text = "${mSelecteditem?.account}"
                dialog.cancel()
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapterAccountPay
        // A new decoration is added to each freshly inflated RecyclerView, drawing a thin bottom
        // line in the main_line color under every row.
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                val builder = Y_DividerBuilder()
                        .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                return builder.create()
            }
        })


        dialog.setContentView(view)
        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = getScreenWidth(this)
        window.attributes = lp
        dialog.show()
    }
}
