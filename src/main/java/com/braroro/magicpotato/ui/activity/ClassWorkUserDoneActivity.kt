/*
 * Shows, for one class work, the list of work items done by one user and opens each item's result
 * screen. The activity reads the teacher flag, the work parcel and a user id from its intent, then
 * asks the presenter for the done list on creation and on every pull-to-refresh. The presenter
 * answers through the two view callbacks. A successful answer replaces the item list that both the
 * adapter and the click handler read, and either answer stops the refresh spinner. Clicks send
 * type 1 items to the book work screen and all other items to the exercise result screen.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkItemBean
import com.braroro.magicpotato.mvp.model.work.WorkUserDone
import com.braroro.magicpotato.mvp.presenter.work.WorkUserDonePresenter
import com.braroro.magicpotato.mvp.view.work.WorkUserDoneView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterWorkUserDone
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import kotlinx.android.synthetic.main.activity_class_work_user_done.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

// 班级作业学生完成情况
class ClassWorkUserDoneActivity : BaseActivity(), WorkUserDoneView {

    companion object {
        const val REQUEST_CODE = 1
        const val IS_TECHER = "IS_TECHER"
        const val WORK_ID = "WORK_ID"
        const val MID = "MID"
    }

    /**
     * Falls back to true when the extra is absent, so a caller that omits the flag opens the
     * teacher view.
     */
    private val mIsTeacher by lazy { intent.getBooleanExtra(IS_TECHER, true) }
    /**
     * Read under the literal key "CLASS_WORK". Its id is dereferenced in onCreate, so every caller
     * must put this parcel in the intent.
     */
    private val mWorkBean by lazy { intent.getParcelableExtra<WorkBean>("CLASS_WORK") }
    private val mId by lazy { intent.getStringExtra(MID) }

    private val mWorkUserDonePresenter by lazy { WorkUserDonePresenter(this) }
    /**
     * Filled in place and never reassigned, so the adapter built from it keeps pointing at the
     * current data.
     */
    private val mWorkItemList = arrayListOf<WorkItemBean>()
    private val mAdapterWorkUserDone by lazy { AdapterWorkUserDone(mWorkItemList, mIsTeacher) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work_user_done)
        init()
        // Runs after init so the adapter and refresh listener are in place before the presenter
        // reports back.
        mWorkUserDonePresenter.getWorkUserDone(mLoginStatus.token, mWorkBean.id, mId)

    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        refresh.setOnRefreshListener {
            mWorkUserDonePresenter.getWorkUserDone(mLoginStatus.token, mWorkBean.id, mId)
        }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Shown by the adapter while the item list holds zero entries.
        mAdapterWorkUserDone.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        mAdapterWorkUserDone.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val workItemBean = mWorkItemList[position]
                // Type 1 means a book item, which opens BookWorkDetailsActivity1 for students too.
                // Other types must pass the ownership check below.
                if (workItemBean.type == 1) {
                    startActivity<BookWorkDetailsActivity1>(
                            Pair(BookWorkDetailsActivity1.BOOK_ID, mWorkItemList[position].entityId), // 书籍ID
                            Pair(BookWorkDetailsActivity1.BOOK_WORK_ID, mWorkItemList[position].homeworkResult.resultId),
                            Pair(BookWorkDetailsActivity1.IS_FROM_CLASS, true),
                            Pair(BookWorkDetailsActivity1.IS_CHECK_WORK, mIsTeacher), // 判断学生或老师进来
                            Pair(BookWorkDetailsActivity1.MID, mId),
                            Pair("CLASS_WORK", mWorkBean),
                            Pair(BookWorkDetailsActivity1.WORK_ITEM_ID, workItemBean.id),
                            Pair("HOMEWORK_RESULT", workItemBean.homeworkResult)
                    )
                } else {
                    // students may only open their own results
                    if (mIsTeacher || (mId == mLoginStatus.userInfo?.id)) {
                        startActivity<ClaWorkResultExeActivity>(
                                Pair(TrainDoneActivity.RESULT_ID, workItemBean.homeworkResult.resultId),
                                Pair(TrainActivity.TRAIN_ID, workItemBean.entityId),
                                Pair("CLASS_WORK", mWorkBean),
                                Pair(BookWorkDetailsActivity1.WORK_ITEM_ID, workItemBean.id),
                                Pair(ClassWorkUserDoneActivity.IS_TECHER, mIsTeacher),
                                Pair("HOMEWORK_RESULT", workItemBean.homeworkResult),
                                Pair(ClassWorkUserDoneActivity.MID, mId)
                        )
                    } else {
                        // A student viewing another user's list gets only this notice and no
                        // screen is opened.
                        toast("练习册答题结果是保密的哦")
                    }

                }
            }
        }

        recyclerView.adapter = mAdapterWorkUserDone
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider =
                    if (itemPosition >= mWorkItemList.size - 1) {
                        Y_DividerBuilder().create()
                    } else {
                        Y_DividerBuilder()
                                .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                                .create()
                    }
        })
        // Turned on by hand because the first load comes from onCreate, not from a swipe. Both
        // callbacks turn it off.
        refresh.isRefreshing = true
    }

    override fun getWorkUserDoneSuccessful(response: WorkUserDone) {
        // Clearing before adding makes each refresh replace the rows, so repeated pulls do not
        // duplicate items.
        mWorkItemList.clear()
        mWorkItemList.addAll(response.content)
        mAdapterWorkUserDone.notifyDataSetChanged()
        // The ?. skips the call when the view lookup yields null instead of throwing.
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorWorkUserDone(e: Throwable) {
        // The shared handler receives the error with this tag, and the previously shown items stay
        // on screen.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkUserDone")
        refresh?.isRefreshing = false
    }
}
