/*
 * Shows the signed-in user's payment accounts in a swipeable list and lets the user add one, set
 * one as default or delete one. The list loads through AccountPayPresenter, which calls back
 * getAccountPayListSuccessful or showNetworkErrorAccountPayList, and both callbacks stop the
 * refresh spinner. Set-default and delete call the Retrofit service directly: set-default reloads
 * the whole list on success, while delete removes the matching row locally. mAccountPayList is
 * read by the adapter, the divider decoration and the swipe handlers, so it is changed in place
 * and each change is followed by an adapter notify call. Every request sends mLoginStatus.token.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenHeight
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBean
import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBeanList
import com.braroro.magicpotato.mvp.presenter.expand.AccountPayPresenter
import com.braroro.magicpotato.mvp.view.expand.AccountPayView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterAccountPaySingle
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem


import kotlinx.android.synthetic.main.activity_account_manage.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountManageActivity : BaseActivity(), AccountPayView {
    private val mAccountPayPresenter by lazy { AccountPayPresenter(mCompositeDisposable, this) }
    /**
     * The adapter is built on this same list object, so the code never reassigns it and only
     * changes it with clear, addAll or removeAt.
     */
    private val mAccountPayList: MutableList<AccountPayBean> = mutableListOf()
    private val mAdapterAccountPaySingle by lazy { AdapterAccountPaySingle(R.layout.layout_item_account_pay_single, mAccountPayList) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_manage)
        init()
        // The first load starts after init(), so the adapter and refresh view exist before the
        // presenter's callback touches them.
        mAccountPayPresenter.getAccountPayList(mLoginStatus.token)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A result from AddAccountActivity reloads the list only when it comes back with
                // RESULT_OK, and any other request code or a cancel is ignored.
                AddAccountActivity.START_REQUEST -> mAccountPayPresenter.getAccountPayList(mLoginStatus.token)
            }
        }
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        btnAdd.onClick { startActivityForResult<AddAccountActivity>(AddAccountActivity.START_REQUEST) }
        refresh.setOnRefreshListener {
            mAccountPayPresenter.getAccountPayList(mLoginStatus.token)
        }
        recyclerAccount.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        // The empty view takes the full screen width and five-sixths of its height, with integer
        // division first: a 1920 px screen gives 1920 / 6 * 5 = 1600.
        emptyView.layoutParams = ViewGroup.LayoutParams(getScreenWidth(), getScreenHeight() / 6 * 5)
        mAdapterAccountPaySingle.setEmptyView(emptyView)
        recyclerAccount.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return when {
                    // Positions at or past the list size, such as the empty view, get a blank
                    // divider, and each data row gets a 0.5 bottom line in main_line colour.
                    itemPosition >= mAccountPayList.size -> Y_DividerBuilder().create()
                    else -> Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
            }
        })
        // Every row gets two right-side items in this order, so index 0 is set-default and index 1
        // is delete, which is what the click listener's menuPosition switch expects.
        recyclerAccount.setSwipeMenuCreator { _, rightMenu, _ ->
            val width = dip(80)
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            val setDefaultItem = SwipeMenuItem(this)
                    .setBackground(R.color.yellow)
                    .setText("设为默认")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height)
            rightMenu.addMenuItem(setDefaultItem)

            val deleteItem = SwipeMenuItem(this)
                    .setBackground(R.color.button_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height)
            rightMenu.addMenuItem(deleteItem)
        }
        recyclerAccount.setSwipeMenuItemClickListener { menuBridge ->
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu()
            val adapterPosition = menuBridge.adapterPosition // RecyclerView的Item的position。
            val menuPosition = menuBridge.position // 菜单在RecyclerView的Item中的Position。
            // A row whose id is null is ignored for both actions, so no request is sent for it.
            when (menuPosition) {
                0 -> if (mAccountPayList[adapterPosition].id != null)
                    accountSetDefault(mAccountPayList[adapterPosition].id!!)
                1 -> if (mAccountPayList[adapterPosition].id != null)
                    accountDelete(mAccountPayList[adapterPosition].id!!, adapterPosition)
            }
        }
        recyclerAccount.adapter = mAdapterAccountPaySingle
        // The spinner is turned on by hand because the first load comes from onCreate and not from
        // a user pull.
        refresh.isRefreshing = true
    }

    /**
     * The progress dialog opens before the request and is dismissed in both the failure and the
     * response callback.
     */
    private fun accountSetDefault(id: String) {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.postAccountDefault(mLoginStatus.token, id)
                .enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>?, t: Throwable?) {
                        toast("操作失败：${t?.message}")
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                        debugToast("${response?.body()}")
                        // On success the whole list is fetched again instead of only one row being
                        // changed.
                        HttpResponseHandler.simpleResponseHandler(response, "changeUserInfo", {
                            toast("操作成功")
                            mAccountPayPresenter.getAccountPayList(mLoginStatus.token)
                        })
                        // The dialog closes after the handler has run, whether or not the response
                        // counted as a success.
                        dismissProgressDialog()
                    }
                })
    }

    private fun accountDelete(id: String, position: Int) {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.deleteAccount(mLoginStatus.token, id)
                .enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>?, t: Throwable?) {
                        toast("删除账户失败：${t?.message}")
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                        debugToast("${response?.body()}")
                        HttpResponseHandler.simpleResponseHandler(response, "changeUserInfo", {
                            toast("删除账户成功")
                            // Removes the row with this id locally, without reloading.
                            val index = mAccountPayList.indexOfFirst { it.id == id }
                            if (index >= 0) {
                                mAccountPayList.removeAt(index)
                                mAdapterAccountPaySingle.notifyItemRemoved(index)
                            }
                        })
                        dismissProgressDialog()
                    }
                })
    }

    /**
     * Null content and empty content both clear the list, so old rows don't stay on screen and the
     * empty view can show.
     */
    override fun getAccountPayListSuccessful(response: AccountPayBeanList) {
        if (response.content == null || response.content!!.isEmpty()) {
            mAccountPayList.clear()
            mAdapterAccountPaySingle.notifyDataSetChanged()
        } else {
            mAccountPayList.clear()
            mAccountPayList.addAll(response.content!!)
            mAdapterAccountPaySingle.notifyDataSetChanged()
        }
        refresh.isRefreshing = false
    }

    /**
     * Error reporting is left to HttpResponseHandler, and the spinner is stopped so the user can
     * pull to retry.
     */
    override fun showNetworkErrorAccountPayList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorAccountPayList")
        refresh.isRefreshing = false
    }
}
