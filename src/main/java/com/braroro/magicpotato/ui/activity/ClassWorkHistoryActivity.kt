/*
 * Shows a class's work entries in a paged, pull-to-refresh list and lets the user open, read or
 * delete each entry. onCreate subscribes to WorkItemEnd bus events, wires the adapter and refresh
 * widget in init, then asks WorkListPresenter for the first ten items, and the presenter answers
 * through the WorkListView callbacks below. mWorkBeanList is the shared state: full reloads
 * replace its contents, load-more requests use its size as the offset, and the click handlers, the
 * delete call and the bus subscriber all index into it by adapter position.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkItemEnd
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkListBean
import com.braroro.magicpotato.mvp.presenter.work.WorkListPresenter
import com.braroro.magicpotato.mvp.view.work.WorkListView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterClassWorkEnd

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_class_work_history.*
import kotlinx.android.synthetic.main.layout_dialog_delete_work.view.*
import kotlinx.android.synthetic.main.layout_dialog_more_text_text.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassWorkHistoryActivity :BaseActivity(), WorkListView{

    /**
     * Read lazily from the launching intent. mClassId is unwrapped with !! on every request, so a
     * missing CLASS_ID extra throws on the first load in onCreate.
     */
    private val mClassId by lazy { intent.getStringExtra("CLASS_ID") }
    private val mClassMemberNum by lazy { intent.getStringExtra("CLASS_MEMBER_NUM") }
    /**
     * Defaults to true when the extra is absent. That choice picks the owner's screen in the
     * btnLeft handler and is also handed to the adapter.
     */
    private val mIsClassOwner by lazy { intent.getBooleanExtra("IS_CLASS_OWNER", true) }
    private val mWorkListPresenter by lazy { WorkListPresenter(this) }
    /**
     * Backing list given to the adapter. It must stay in step with the adapter's rows, because
     * positions from clicks and bus events index it directly.
     */
    private val  mWorkBeanList : MutableList<WorkBean> = mutableListOf()
    private val mAdapterClassWork by lazy { AdapterClassWorkEnd(mWorkBeanList, mIsClassOwner) }

    /**
     * Each WorkItemEnd event carries a row index and an index into that row's items, and both are
     * looked up in mWorkBeanList on the main thread. The event's pos must therefore still be a
     * valid row when it arrives.
     */
    private fun subscribeWorkItemClick() =
            RxBus.toFlowable(WorkItemEnd::class.java).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe{msg->
                        startActivity<ClassWorkDoneStaActivity>(
                                "CLASS_WORK" to mWorkBeanList[msg.pos],
                                "CLASS_ID" to mClassId,
                                "WORK_ITEM_TYPE" to mWorkBeanList[msg.pos].items[msg.itemPos],
                                "IS_CLASS_OWNER" to mIsClassOwner
                        )
                    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_class_work_history)

        // The subscription is kept in mCompositeDisposable, from BaseActivity, and not in the
        // presenter that onDestroy unsubscribes.
        mCompositeDisposable.add(subscribeWorkItemClick())

        init()

        // Requests the first page at offset 0 with size 10. The result arrives in
        // getWorkListSuccessful or showNetworkErrorWorkList, and both stop the spinner turned on
        // at the end of init.
        mWorkListPresenter.getWorkList(mLoginStatus.token, mClassId!!,
                false, 0, 10)
    }

    private fun init(){
        statusBarLightMode(this)

        btnBack.onClick {
            onBackPressed()
        }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        mAdapterClassWork.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_work,null))
        mAdapterClassWork.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // A non-empty list may be followed by more items; an empty page ends load-more
                if (mWorkBeanList.size != 0) {
                    // The offset is the number of rows already held. For example, with 20 rows
                    // loaded the next request asks for 10 items starting at 20.
                    mWorkListPresenter.getMoreWorkList(mLoginStatus.token, mClassId!!, false,
                            mWorkBeanList.size, 10)
                } else {
                    mAdapterClassWork.loadMoreEnd()
                }
            }
        }, recyclerView)
        mAdapterClassWork.setLoadMoreView(CustomLoadMoreView())
        // Child views are routed by id. The position is the adapter position and is used directly
        // as an index into mWorkBeanList.
        mAdapterClassWork.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View,
                                          position: Int) {
                when(view.id) {
                    R.id.btnMoreText -> {
                        showMoreTextDialog(position)
                    }
                    R.id.btnDelete -> {
                        showHintDialog(position)
                    }
                    R.id.btnLeft -> {
                        // Owners go to the checking screen and other members go to their own done
                        // screen. Both screens receive CLASS_MEMBER_NUM, which is unwrapped with
                        // !! and throws if the extra was missing.
                        if(mIsClassOwner) {
                            startActivity<ClassWorkCheckActivity>(
                                    "CLASS_WORK" to mWorkBeanList[position],
                                    "CLASS_MEMBER_NUM" to mClassMemberNum!!)
                        } else {
                            startActivity<ClassWorkDoneUserActivity>(
                                    "CLASS_WORK" to mWorkBeanList[position],
                                    "CLASS_MEMBER_NUM" to mClassMemberNum!!)
                        }
                    }
                }
            }
        }

        recyclerView.adapter = mAdapterClassWork

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Any pending load-more state is closed before the offset-0 reload, so the footer
                // is not left loading while the list is replaced.
                mAdapterClassWork.loadMoreComplete()
                mWorkListPresenter.getWorkList(mLoginStatus.token, mClassId!!, false,
                        0, 10)
            }
        })
        // Shows the spinner for the initial request that onCreate makes right after init returns.
        refresh.isRefreshing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mWorkListPresenter.unSubscribe()
    }

    /**
     * A full reload discards every row, including pages added by load-more, and then redraws the
     * whole list.
     */
    override fun getWorkListSuccessful(response: WorkListBean) {
        mWorkBeanList.clear()
        mWorkBeanList.addAll(response.content)
        mAdapterClassWork.notifyDataSetChanged()
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkList")
        refresh?.isRefreshing = false
    }

    /**
     * A non-empty page is appended and the footer is reset for the next request. An empty page
     * marks the end, so no further load-more is requested.
     */
    override fun getMoreWorkListSuccessful(response: WorkListBean) {
        if(response.content.isNotEmpty()){
            mAdapterClassWork.addData(response.content)
            mAdapterClassWork.loadMoreComplete()
        }else{
            mAdapterClassWork.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreWorkList")
        // Marks the footer as failed rather than ended, so a network error does not close off
        // paging.
        mAdapterClassWork.loadMoreFail()
    }

    private fun showHintDialog(position: Int) {
        // The dialog is created first so its instance can be passed to getHintView, whose buttons
        // cancel it.
        AlertDialog.Builder(this, R.style.Dialog).create().run {
            setView(getHintView(this, position))
            show()
        }

    }

    private fun getHintView(dialog: AlertDialog, position: Int): View {

        val view = layoutInflater.inflate(R.layout.layout_dialog_delete_work, null)

        view.btnCancel.onClick {
            dialog.cancel()
        }

        view.btnRight.onClick {
            showProgressDialog()
            // The position is fixed when the dialog opens. The delete counts as done only when the
            // HTTP status is 200 and the body's code is 1. Only then is the row at that position
            // removed from both the list and the adapter.
            mRetrofitServiceHolder.mRetrofitService.deleteWork(mLoginStatus.token,
                    mWorkBeanList[position].id).enqueue(object : Callback<SimpleResponseVery>{
                        override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                            this@ClassWorkHistoryActivity.debugToast("网络错误：${t?.message}")
                            // Here only the progress dialog is dismissed; the confirmation dialog
                            // stays open.
                            dismissProgressDialog()
                        }
                        override fun onResponse(call: Call<SimpleResponseVery>?,
                                                response: Response<SimpleResponseVery>?) {
                            if(response?.code() == 200 && response.body()?.code == 1){
                                Toast.makeText(this@ClassWorkHistoryActivity, "已删除", Toast.LENGTH_SHORT).show()
                                mWorkBeanList.removeAt(position)
                                mAdapterClassWork.notifyItemRemoved(position)
                            } else {
                                Toast.makeText(this@ClassWorkHistoryActivity, "网络错误", Toast.LENGTH_SHORT).show()
                            }
                            // For any HTTP response, successful or not, both the progress dialog
                            // and the confirmation dialog are closed.
                            dismissProgressDialog()
                            dialog.cancel()
                        }
                    })
        }

        return view
    }

    private fun showMoreTextDialog(position: Int) {
        AlertDialog.Builder(this, R.style.Dialog).create().run {
            setView(getMoreTextView(this, position))
            show()
        }

    }

    private fun getMoreTextView(dialog: AlertDialog, position: Int): View {

        val view = layoutInflater.inflate(R.layout.layout_dialog_more_text_text, null)

        view.btnClose.onClick {
            dialog.cancel()
        }

        // Shows the full introduction text of the tapped work entry.
        view.textText.text = mWorkBeanList[position].introduction

        return view
    }

}
