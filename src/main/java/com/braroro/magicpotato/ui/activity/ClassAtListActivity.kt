/*
 * Loads the current class's members into a list where one member, or everyone, can be picked, and
 * returns the choice to the caller as an activity result. onCreate asks the presenter for all
 * members, and each search submission asks again with the typed text. The presenter answers
 * through getMembersSuccessful, which sorts by pinyin and refills mMemeberList, the one list that
 * both the adapter and the title decoration read. A side-bar letter scrolls to that letter's first
 * member, and the presenter is unsubscribed in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.PinyinComparator
import com.braroro.magicpotato.extension.TitleItemDecoration
import com.braroro.magicpotato.extension.showSoftKeyboard
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.presenter.classes.ClassAtListPresenter
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassAtListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.ClassAtAdapter
import kotlinx.android.synthetic.main.activity_class_at_list.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.Collections

class ClassAtListActivity : BaseActivity(), ClassAtListView, ClassAtAdapter.OnItemClickLitener {

    companion object {
        val REQUEST_CODE = 1
    }

    private var isOwner = false
    private var manager: LinearLayoutManager? = null
    private val mMemeberPresenter by lazy { ClassAtListPresenter(this) }
    /**
     * The adapter and TitleItemDecoration hold this same instance, so it is only ever cleared and
     * refilled in place, never reassigned.
     */
    private val mMemeberList: MutableList<GroupMemberBean> = arrayListOf()
    private val mAdapterMember by lazy { ClassAtAdapter(mMemeberList) }
    private var mComparator = PinyinComparator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_at_list)
        init()
        showProgressDialog()
        // App.mClassBean must already be set, or the !! throws; a null second argument requests
        // the list with no search text.
        mMemeberPresenter.getMembers(App.mClassBean!!.id, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMemeberPresenter.unSubscribe()
    }

    private fun init() {
        //沉浸式状态栏
        statusBarLightMode(this)
        btnBack.onClick {
            onBackPressed()
        }


        llSearch.onClick {
            llSearch.visibility = View.GONE
            editSearch.visibility = View.VISIBLE
            editSearch.requestFocus()
            showSoftKeyboard(this@ClassAtListActivity, editSearch)
        }
        editSearch.setOnEditorActionListener { textView, i, keyEvent ->
            if (keyEvent != null && keyEvent.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener true
            }
            showProgressDialog()
            // A blank query brings back the search row, but the request below still runs with that
            // blank text.
            if (editSearch.text.toString().isBlank()) {
                llSearch.visibility = View.VISIBLE
                editSearch.visibility = View.GONE
            }

            mMemeberPresenter.getMembers(App.mClassBean!!.id, editSearch.text.toString())
            true
        }


        //判断是否群主 及 显示隐藏 "@所有人" 选项
        if (App.mClassBean!!.mid == mLoginStatus.userInfo!!.id) {
            isOwner = true
        }
        if (isOwner) {
            llMemAll.visibility = View.VISIBLE
            llMemAll.onClick {
                // Result code 119 carries no data and means everyone was chosen.
                setResult(119)
                finish()
            }
        } else {
            llMemAll.visibility = View.GONE
        }

        manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        mAdapterMember.setOnItemClickLitener(this)
        recyclerView.adapter = mAdapterMember

        val mDecoration = TitleItemDecoration(this, mMemeberList)
        recyclerView.addItemDecoration(mDecoration)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        sideBar.setOnTouchLetterChangeListener { str -> //该字母首次出现的位置
            val position = mAdapterMember.getPositionForSection(str[0].toInt())
            if (position != -1) {
                manager!!.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    override fun getMembersSuccessful(response: List<GroupMemberBean>) {
        dismissProgressDialog()
        // Sorting happens before the copy, so list order matches the section positions the side
        // bar looks up.
        Collections.sort(response, mComparator)
        mMemeberList.clear()
        mMemeberList.addAll(response)
        mAdapterMember.notifyDataSetChanged()
    }

    override fun showNetworkErrorGetMembers(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorGetMembers")
        dismissProgressDialog()
    }

    override fun delMemberSuccessful() {
    }

    override fun showNetworkErrorDelMember(e: Throwable) {
    }


    override fun onItemClick(data: GroupMemberBean, position: Int) {
        // The activity's own launching intent is sent back, so any extras the caller put on it
        // return alongside "member"; code 118 marks a single pick.
        intent.putExtra("member", data)
        this.setResult(118, intent)
        this.finish()
    }

}
