/*
 * Shows which class members have finished a work item and which have not, and opens a result
 * screen when a finished member is tapped. onCreate sets up two five-column grids and asks
 * WorkDoneUserPresenter for the finished users. Its success callback fills the done list, then on
 * a background thread removes those users from the locally stored GroupMemberBean rows for the
 * class to build the undone list. Tapping a done user either requests a comment through
 * WorkCommentPresenter, whose callback opens the book detail screen, or opens the exercise result
 * screen directly. mPositionDoneUser carries the tapped index from the click to that callback.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkCommentBean
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserBean
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserList
import com.braroro.magicpotato.mvp.model.work.WorkItemBean
import com.braroro.magicpotato.mvp.presenter.work.WorkCommentPresenter
import com.braroro.magicpotato.mvp.presenter.work.WorkDoneUserPresenter
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.work.WorkCommentView
import com.braroro.magicpotato.mvp.view.work.WorkDoneUserView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.AdapterWorkDoneUserStu
import com.braroro.magicpotato.ui.adapter.AdapterWorkUnDoneUserStu
import kotlinx.android.synthetic.main.activity_class_work_done_sta.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ClassWorkDoneStaActivity : BaseActivity(), WorkDoneUserView, WorkCommentView {
    init {
        myLogger.init("ClassWorkDoneStaActivity")
    }

    /**
     * These intent reads are lazy and first run after onCreate starts. The declared types are
     * non-null, so the launching screen must supply each extra or the first read throws.
     */
    private val mWorkBean: WorkBean by lazy { intent.getParcelableExtra<WorkBean>("CLASS_WORK") }
    private val mClassId: String by lazy { intent.getStringExtra("CLASS_ID") }
    private val mWorkItemBean: WorkItemBean by lazy { intent.getParcelableExtra<WorkItemBean>(WORK_ITEM) }
    /**
     * Defaults to true when the extra is absent, so a caller that omits it gets owner behaviour,
     * in which any finished member's result may be opened.
     */
    private val mIsClassOwner: Boolean by lazy { intent.getBooleanExtra("IS_CLASS_OWNER", true) }

    private val mWorkDoneUserPresenter: WorkDoneUserPresenter by lazy { WorkDoneUserPresenter(this) }

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val mWorkDoneUserList: MutableList<WorkDoneUserBean> = mutableListOf()
    private val mAdapterWorkDoneUser: AdapterWorkDoneUserStu by lazy { AdapterWorkDoneUserStu(mWorkDoneUserList) }

    private val mWorkUnDoneUserList: MutableList<GroupMemberBean> = mutableListOf()
    private val mAdapterWorkUnDoneUser: AdapterWorkUnDoneUserStu by lazy { AdapterWorkUnDoneUserStu(mWorkUnDoneUserList) }

    private val mWorkCommentPresenter: WorkCommentPresenter by lazy { WorkCommentPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work_done_sta)

        init()

        mWorkDoneUserPresenter.getWorkDoneUser(mLoginStatus.token, mWorkBean.id, mWorkItemBean.id)
    }

    /**
     * Index of the last tapped done user. getWorkCommentSuccessful reads it later, so it must be
     * set before the comment request is sent.
     */
    private var mPositionDoneUser = 0

    private fun init() {
        statusBarLightMode()
        btnBack.onClick {
            onBackPressed()
        }

        recyclerViewDone.layoutManager = GridLayoutManager(this, 5)
        mAdapterWorkDoneUser.setOnItemClickListener { _, _, position ->
            if (mWorkItemBean.type == 1) {
                mPositionDoneUser = position
                showProgressDialog()
                mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mWorkBean.id, mWorkItemBean.id, mWorkDoneUserList[position].id)
            } else {

                // Students may only view their own results
                if (!mIsClassOwner && mWorkDoneUserList[position].id != mLoginStatus.userInfo?.id) {
                    Toast.makeText(this, "练习册答题结果是保密的哦", Toast.LENGTH_SHORT).show()
                    return@setOnItemClickListener
                }

                // Passes the work item's own homeworkResult, with the tapped member's id under
                // "MID" so the result screen knows whose answers to show.
                startActivity<ClaWorkResultExeActivity>(
                        TrainDoneActivity.RESULT_ID to mWorkItemBean.homeworkResult.resultId,
                        TrainActivity.TRAIN_ID to mWorkItemBean.entityId,
                        "CLASS_WORK" to mWorkBean,
                        BookWorkDetailsActivity1.WORK_ITEM_ID to mWorkItemBean.id,
                        "IS_TECHER" to mIsClassOwner,
                        "HOMEWORK_RESULT" to mWorkItemBean.homeworkResult,
                        "MID" to mWorkDoneUserList[position].id
                )
            }
        }
        recyclerViewDone.adapter = mAdapterWorkDoneUser

        recyclerViewUnDone.layoutManager = GridLayoutManager(this, 5)
        recyclerViewUnDone.adapter = mAdapterWorkUnDoneUser

        // Pull-to-refresh reissues the same request. The spinner is cleared in both the success
        // and the error callback.
        refresh.setOnRefreshListener {
            mWorkDoneUserPresenter.getWorkDoneUser(mLoginStatus.token, mWorkBean.id, mWorkItemBean.id)
        }
        // Shows the spinner at once because onCreate starts the first load right after init
        // returns.
        refresh.isRefreshing = true
    }


    /**
     * Releases both presenters' subscriptions when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        mWorkDoneUserPresenter.unSubscribe()
        mWorkCommentPresenter.unSubscribe()
    }

    /**
     * Takes the result id from the response rather than from mWorkItemBean. The progress dialog
     * opened in the click listener is closed here.
     */
    override fun getWorkCommentSuccessful(response: WorkCommentBean) {
        startActivity<BookWorkDetailsActivity1>(
                BookWorkDetailsActivity1.BOOK_ID to mWorkItemBean.entityId,
                BookWorkDetailsActivity1.BOOK_WORK_ID to response.content.homeworkResult.resultId,
                BookWorkDetailsActivity1.IS_FROM_CLASS to true,
                BookWorkDetailsActivity1.IS_CHECK_WORK to mIsClassOwner,
                BookWorkDetailsActivity1.MID to mWorkDoneUserList[mPositionDoneUser].id,
                "CLASS_WORK" to mWorkBean,
                BookWorkDetailsActivity1.WORK_ITEM_ID to mWorkItemBean.id,
                "HOMEWORK_RESULT" to response.content.homeworkResult
        )
        dismissProgressDialog()
    }

    override fun showNetworkErrorWorkComment(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkComment")
        dismissProgressDialog()
    }

    override fun getWorkDoneUserSuccessful(response: WorkDoneUserList) {
        mWorkDoneUserList.clear()
        mWorkDoneUserList.addAll(response.content)
        mAdapterWorkDoneUser.notifyDataSetChanged()

        // The count in the label always matches the list just loaded from the server.
        textDoneNum.text = "已完成(${mWorkDoneUserList.size})"

        refresh.isRefreshing = false

        // A snapshot copy, so the background loop works on a fixed list even if a refresh clears
        // mWorkDoneUserList in the meantime.
        val doneUsers = mWorkDoneUserList.toList()
        doAsync {
            // Reads the locally stored members of class mClassId on the background thread.
            val find = GroupMemberBean.find(GroupMemberBean::class.java, "groupId = ?", mClassId)

            // Class members without a submission remain in the undone list
            val undone = find.toMutableList()
            // For each done user, removes the first member whose mid matches its id. For example,
            // members A, B and C with A and C done leave only B.
            doneUsers.forEach { userBean ->
                var index = -1
                for ((i, item) in undone.withIndex()) {
                    if (item.mid == userBean.id) {
                        index = i
                        break
                    }
                }

                if (index >= 0) {
                    undone.removeAt(index)
                }
            }
            uiThread {
                mWorkUnDoneUserList.clear()
                mWorkUnDoneUserList.addAll(undone)
                textUnDoneNum.text = "未完成(${mWorkUnDoneUserList.size})"
                // Shows the done count over all stored members, so 3 done out of 10 stored gives
                // 3/10. The two numbers come from different sources, the server and local storage.
                textTitle.text = "作业完成情况（${mWorkDoneUserList.size}/${find.size}）"
                mAdapterWorkUnDoneUser.notifyDataSetChanged()
            }
        }
    }

    override fun showNetworkErrorWorkDoneUser(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkDoneUser")
        // Stops the spinner so that a failed load can be tried again by pulling.
        refresh?.isRefreshing = false
    }


    companion object {
        /**
         * Intent key under which the WorkItemBean is read. Launching screens must store the item
         * under this name.
         */
        const val WORK_ITEM = "WORK_ITEM_TYPE"
    }

}
