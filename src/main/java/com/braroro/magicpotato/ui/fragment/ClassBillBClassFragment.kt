/*
 * Shows one paged list of class entries, chosen by an integer type passed in through the fragment
 * arguments. The first request, for offset 0, is sent once the page first becomes visible, and
 * swipe-to-refresh sends the same request again. The presenter answers through the success and
 * error methods below, which refill the shared list or stop the spinner. Scrolling to the end
 * requests more, using the current list size as the offset, and the results are appended through
 * the adapter. Tapping a row opens the apply screen with that entry.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewEmpty
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassBillBPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassBillBView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.ClassApplyActivity
import com.braroro.magicpotato.ui.adapter.AdapterClassBillB
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import org.jetbrains.anko.support.v4.startActivity

class ClassBillBClassFragment : BaseFragment(), ClassBillBView {

    private var refresh: SwipeRefreshLayout? = null

    /**
     * Read lazily from the arguments and null when the fragment was not built through newInstance,
     * in which case the `!!` at every request throws.
     */
    private val mType by lazy { arguments?.getInt(TYPE) }

    private val mClassBillBPresenter by lazy { ClassBillBPresenter(this) }

    /**
     * The adapter is built over this same list, so a refresh clears and refills it in place rather
     * than replacing it.
     */
    private val mClassBeanList: MutableList<ClassBean> = mutableListOf()
    private val mAdapterClassBillB by lazy { AdapterClassBillB(mClassBeanList) }

    /**
     * Makes sure the first load runs only on the first time the page is shown, not every time the
     * user swipes back to it.
     */
    private var firstInit = true

    companion object {
        val TYPE = "TYPE"

        fun newInstance(type: Int): ClassBillBClassFragment {
            val bundle = Bundle().apply {
                putInt(TYPE, type)
            }
            return ClassBillBClassFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_class_bill_bclass, container, false).apply {
        refresh = findViewById<View>(R.id.refresh) as SwipeRefreshLayout
        refresh?.isRefreshing = true
        refresh?.setOnRefreshListener {
            // Resets the load-more footer before reloading from offset 0.
            mAdapterClassBillB.loadMoreComplete()
            mClassBillBPresenter.getClassBillB(mLoginStatus.token, mType!!, 0)
        }
        val recycler = findViewById<View>(R.id.recyclerView) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        mAdapterClassBillB.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        mAdapterClassBillB.setOnLoadMoreListener({
            // Pages hold 10 items; a partial page means there is nothing more to load
            if (mClassBeanList.size != 0 && mClassBeanList.size % 10 == 0) {
                // For example, 20 items request offset 20, while 23 items or an empty list end
                // paging instead.
                mClassBillBPresenter.getMoreClassBillB(mLoginStatus.token, mType!!, mClassBeanList.size)
            } else {
                mAdapterClassBillB.loadMoreEnd()
            }
        }, recycler)
        mAdapterClassBillB.setLoadMoreView(CustomLoadMoreViewEmpty())
        mAdapterClassBillB.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val classBean = mClassBeanList[position]
            startActivity<ClassApplyActivity>(ClassApplyActivity.CLASS_BEAN to classBean)
        }
        recycler.adapter = mAdapterClassBillB
        recycler.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // The last row (index size - 1) gets an empty divider, and every other row gets a
                // bottom line in the main line colour.
                return if (itemPosition >= mClassBeanList.size - 1) {
                    Y_DividerBuilder().create()
                } else {
                    Y_DividerBuilder().setBottomSideLine(true, this@ClassBillBClassFragment.resources.getColor(R.color.main_line), 0.5f, 15f, 0f).create()
                }
            }
        })
        refresh?.isRefreshing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mClassBillBPresenter.unSubscribe()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The presenter is lazy, so the first request here also creates it.
        if (isVisibleToUser && firstInit) {
            mClassBillBPresenter.getClassBillB(mLoginStatus.token, mType!!, 0)
            firstInit = false
        }
    }

    /**
     * A full refresh replaces the whole list, dropping any pages appended earlier.
     */
    override fun getClassBillBSuccessful(response: ClassListBean) {
        mClassBeanList.clear()
        mClassBeanList.addAll(response.content)
        mAdapterClassBillB.notifyDataSetChanged()
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorClassBillB(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassBillB")
        refresh?.isRefreshing = false
    }

    override fun getMoreClassBillBSuccessful(response: ClassListBean) {
        // An empty page ends paging; otherwise the rows are appended and the footer is ready for
        // the next request.
        if (response.content.isNotEmpty()) {
            mAdapterClassBillB.addData(response.content)
            mAdapterClassBillB.loadMoreComplete()
        } else {
            mAdapterClassBillB.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreClassBillB(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreClassBillB")
        // Marks the footer as failed rather than ended, so paging is not closed off by a network
        // error.
        mAdapterClassBillB.loadMoreFail()
    }

}
