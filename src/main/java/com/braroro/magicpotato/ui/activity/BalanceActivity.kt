/*
 * Shows a paged list of balance records that can be filtered by income, outcome or withdrawal
 * type. The activity is the presenter's view: it asks the presenter for pages with a token, the
 * current type, an offset and a page size of 10, and the presenter reports back through the four
 * success and error callbacks. A first page or a refresh clears and refills the shared list, while
 * load-more appends to it. Changing the filter, pulling to refresh and the first load all restart
 * at offset 0.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.user.balance.BalanceBean
import com.braroro.magicpotato.mvp.model.user.balance.BalanceBeanList
import com.braroro.magicpotato.mvp.presenter.user.BalancePresenter
import com.braroro.magicpotato.mvp.view.user.BalanceView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterBalance
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_balance.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Finance Screen includes income & outcome & withdraw of money
 */
class BalanceActivity: BaseActivity(), BalanceView{

    override fun onDestroy() {
        super.onDestroy()

        // Ends the presenter's work once the screen is destroyed; the presenter is created with
        // this activity as its view.
        mBalancePresenter.unSubscribe()

    }

    /**
     * These codes are sent to the presenter as the type, and only the filter dialog sets them.
     */
    companion object {
        const val TYPE_IN_COME = 1
        const val TYPE_WITHDRAW = 2
        const val TYPE_OUT_COME = 3
    }

    /**
     * Starts null, so the first load and any refresh before a filter is picked send no type.
     */
    private var mType: Int? = null
    /**
     * The adapter is built on this list, and the load-more check reads its size, so new rows must
     * land in this same list.
     */
    private val mBalanceList: MutableList<BalanceBean> = ArrayList()

    private val mBalancePresenter by lazy {
        BalancePresenter(CompositeDisposable(), this)
    }
    private val mAdapterBalance by lazy {
        AdapterBalance(R.layout.layout_item_balance, mBalanceList)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance)
        init()
        // The first page's success or error callback turns the spinner back off.
        refresh.isRefreshing = true
        mBalancePresenter.getBalanceList(mLoginStatus.token, mType, 0, 10)
    }

    private fun init() {
        statusBarLightMode()
        recyclerItemBalance.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterBalance.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterBalance.setOnItemClickListener{ _, _, _ ->

        }
        mAdapterBalance.setOnLoadMoreListener({
            // More pages are requested only while the size is a nonzero multiple of 10. For
            // example, 20 rows asks for offset 20, but 17 rows means the last page was short, so
            // paging ends. An empty list also ends paging.
            if (mBalanceList.size != 0 && mBalanceList.size % 10 == 0) {
                mBalancePresenter.getMoreBalanceList(mLoginStatus.token, mType, mBalanceList.size, 10)
            } else {
                debugToast("done")
                mAdapterBalance.loadMoreEnd()
            }
        }, recyclerItemBalance)

        recyclerItemBalance.adapter = mAdapterBalance
        recyclerItemBalance.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return when {
                    // Positions at or past the data size, such as the adapter's extra footer or
                    // empty rows, get no divider; data rows get a 0.5 bottom line.
                    itemPosition >= mBalanceList.size -> Y_DividerBuilder()
                            .create()
                    else -> Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
            }
        })
        refresh.setOnRefreshListener {
            // Resets the load-more state, which may have been ended, before reloading from offset
            // 0.
            mAdapterBalance.loadMoreComplete()
            mBalancePresenter.getBalanceList(mLoginStatus.token, mType, 0, 10)
        }


        btnBack.onClick {
            onBackPressed()
        }
        btnFilter.onClick {
            showFilterDialog()
        }


    }


    override fun getBalanceListSuccessful(response: BalanceBeanList) {
        /*
        clear the recycle view and add new data to recycle view
         */
        mBalanceList.clear()
        // Null or empty content leaves the list cleared, so an empty result replaces the old rows.
        if (response.content != null && response.content!!.isNotEmpty()) {
            mBalanceList.addAll(response.content!!)
        }
        mAdapterBalance.notifyDataSetChanged()
        refresh.isRefreshing = false

    }

    override fun showNetworkErrorBalanceList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBalanceList")
        refresh.isRefreshing = false
    }

    /**
     * This path does not touch the refresh spinner; only load-more state changes.
     */
    override fun getMoreBalanceListSuccessful(response: BalanceBeanList) {
       /*
       continue add new data to the recycle view
        */
        if (response.content != null && response.content!!.isNotEmpty()) {
            mAdapterBalance.addData(response.content!!)
            mAdapterBalance.loadMoreComplete()
        } else {
            // An empty page stops further load-more requests until a reload resets the state.
            mAdapterBalance.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreBalanceList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreBalanceList")
        // Marks load-more as failed so it can be retried without losing the rows already shown.
        mAdapterBalance.loadMoreFail()
    }

    /*
        show the pop up dialog about the filter
     */
    private fun showFilterDialog() {
        val filterDialog = Dialog(this, R.style.BottomDialogStyle)
        val filterView = layoutInflater.inflate(R.layout.layout_dialog_filter, null)
        // Each type button stores its type, resets load-more, reloads from offset 0 and closes the
        // dialog, so later refreshes and pages keep this filter.
        filterView.find<View>(R.id.btnIncome).onClick {
            mType = TYPE_IN_COME
            mAdapterBalance.loadMoreComplete()
            mBalancePresenter.getBalanceList(mLoginStatus.token, mType, 0, 10)
            filterDialog.cancel()
        }
        filterView.find<View>(R.id.btnOutcome).onClick {
            mType = TYPE_OUT_COME
            mAdapterBalance.loadMoreComplete()
            mBalancePresenter.getBalanceList(mLoginStatus.token, mType, 0, 10)
            filterDialog.cancel()
        }
        filterView.find<View>(R.id.btnWithdraw).onClick {
            mType = TYPE_WITHDRAW
            mAdapterBalance.loadMoreComplete()
            mBalancePresenter.getBalanceList(mLoginStatus.token, mType, 0, 10)
            filterDialog.cancel()
        }
        filterView.find<View>(R.id.btnCancel).onClick {
            filterDialog.cancel()
        }

        filterDialog.setContentView(filterView)
        filterDialog.window.setGravity(Gravity.BOTTOM)

        // The window attributes are set after the content, so the bottom-anchored dialog spans the
        // full screen width.
        val dialogWindow = filterDialog.window
        val lp = dialogWindow.attributes
        lp.width = getScreenWidth()
        dialogWindow.attributes = lp
        filterDialog.show()
    }
}
