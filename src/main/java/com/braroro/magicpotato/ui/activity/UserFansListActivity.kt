/*
 * Shows the list of fans for the user whose ID comes in the launching intent, and lets the viewer
 * follow or unfollow each fan or open that fan's page. On create, the views are set up first, and
 * then the presenter is asked for the list. The presenter answers through the two view callbacks
 * at the end, which refill the shared mUserBeanList and stop the refresh spinner. Follow taps skip
 * the presenter and call the Retrofit service directly. Only on a confirmed success does the code
 * change the row's followed flag and redraw that single row.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.user.UserBean
import com.braroro.magicpotato.mvp.model.user.UserFansList
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.presenter.user.UserFansListPresenter
import com.braroro.magicpotato.mvp.view.user.UserFansListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterUser
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration


import kotlinx.android.synthetic.main.activity_user_fans_list.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFansListActivity : BaseActivity(), UserFansListView {
    /**
     * The adapter and the divider both read this list, so it is only changed in place and is never
     * replaced.
     */
    val mUserBeanList = mutableListOf<UserBean>()
    private val mUserFansListPresenter: UserFansListPresenter by lazy { UserFansListPresenter(mCompositeDisposable, this) }
    internal val mAdapterUser: AdapterUser by lazy {
        AdapterUser(R.layout.layout_item_user, mUserBeanList)
    }
    /**
     * This is read from the "USER_ID" extra on first use and passed unchanged to every fetch, so a
     * missing extra sends null.
     */
    private val mUserId by lazy { intent.getStringExtra("USER_ID") }

    companion object {
        val FANS_NUM = "FANS_NUM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_fans_list)
        init()
        // This runs after init() because the presenter's callbacks write to the spinner and the
        // adapter that init() sets up.
        mUserFansListPresenter.getUserFansList(mLoginStatus.token, mUserId)
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { // 关闭页面
            onBackPressed()
        }
        // The count comes from the launcher's FANS_NUM extra, defaulting to 0, and not from the
        // loaded list, so a refresh never updates it.
        textFansNum.text = "粉丝（${intent.getIntExtra(FANS_NUM, 0)}）"
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mUserFansListPresenter.getUserFansList(mLoginStatus.token, mUserId)
            }
        })
        // Setting this in code does not fire onRefresh, so the spinner only marks the first load
        // already started in onCreate.
        refresh.isRefreshing = true
        recyclerUserList.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        // With the list empty, the adapter shows this inflated layout in place of rows.
        mAdapterUser.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        val footer = View(this)
        // This is a zero-width, 20dp-high spacer added as a footer, so the last row does not sit
        // against the bottom edge.
        footer.layoutParams = ViewGroup.LayoutParams(0, dip(20))
        mAdapterUser.addFooterView(footer)
        // listener
        mAdapterUser.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // The follow icon and its label share one handler, so a tap on either toggles the
                // same state.
                R.id.imageFollow, R.id.textIsFollow -> {
                    // 关注/取消关注
                    val actionUser =
                            if (mUserBeanList[position].followed) {
                                UserInfoBean.ATTENTION_CANCEL
                            } else {
                                UserInfoBean.ATTENTION
                            }
                    // The progress dialog stays up until one of the two callbacks below dismisses
                    // it, and each callback does that on every path.
                    showProgressDialog()
                    mRetrofitServiceHolder.mRetrofitService
                            .postUserAction(mLoginStatus.token, mUserBeanList[position].id, actionUser)
                            .enqueue(object : Callback<SimpleResponse> {
                                override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                                    // The failure message is worded by which action was attempted
                                    // and includes the throwable's message, which may print as
                                    // null.
                                    if (actionUser == UserInfoBean.ATTENTION) {
                                        Toast.makeText(this@UserFansListActivity, "关注失败：${t?.message}", Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(this@UserFansListActivity, "取消关注失败：${t?.message}", Toast.LENGTH_SHORT).show()
                                    }
                                    this@UserFansListActivity.dismissProgressDialog()
                                }

                                override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                                    // Only HTTP 200 with a success code in the body counts as
                                    // success, and the local followed flag changes only then, so
                                    // the row keeps its old state on any other code or a failure.
                                    if (response?.code() == 200 && response.body()?.code == 1) {
                                        if (actionUser == UserInfoBean.ATTENTION) {
                                            debugToast("关注成功")
                                            mUserBeanList[position].followed = true
                                            mAdapterUser.notifyItemChanged(position)
                                        } else {
                                            debugToast("取消关注成功")
                                            mUserBeanList[position].followed = false
                                            mAdapterUser.notifyItemChanged(position)
                                        }
                                    } else {
                                        if (actionUser == UserInfoBean.ATTENTION) {
                                            // This covers both a non-200 status and a 200 whose
                                            // body code is not 1, so a 200 can still show here as
                                            // "HTTP 200".
                                            Toast.makeText(this@UserFansListActivity, "HTTP ${response?.code()}, 关注失败", Toast.LENGTH_SHORT).show()
                                        } else {
                                            Toast.makeText(this@UserFansListActivity, "HTTP ${response?.code()}, 取消关注失败", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    this@UserFansListActivity.dismissProgressDialog()
                                }

                            })
                }
                // Tapping the info area opens that fan's page, keyed by the fan's id under the
                // same "USER_ID" extra this screen reads.
                R.id.llInfo -> {
                    // 个人页
                    startActivity<UserBookWorkActivity>("USER_ID" to mUserBeanList[position].id)
                }
            }
        }
        // adapter
        recyclerUserList.adapter = mAdapterUser
        // decoration
        recyclerUserList.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                var divider: Y_Divider
                // Positions past the data, such as the footer, get a divider with no line. With 3
                // fans, positions 0–2 get a 0.5 bottom line and position 3, the footer, gets none.
                if (itemPosition >= mUserBeanList.size) {
                    divider = Y_DividerBuilder().create()
                } else {
                    divider = Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
                return divider
            }
        })
    }

    override fun getUserFansListSuccessful(response: UserFansList) {
        // Clearing before the check means an empty reply removes old rows, and the full notify
        // then lets the empty view appear.
        mUserBeanList.clear()
        if (!response.content.isEmpty()) {
            mUserBeanList += response.content
            mAdapterUser.notifyDataSetChanged()
        } else {
            mAdapterUser.notifyDataSetChanged()
        }
        refresh.isRefreshing = false
    }

    /**
     * The error is handed to the shared handler with a tag, and the list keeps whatever rows it
     * already had.
     */
    override fun showNetworkErrorUserFansList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorUserFansList")
        refresh.isRefreshing = false
    }
}
