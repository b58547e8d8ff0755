/*
 * Shows the users who have completed one class assignment, which arrives as a parcel in the
 * launching intent. The list is fetched through WorkDoneUserPresenter using the login token and
 * the assignment id. The presenter answers through getWorkDoneUserSuccessful or
 * showNetworkErrorWorkDoneUser, and both stop the refresh spinner. Tapping a row opens
 * ClassWorkUserDoneActivity for a result, and an OK result triggers a fresh fetch. The presenter
 * is unsubscribed in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserBean
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserList
import com.braroro.magicpotato.mvp.presenter.work.WorkDoneUserPresenter
import com.braroro.magicpotato.mvp.view.work.WorkDoneUserView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterWorkDoneUser
import kotlinx.android.synthetic.main.activity_class_work_check.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ClassWorkCheckActivity : BaseActivity(), WorkDoneUserView {
    companion object {
        const val CLASS_WORK = "CLASS_WORK"
    }

    /**
     * Intent extras are read lazily on first access, which happens in onCreate once the intent is
     * in place.
     */
    private val mWorkBean: WorkBean by lazy { intent.getParcelableExtra<WorkBean>(CLASS_WORK) }
    private val mClassMemberNum: String by lazy { intent.getStringExtra("CLASS_MEMBER_NUM") }
    private val mWorkDoneUserPresenter: WorkDoneUserPresenter by lazy { WorkDoneUserPresenter(this) }
    /**
     * The adapter holds this same list instance, so it is changed in place rather than reassigned.
     */
    private val mWorkDoneUserList = ArrayList<WorkDoneUserBean>()
    private val mAdapterWorkDoneUser: AdapterWorkDoneUser by lazy { AdapterWorkDoneUser(mWorkDoneUserList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work_check)

        init()

        mWorkDoneUserPresenter.getWorkDoneUser(mLoginStatus.token, mWorkBean.id)
    }

    private fun init() {
        statusBarLightMode()

        btnBack.onClick { onBackPressed() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The position indexes the backing list directly, so it relies on that list matching the
        // rows the adapter shows.
        mAdapterWorkDoneUser.setOnItemClickListener { _, _, position ->
            startActivityForResult<ClassWorkUserDoneActivity>(ClassWorkUserDoneActivity.REQUEST_CODE,
                    ClassWorkUserDoneActivity.IS_TECHER to true,
                    "CLASS_WORK" to mWorkBean,
                    ClassWorkUserDoneActivity.MID to mWorkDoneUserList[position].id)
        }
        recyclerView.adapter = mAdapterWorkDoneUser

        refresh.setOnRefreshListener {
            mWorkDoneUserPresenter.getWorkDoneUser(mLoginStatus.token, mWorkBean.id)
        }

        // Shows the spinner for the first fetch, which onCreate starts right after init returns.
        refresh.isRefreshing = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the detail screen reloads the list; every other result goes to
        // the base class.
        if (requestCode == ClassWorkUserDoneActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refresh.isRefreshing = true
            mWorkDoneUserPresenter.getWorkDoneUser(mLoginStatus.token, mWorkBean.id)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mWorkDoneUserPresenter.unSubscribe()
    }

    override fun getWorkDoneUserSuccessful(response: WorkDoneUserList) {
        mWorkDoneUserList.clear()
        mWorkDoneUserList.addAll(response.content)
        mAdapterWorkDoneUser.notifyDataSetChanged()

        // With no completions, the outer container takes the refresh layout's measured height so
        // the empty view fills it.
        if (mWorkDoneUserList.isEmpty()) {
            containerOut.layoutParams?.height = refresh.measuredHeight
            layoutEmpty.visibility = View.VISIBLE
            containerTop.visibility = View.GONE
            recyclerView.setBackgroundResource(R.color.transparent)
        } else {
            containerOut.layoutParams?.height = Int.MIN_VALUE
            layoutEmpty.visibility = View.GONE
            containerTop.visibility = View.VISIBLE
            // Second line is completions over class size, e.g. 12 users done with "30" members
            // gives "12/30".
            textDetails.text = "${mWorkBean.endTime}\n${mWorkDoneUserList.size}/$mClassMemberNum"
            recyclerView.setBackgroundResource(R.color.bg_light)
        }
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorWorkDoneUser(e: Throwable) {
        // The callback name is passed as a tag, and the list keeps its previous contents.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkDoneUser")
        refresh?.isRefreshing = false
    }
}
