/*
 * Shows one user's badges in a two-column grid, with a header that carries that user's profile
 * statistics. onCreate sets up the list, shows the refresh spinner and starts two independent
 * presenter requests, one for user info and one for badges, both keyed by the login token and the
 * user id from the intent. Pull-to-refresh repeats the same pair of requests. Badge results refill
 * the shared list and notify the adapter, while user info is written straight into the header
 * view. Both presenters are unsubscribed in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBeanList
import com.braroro.magicpotato.mvp.presenter.user.BadgeListPresenter
import com.braroro.magicpotato.mvp.presenter.user.UserInfoSimplePresenter
import com.braroro.magicpotato.mvp.view.user.BadgeListView
import com.braroro.magicpotato.mvp.view.user.UserInfoSimpleView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterBadge
import com.braroro.magicpotato.ui.layoutmanager.MyRecycleGridLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_user_badge_list.*
import kotlinx.android.synthetic.main.layout_header_badge_user.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class UserBadgeListActivity : BaseActivity(), BadgeListView, UserInfoSimpleView {
    /**
     * Holds the last user info received; the header templates read from it, so a null field prints
     * as the text null.
     */
    private var mUserInfoContentBean: UserInfoContentBean? = null
    private val mUserInfoSimplePresenter: UserInfoSimplePresenter by lazy { UserInfoSimplePresenter(CompositeDisposable(), this) }

    /**
     * This same list instance is given to the adapter and is cleared and refilled in place rather
     * than reassigned; the divider logic also reads its size to find where the footer starts.
     */
    private val mBadgeList = mutableListOf<BadgeBean>()
    private val mBadgeListPresenter: BadgeListPresenter by lazy { BadgeListPresenter(CompositeDisposable(), this) }
    private val mAdapterBadge: AdapterBadge by lazy { AdapterBadge(R.layout.layout_item_badge, mBadgeList) }

    /**
     * Read lazily on first use in onCreate; getStringExtra gives null when the intent has no such
     * extra.
     */
    private val mUserId by lazy { intent.getStringExtra("USER_ID") }
    /**
     * Inflated without a parent, added as the adapter header in init, and updated in place when
     * user info arrives.
     */
    private val mHeaderView: View by lazy { layoutInflater.inflate(R.layout.layout_header_badge_user, null) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_badge_list)
        init()
        // Setting the spinner by code does not fire the refresh listener, so the two loads are
        // started explicitly below. The spinner is cleared by the badge result or by either error
        // callback.
        refresh.isRefreshing = true
        mUserInfoSimplePresenter.getUserInfoSimple(mLoginStatus.token, mUserId)
        mBadgeListPresenter.getBadgeList(mLoginStatus.token, mUserId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each presenter was built with its own CompositeDisposable, so both must be unsubscribed
        // separately.
        mUserInfoSimplePresenter.unSubscribe()
        mBadgeListPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode(this@UserBadgeListActivity)
        recyclerBadges.layoutManager = MyRecycleGridLayoutManager(this, 2)
        // Shown by the adapter when the badge list is empty.
        mAdapterBadge.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_book, null))
        // The header is added before anything else, so it takes adapter position 0, which the
        // first divider branch relies on.
        mAdapterBadge.addHeaderView(mHeaderView)
        val footerView = layoutInflater.inflate(R.layout.layout_footer_badge, null)
        mAdapterBadge.addFooterView(footerView)
        recyclerBadges.adapter = mAdapterBadge
        // Chooses spacing by adapter position: 0 is the header, 1 to mBadgeList.size are badges,
        // and anything after that is the footer.
        recyclerBadges.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return when {
                    // position 0 is the header
                    itemPosition == 0 -> {
                        val divider = Y_DividerBuilder()
                                .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                                .setTopSideLine(true, resources.getColor(android.R.color.transparent), 30f, 0f, 0f)
                                .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 30f, 0f, 0f)
                                .create()
                        divider
                    }
                    // positions after the badges belong to the footer
                    itemPosition > mBadgeList.size -> {
                        val divider = Y_DividerBuilder()
                                .create()
                        divider
                    }
                    // two-column grid: narrow gap between columns, wide gap at the outer edges
                    itemPosition % 2 == 0 -> {
                        val divider = Y_DividerBuilder()
                                .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 7.5f, 0f, 0f)
                                .setRightSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                                .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                                .create()
                        divider
                    }
                    else -> {
                        val divider = Y_DividerBuilder()
                                .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                                .setRightSideLine(true, resources.getColor(android.R.color.transparent), 7.5f, 0f, 0f)
                                .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                                .create()
                        divider
                    }
                }
            }
        })
        // A pull-to-refresh reissues both requests with the same token and user id.
        refresh.setOnRefreshListener {
            mUserInfoSimplePresenter.getUserInfoSimple(mLoginStatus.token, mUserId)
            mBadgeListPresenter.getBadgeList(mLoginStatus.token, mUserId)
        }
        btnBack.onClick { onBackPressed() }
    }

    override fun getBadgeListSuccessful(response: BadgeBeanList) {
        // The list is cleared first so that an empty response leaves the grid empty and the empty
        // view applies; both branches notify the adapter.
        mBadgeList.clear()
        if (response.content.isNotEmpty()) {
            mBadgeList.addAll(response.content)
            mAdapterBadge.notifyDataSetChanged()
        } else {
            mAdapterBadge.notifyDataSetChanged()
        }
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorBadgeList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBadgeList")
        refresh.isRefreshing = false
    }

    /**
     * Fills only the header and leaves the refresh spinner unchanged.
     */
    override fun getUserInfoSuccessful(response: UserInfoBean) {
        mUserInfoContentBean = response.content
        // The listen and record counters from meta are inserted into fixed label text; a missing
        // meta prints null.
        mHeaderView.textBookStatistics.text = "绘本　已听 ${mUserInfoContentBean?.meta?.listenNum}　已录 ${mUserInfoContentBean?.meta?.readNum}"
        mHeaderView.textSignStatistics.text = "打卡　连续 ${mUserInfoContentBean?.meta?.keepSignNum}　累计 ${mUserInfoContentBean?.meta?.signNum}"
        Glide.with(this).asBitmap().load(mUserInfoContentBean?.img).apply(GlideOptions.centerCropOpt).into(mHeaderView.imageUserAvatar)
        mHeaderView.textName.text = "${mUserInfoContentBean?.name}"
        mHeaderView.textStudyKeeping.text = "--"
    }

    override fun showNetworkErrorUserInfo(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorUserInfo")
        refresh.isRefreshing = false
    }

}
