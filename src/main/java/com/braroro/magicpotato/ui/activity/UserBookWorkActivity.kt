/*
 * Shows one user's profile screen: their header info, a paged list of their book works, and the
 * first class they created. The user id comes from the launching intent and is sent, with the
 * login token, to three presenters in onCreate, on pull-to-refresh and, for user info only, after
 * a remark edit. Each presenter reports back through the matching success or error method here,
 * and those methods fill in the views. The activity and its adapter share one list of book works:
 * a reload clears and refills it, and load-more appends to it through the adapter. The refresh
 * spinner is switched on in init and switched off only by the two user-info callbacks.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean
import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkUserList
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassByUserPresenter
import com.braroro.magicpotato.mvp.presenter.user.BookWorkUserListPresenter
import com.braroro.magicpotato.mvp.presenter.user.UserInfoSimplePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassByUserView
import com.braroro.magicpotato.mvp.view.user.BookWorkUserListView
import com.braroro.magicpotato.mvp.view.user.UserInfoSimpleView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterBookWorkUser

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_user_book_work.*

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class UserBookWorkActivity : BaseActivity(), UserInfoSimpleView, BookWorkUserListView,
        ClassByUserView {
    internal val TAG = this::class.java.simpleName
    /**
     * Holds the last user info that loaded. It stays null until the first response, so the fans
     * and followed buttons pass null counts until then.
     */
    internal var mUserInfoContentBean: UserInfoContentBean? = null
    /**
     * The lazy presenters are first built during onCreate, so they exist before any request goes
     * out and before onDestroy unsubscribes them.
     */
    private val mUserInfoSimplePresenter by lazy {
        UserInfoSimplePresenter(CompositeDisposable(), this)
    }
    private val mBookWorkUserListPresenter by lazy {
        BookWorkUserListPresenter(CompositeDisposable(), this)
    }
    private val mAdapterBookWorkUser by lazy {
        // This adapter wraps the same list instance as mBookWorkList. Changing that list and then
        // notifying the adapter updates the rows. Because the adapter is lazy, it is only read
        // after mBookWorkList, which is declared below, has been set.
        AdapterBookWorkUser(R.layout.layout_item_user_book_work, mBookWorkList)
    }
    private val mBookWorkList = ArrayList<BookWorkBean>()
    internal val mUserId by lazy {
        // This is read lazily because the intent is only available once the activity is running,
        // not while the object is being constructed.
        intent.getStringExtra("USER_ID")
    }
    private val mClassByUserPresenter by lazy {
        ClassByUserPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_book_work)
        init()
        mUserInfoSimplePresenter.getUserInfoSimple(mLoginStatus.token, mUserId)
        // The first page starts at offset 0 and asks for 10 items. Load-more assumes this same
        // page size of 10.
        mBookWorkUserListPresenter.getBookWorkUserList(mLoginStatus.token, mUserId, 0, 10)
        mClassByUserPresenter.getClassByUser(mLoginStatus.token, mUserId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUserInfoSimplePresenter.unSubscribe()
        mBookWorkUserListPresenter.unSubscribe()
        mClassByUserPresenter.unSubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the user info is reloaded, because an edited remark only changes the nickname shown
        // in the header.
        if (requestCode == UserRemarkActivity.REMARK_REQUEST && resultCode == Activity.RESULT_OK) {
            mUserInfoSimplePresenter.getUserInfoSimple(mLoginStatus.token, mUserId)
        }
    }

    private fun init() {
        statusBarSteep()
        btnBack.onClick { onBackPressed() }
        btnMore.onClick {
            PopupMenuClickHandler(this@UserBookWorkActivity).invoke(it)
        }
        btnChat.onClick {
            AddFriendOrChatClickHandler(this@UserBookWorkActivity).invoke(it)
        }
        btnFollow.onClick {
            onUserBookWorkClick(it)
        }
        btnFans.onClick {
            startActivity<UserFansListActivity>("USER_ID" to mUserId, UserFansListActivity.FANS_NUM to mUserInfoContentBean?.meta?.fansNum)
        }
        btnFollowed.onClick {
            startActivity<UserFollowedListActivity>("USER_ID" to mUserId, UserFollowedListActivity.FOLLOWED_NUM to mUserInfoContentBean?.meta?.followNum)
        }
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mUserInfoSimplePresenter.getUserInfoSimple(mLoginStatus.token, mUserId)
                mBookWorkUserListPresenter.getBookWorkUserList(mLoginStatus.token, mUserId, 0, 10)
                mClassByUserPresenter.getClassByUser(mLoginStatus.token, mUserId)
            }
        })
        recyclerBookWorks.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The position indexes mBookWorkList directly, which is valid because it is the adapter's
        // own data list.
        mAdapterBookWorkUser.setOnItemClickListener { _, _, position ->
            with(mBookWorkList[position]) {
                startActivity<BookWorkDetailsActivity1>(BookWorkDetailsActivity1.BOOK_ID to bookId, BookWorkDetailsActivity1.BOOK_WORK_ID to id)
            }
        }
        mAdapterBookWorkUser.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        // For example, 7 loaded items is a partial first page, so paging ends without another
        // request.
        mAdapterBookWorkUser.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Only a full page of 10 can have more items after it
                if (mBookWorkList.size != 0 && mBookWorkList.size % 10 == 0) {
                    // The offset is the current count. For example, with 20 items loaded, the next
                    // request asks for offset 20 with 10 items.
                    mBookWorkUserListPresenter.getMoreBookWorkUserList(mLoginStatus.token, mUserId, mBookWorkList.size, 10)
                } else {
                    mAdapterBookWorkUser.loadMoreEnd()
                }
            }
        }, recyclerBookWorks)
        recyclerBookWorks.adapter = mAdapterBookWorkUser
        // The spinner shows while the first requests run. It is cleared by getUserInfoSuccessful
        // or showNetworkErrorUserInfo.
        refresh.isRefreshing = true
    }

    /**
     * Builds the content view for the blacklist dialog. The caller passes in the dialog so that
     * Cancel can dismiss it and Confirm can hand it to BlackListRequest.
     */
    internal fun getBlackListView(dialog: AlertDialog): View {
        val root = layoutInflater.inflate(R.layout.layout_dialog_black_list, null)
        // The very large minimums make the content stretch to whatever space the dialog gives it.
        root.minimumWidth = 10000
        root.minimumHeight = 10000
        root.find<View>(R.id.btnCancel).onClick {
            dialog.dismiss()
        }
        root.find<View>(R.id.btnConfirm).onClick {
            BlackListRequest(this@UserBookWorkActivity, dialog).invoke(it)
        }
        return root
    }

    override fun getClassByUserSuccessful(response: ClassListBean) {
        // Only the first class is displayed. An empty content list hides the whole section.
        val classBean = response.content.getOrNull(0)
        if (classBean == null) {
            containerClass.visibility = View.GONE
        } else {
            containerClass.visibility = View.VISIBLE
            // The click listeners are set again on every success, so they always capture the
            // latest classBean.
            containerClassBean.onClick {
                startActivity<ClassApplyActivity>(ClassApplyActivity.CLASS_BEAN to classBean)
            }
            // The count covers every class returned. For example, 3 classes give "(3)" while only
            // the first one is shown.
            textClassNum.text = "创建过的班级(${response.content.size})"
            btnAll.onClick {
                startActivity<ClassByUserActivity>("USER_ID" to mUserId)
            }
            Glide.with(this)
                .asBitmap()
                .load(classBean.img)
                .apply(GlideOptions.centerCropOptHead)
                .into(imageLeft)
            textClassName.text = "${classBean.name} (${classBean.num}) "
            textClassDetails.text = classBean.introduction
            textFlowerNum.text = classBean.flowerNum
        }
    }

    override fun showNetworkErrorClassByUser(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassByUser")
    }


    override fun getUserInfoSuccessful(response: UserInfoBean) {
        mUserInfoContentBean = response.content
        Glide.with(this)
            .asBitmap()
            .load(mUserInfoContentBean?.img)
            .apply(GlideOptions.centerCropOpt)
            .into(imageAvatar)
        // The button's selected state mirrors whether the current user already follows this user.
        btnFollow.isSelected = mUserInfoContentBean?.followed!!
        // A non-empty remark takes precedence over the user's own name.
        if (mUserInfoContentBean?.remark.isNullOrEmpty()) {
            textNickName.text = mUserInfoContentBean?.name
        } else {
            textNickName.text = mUserInfoContentBean?.remark
        }
        textFansNum.text = "${mUserInfoContentBean?.meta?.fansNum}"
        textFollowNum.text = "${mUserInfoContentBean?.meta?.followNum}"
        textWorkNum.text = "作品（${mUserInfoContentBean?.workCount}）"
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorUserInfo(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorUserInfo")
        refresh.isRefreshing = false
    }


    /**
     * Replaces the whole list with the first page. The adapter is notified in both branches, so an
     * empty result clears any old rows and shows the empty view.
     */
    override fun getBookWorkUserListSuccessful(response: BookWorkUserList) {
        mBookWorkList.clear()
        if (response.content.isNotEmpty()) {
            mBookWorkList.addAll(response.content)
            mAdapterBookWorkUser.notifyDataSetChanged()
        } else {
            mAdapterBookWorkUser.notifyDataSetChanged()
        }
    }

    override fun showNetworkErrorBookWorkUserList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookWorkUserList")
    }

    /**
     * addData appends to the shared list, so the next load-more size check counts these new items.
     */
    override fun getMoreBookWorkUserListSuccessful(response: BookWorkUserList) {
        if (response.content.isNotEmpty()) {
            mAdapterBookWorkUser.addData(response.content)
            mAdapterBookWorkUser.loadMoreComplete()
        } else {
            // An empty page marks the end of the list, so no further load-more requests are made.
            mAdapterBookWorkUser.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreBookWorkUserList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreBookWorkUserList")
        // Marking the load as failed lets the adapter offer another load-more attempt.
        mAdapterBookWorkUser.loadMoreFail()
    }
}
