/*
 * Shows the list of users that a given user follows, with pull-to-refresh, and lets the viewer
 * follow or unfollow someone from each row. onCreate builds the screen in init and then asks the
 * presenter for the list. The presenter answers through getUserFollowedListSuccessful or
 * showNetworkErrorUserFollowedList, and both of these stop the refresh spinner. mUserBeanList is
 * the data behind mAdapterUser, so every change to it is followed by a notify call on the adapter.
 * Follow and unfollow requests bypass the presenter and go straight to the Retrofit service,
 * changing the same list and the count header when they succeed.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.user.UserBean
import com.braroro.magicpotato.mvp.model.user.UserFollowedList
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.presenter.user.UserFollowedListPresenter
import com.braroro.magicpotato.mvp.view.user.UserFollowedListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterUser
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration


import kotlinx.android.synthetic.main.activity_user_followed_list.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFollowedListActivity : BaseActivity(), UserFollowedListView {

    companion object {
        /**
         * Intent extra key for the count shown in the header before the first load finishes; it
         * falls back to 0 when the extra is missing.
         */
        val FOLLOWED_NUM = "FOLLOWED_NUM"
    }

    /**
     * Created lazily, so it comes into being at its first use, the load request at the end of
     * onCreate.
     */
    private val mUserFollowedListPresenter by lazy {
        UserFollowedListPresenter(mCompositeDisposable, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_followed_list)
        init()
        // Runs after init, so the refresh view and the adapter are set up before a result can
        // arrive.
        mUserFollowedListPresenter.getUserFollowedList(mLoginStatus.token, mUserId)
    }

    /**
     * Handed to mAdapterUser as its data, so any change here needs a matching notify call on the
     * adapter.
     */
    private val mUserBeanList: MutableList<UserBean> = mutableListOf()

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        // Temporary count from the intent; the first successful load replaces it with the real
        // list size.
        textFollowedNum.text = "关注（${intent.getIntExtra(FOLLOWED_NUM, 0)}）"
        // Pull-to-refresh repeats the same request, and its result replaces the whole list in
        // getUserFollowedListSuccessful.
        refresh.setOnRefreshListener {
            mUserFollowedListPresenter.getUserFollowedList(mLoginStatus.token, mUserId)
        }
        // Shows the spinner for the first load, which starts in onCreate; either presenter
        // callback turns it off.
        refresh.isRefreshing = true

        with(recyclerUserList) {
            layoutManager = LinearLayoutManager(
                this@UserFollowedListActivity,
                LinearLayoutManager.VERTICAL, false
            )
            mAdapterUser.setEmptyView(
                layoutInflater.inflate(
                    R.layout.layout_empty,
                    null
                )
            )
//            加入底栏
            val footerView = View(this@UserFollowedListActivity)
            // The footer is an empty view 20 dp tall that adds space below the last row.
            val layoutParams = ViewGroup.LayoutParams(0, this@UserFollowedListActivity.dip(20))
            footerView.layoutParams = layoutParams
            mAdapterUser.addFooterView(footerView)
//            点击事件
            mAdapterUser.setOnItemChildClickListener { _, view, position: Int ->
                when {
//                    关注 取消关注
                    view.id == R.id.imageFollow || view.id == R.id.textIsFollow -> {
                        // The action depends on the row's current state: a followed user is
                        // unfollowed, and any other user is followed.
                        val actionUser: Int =
                            if (mUserBeanList[position].followed)
                                UserInfoBean.ATTENTION_CANCEL
                            else
                                UserInfoBean.ATTENTION
                        showProgressDialog()
                        mRetrofitServiceHolder.mRetrofitService.postUserAction(
                            mLoginStatus.token,
                            mUserBeanList[position].id,
                            actionUser
                        ).enqueue(object : Callback<SimpleResponse> {
                            override fun onResponse(
                                call: Call<SimpleResponse>?,
                                response: Response<SimpleResponse>?
                            ) {
                                // Any status other than 200 counts as a failure, including a null
                                // response, and so does a refusal in the body. The list is left
                                // unchanged in that case.
                                if (response?.code() != 200 || response.body()?.code != 1) {
                                    // On failure the toast shows the HTTP status, which reads as
                                    // null when there is no response.
                                    if (actionUser == UserInfoBean.ATTENTION) {
                                        Toast.makeText(
                                            this@UserFollowedListActivity,
                                            "HTTP ${response?.code()}, 关注失败",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@UserFollowedListActivity,
                                            "HTTP ${response?.code()}, 取消关注失败",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else {
                                    // Following keeps the row and redraws it as followed.
                                    // Unfollowing removes the row and recounts the header from the
                                    // list, so with 5 rows, unfollowing one leaves 4 and the
                                    // header shows 关注（4）.
                                    if (actionUser == UserInfoBean.ATTENTION) {
                                        this@UserFollowedListActivity.debugToast("关注成功")
                                        mUserBeanList[position].followed = true
                                        mAdapterUser.notifyItemChanged(position)
                                    } else {
                                        this@UserFollowedListActivity.debugToast("取消关注成功")
                                        mUserBeanList.removeAt(position)
                                        mAdapterUser.notifyItemRemoved(position)
                                        textFollowedNum.text = "关注（${mUserBeanList.size}）"
                                    }
                                }
                                // The progress dialog is closed on every path, here and in
                                // onFailure.
                                dismissProgressDialog()
                            }

                            // Covers requests that got no HTTP response at all, and the toast
                            // shows the throwable's message instead of a status.
                            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                                if (actionUser == UserInfoBean.ATTENTION)
                                    Toast.makeText(
                                        this@UserFollowedListActivity,
                                        "关注失败：${t?.message}",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                else
                                    Toast.makeText(
                                        this@UserFollowedListActivity,
                                        "取消关注失败：${t?.message}",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                dismissProgressDialog()
                            }
                        })
                    }
//                    跳转至用户信息页
                    view.id == R.id.llInfo ->
                        startActivity<UserBookWorkActivity>("USER_ID" to mUserBeanList[position].id)
                }
            }
            // The adapter is attached only after its empty view, footer and click listener are
            // set.
            adapter = mAdapterUser

            addItemDecoration(object : Y_DividerItemDecoration(this@UserFollowedListActivity) {
                // Positions at or past the list size, such as the footer, get no divider, while
                // each user row gets a 0.5 bottom line in main_line. With 3 users, rows 0 to 2 get
                // the line and the footer at 3 gets none.
                override fun getDivider(itemPosition: Int): Y_Divider {
                    return when {
                        itemPosition >= mUserBeanList.size -> Y_DividerBuilder().create()
                        else -> Y_DividerBuilder()
                            .setBottomSideLine(
                                true, this@UserFollowedListActivity.resources.getColor(R.color.main_line),
                                0.5f,
                                0f, 0f
                            )
                            .create()
                    }
                }
            })
        }
    }

    /**
     * The user whose follow list is shown, read from the "USER_ID" extra on first use and sent
     * with the token on every load.
     */
    private val mUserId by lazy {
        intent.getStringExtra("USER_ID")
    }

    /**
     * Built on first access inside init, over mUserBeanList.
     */
    private val mAdapterUser: AdapterUser by lazy {
        AdapterUser(R.layout.layout_item_user, mUserBeanList)
    }

    /**
     * Every load replaces the list completely. Both branches notify the adapter, so an empty
     * result also clears the old rows and lets the empty view show.
     */
    override fun getUserFollowedListSuccessful(response: UserFollowedList) {
        mUserBeanList.clear()
        when {
            response.content.isNotEmpty() -> {
                mUserBeanList.addAll(response.content)
                mAdapterUser.notifyDataSetChanged()
            }
            else -> mAdapterUser.notifyDataSetChanged()
        }
        // The header now shows the loaded count instead of the one passed in the intent.
        textFollowedNum.text = "关注（${mUserBeanList.size}）"
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorUserFollowedList(e: Throwable) {
        // Errors go to the shared handler, and the rows already shown stay as they were.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorUserFollowedList")
        refresh.isRefreshing = false
    }
}
