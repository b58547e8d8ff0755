/*
 * Shows, in a five-column grid, the users who completed the work item passed in the launching
 * intent. The presenter loads them and reports back through the view callbacks. onCreate builds
 * the UI, then requests the list with the login token and the work id, and pull-to-refresh repeats
 * that same request. Both callbacks stop the refresh spinner, and onDestroy unsubscribes the
 * presenter.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserBean
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserList
import com.braroro.magicpotato.mvp.presenter.work.WorkDoneUserPresenter
import com.braroro.magicpotato.mvp.view.work.WorkDoneUserView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterWorkDoneUserStu
import kotlinx.android.synthetic.main.activity_class_work_done_user.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ClassWorkDoneUserActivity : BaseActivity(), WorkDoneUserView {
    /**
     * The launching intent must carry a WorkBean under "CLASS_WORK", because its id is read in
     * onCreate and on every refresh.
     */
    private val mWorkBean by lazy { intent.getParcelableExtra<WorkBean>("CLASS_WORK") }
    private val mClassMemberNum by lazy { intent.getStringExtra("CLASS_MEMBER_NUM") }
    private val mWorkDoneUserPresenter: WorkDoneUserPresenter by lazy { WorkDoneUserPresenter(this) }
    /**
     * The adapter holds this same list instance, so it is changed in place rather than reassigned,
     * which keeps the adapter on the current data.
     */
    private val mWorkDoneUserList = mutableListOf<WorkDoneUserBean>()
    private val mAdapterWorkDoneUser: AdapterWorkDoneUserStu by lazy { AdapterWorkDoneUserStu(mWorkDoneUserList) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work_done_user)
        // init runs before the request so the adapter is attached and the spinner is showing
        // before any callback arrives.
        init()
        mWorkDoneUserPresenter.getWorkDoneUser(mLoginStatus.token, mWorkBean.id)
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        // Tapping a cell opens the detail screen in non-teacher mode with the same work and the
        // tapped user's id. position indexes mWorkDoneUserList, which is the adapter's data.
        mAdapterWorkDoneUser.setOnItemClickListener { adapter, view, position ->
            startActivityForResult<ClassWorkUserDoneActivity>(ClassWorkUserDoneActivity.REQUEST_CODE,
                    ClassWorkUserDoneActivity.IS_TECHER to false,
                    "CLASS_WORK" to mWorkBean,
                    ClassWorkUserDoneActivity.MID to mWorkDoneUserList[position].id)

        }
        mAdapterWorkDoneUser.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        recyclerView.adapter = mAdapterWorkDoneUser
        refresh.setOnRefreshListener { mWorkDoneUserPresenter.getWorkDoneUser(mLoginStatus.token, mWorkBean.id) }
        refresh.isRefreshing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mWorkDoneUserPresenter.unSubscribe()
    }

    override fun getWorkDoneUserSuccessful(response: WorkDoneUserList) {
        // Clearing and then adding replaces the contents. For example, a refresh that returns 3
        // users after an earlier 5 leaves exactly 3.
        mWorkDoneUserList.clear()
        mWorkDoneUserList.addAll(response.content)
        mAdapterWorkDoneUser.notifyDataSetChanged()
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorWorkDoneUser(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkDoneUser")
        // With ?. this line does nothing if the refresh view lookup returns null.
        refresh?.isRefreshing = false
    }
}
