/*
 * Shows the classes tied to one user, whose id comes from the launching intent, and opens
 * ClassApplyActivity for the class tapped. onCreate sets up the list, then asks the presenter for
 * classes using the login token. The presenter answers through the two callbacks at the bottom,
 * each of which hides the refresh spinner. A single mClassList backs the adapter, the click
 * handler and the divider check, so callbacks edit it in place.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassByUserPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassByUserView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterClassRec
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import kotlinx.android.synthetic.main.activity_class_by_user.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassByUserActivity : BaseActivity(), ClassByUserView {
    private val mClassByUserPresenter by lazy { ClassByUserPresenter(this) }
    /**
     * Passed to the adapter by reference, so changes here appear once notifyDataSetChanged runs.
     */
    private val mClassList: MutableList<ClassBean> = mutableListOf()
    private val mAdapterClass: AdapterClassRec by lazy {
        AdapterClassRec(
                mClassList
        )
    }
    /**
     * Read once on first use; it is null if the extra is absent and goes to the presenter as is.
     */
    private val mUserId by lazy { intent.getStringExtra("USER_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_by_user)
        // Runs before the request so the adapter and spinner exist before any callback touches
        // them.
        init()
        mClassByUserPresenter.getClassByUser(mLoginStatus.token, mUserId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mClassByUserPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        recyclerView.layoutManager = LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false
        )
        mAdapterClass.setOnItemClickListener { _, _, position ->
            val classBean = mClassList[position]
            startActivity<ClassApplyActivity>(ClassApplyActivity.CLASS_BEAN to classBean)
        }
        recyclerView.adapter = mAdapterClass
        // No divider below the last item
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // With 3 classes, positions 0 and 1 get a bottom line and position 2 gets none.
                return if (itemPosition >= mClassList.size - 1) {
                    Y_DividerBuilder()
                            .create()
                } else {
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                            .create()
                }
            }
        })
        refresh.setOnRefreshListener {
            mClassByUserPresenter.getClassByUser(mLoginStatus.token, mUserId)
        }
        // Shows the spinner for the first load started in onCreate; both callbacks turn it off.
        refresh.isRefreshing = true
    }

    override fun getClassByUserSuccessful(response: ClassListBean) {
        // Clearing first makes each response replace the list, so a refresh never duplicates
        // entries.
        mClassList.clear()
        mClassList.addAll(response.content)
        mAdapterClass.notifyDataSetChanged()
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorClassByUser(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassByUser")
        refresh.isRefreshing = false
    }
}
