/*
 * Shows a class's overall flower leaderboard, with the current user's avatar, name, flower total
 * and rank at the top and a paged member list below. onCreate builds the views in init and
 * requests the first page; the presenter answers through the ClassBillBMemberView callbacks. A
 * refresh result replaces the whole list, while a load-more result is appended. mMemberBeanList is
 * shared by the adapter, the load-more check and the divider logic, and the presenter is
 * unsubscribed in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewEmpty
import com.braroro.magicpotato.mvp.model.classes.ClassBillBMemberList
import com.braroro.magicpotato.mvp.model.classes.MemberBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassBillBMemberPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassBillBMemberView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.ui.adapter.AdapterClassBillBMember
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import kotlinx.android.synthetic.main.activity_class_bill_btotal.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class ClassBillBTotalActivity : BaseActivity(), ClassBillBMemberView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_bill_btotal)
        init()
        // The last argument is the number of members already shown, so 0 asks for the first page.
        mClassBillBMemberPresenter.getClassBillBMember(mLoginStatus.token, mClassId!!, 1, 0)
    }

    private val mClassBillBMemberPresenter: ClassBillBMemberPresenter by lazy {
        ClassBillBMemberPresenter(this)

    }
    /**
     * The adapter is built on this same list, so the clear and addAll calls in the success
     * callback are what change the rows on screen.
     */
    private val mMemberBeanList = mutableListOf<MemberBean>()

    private val mAdapterClassBillBMember: AdapterClassBillBMember by lazy {
        AdapterClassBillBMember(mMemberBeanList)
    }

    /**
     * Null if the extra is missing; every request uses mClassId!!, so that case throws.
     */
    private val mClassId by lazy { intent.getStringExtra("CLASS_ID") }
    /**
     * Used only as the denominator in the rank text.
     */
    private val mClassMemberNum by lazy { intent.getStringExtra("CLASS_MEMBER_NUM") }

    @SuppressLint("SetTextI18n")
    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick {
            onBackPressed()
        }
        btnFQA.onClick {
            startActivity<WebDialogActivity>(
                "url" to mSystemOptions.options?.class_leaderboard!!,
                "title" to "班级总排行榜解释"
            )
        }


        // Resets any pending load-more state before fetching again from offset 0.
        refresh.setOnRefreshListener {
            mAdapterClassBillBMember.loadMoreComplete()
            mClassBillBMemberPresenter.getClassBillBMember(
                mLoginStatus.token,
                mClassId!!,
                1,
                0
            )
        }

        //头像
        Glide.with(this).asBitmap()
            .load(mLoginStatus.userInfo?.img)
            .apply(GlideOptions.centerCropOptHead)
            .into(imageLeftMe)
        textNameMe.text = mLoginStatus.userInfo?.name

        recyclerView.layoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Shown whenever the member list is empty.
        mAdapterClassBillBMember.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))

        //加载更多
        mAdapterClassBillBMember.setOnLoadMoreListener(
            {
                // Pages are taken to hold 10 members. A size that is a non-zero multiple of 10 may
                // have more, so 20 members requests from offset 20, while 17 means the last page
                // was short and loading ends.
                if (mMemberBeanList.isNotEmpty() && mMemberBeanList.size % 10 == 0) {
                    //加载更多
                    mClassBillBMemberPresenter.getMoreClassBillBMember(
                        mLoginStatus.token,
                        mClassId!!,
                        1,
                        mMemberBeanList.size
                    )
                } else {
                    mAdapterClassBillBMember.loadMoreEnd()
                }
            },
            recyclerView
        )

        mAdapterClassBillBMember.setLoadMoreView(CustomLoadMoreViewEmpty())
        recyclerView.adapter = mAdapterClassBillBMember


        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                val divider: Y_Divider
                // Positions at or past the last member get no line, which also covers the
                // load-more footer. With 5 members, positions 0 to 3 get a 0.5 bottom line and
                // position 4 gets none.
                divider = if (itemPosition >= mMemberBeanList.size - 1) {
                    Y_DividerBuilder().create()
                } else {
                    Y_DividerBuilder()
                        .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                        .create()
                }
                return divider
            }
        })
        // Shows the spinner for the request already started in onCreate; the refresh listener is
        // not called by this.
        refresh.isRefreshing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter's subscriptions when the screen goes away.
        mClassBillBMemberPresenter.unSubscribe()
    }

    @SuppressLint("SetTextI18n")
    override fun getClassBillBMemberSuccessful(response: ClassBillBMemberList) {
        textFlowerNumMe.text =
            Html.fromHtml("总共获得 <font color=\"#FF7F04\"><big>${response.content.flowerNum}</big></font> 朵小红花")

        // A negative rank shows a dash. Otherwise a ranking of 3 with CLASS_MEMBER_NUM 40 shows
        // 3/40.
        if (response.content.ranking.toInt() < 0) {
            textRankingMe.text = Html.fromHtml("总排名 <font color=\"#0292F8\">-</font>")
        } else {
            textRankingMe.text =
                Html.fromHtml("总排名 <font color=\"#0292F8\">${response.content.ranking}/${mClassMemberNum}</font>")
        }


        // A first-page result replaces everything, so refreshing never duplicates rows.
        mMemberBeanList.clear()

        mMemberBeanList.addAll(response.content.members)
        mAdapterClassBillBMember.notifyDataSetChanged()

        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorClassBillBMember(e: Throwable) {
        // Errors go to the shared handler, tagged with the callback name, and the spinner is
        // stopped either way.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassBillBMember")
        refresh?.isRefreshing = false
    }

    override fun getMoreClassBillBMemberSuccessful(response: ClassBillBMemberList) {
        // An empty page closes paging. Otherwise the rows are appended, and whether the next page
        // is asked for depends on the multiple-of-10 check.
        if (response.content.members.isNotEmpty()) {
            mAdapterClassBillBMember.addData(response.content.members)
            mAdapterClassBillBMember.loadMoreComplete()
        } else {
            mAdapterClassBillBMember.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreClassBillBMember(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreClassBillBMember")
        // Marks the load as failed rather than ended, so paging is not closed off.
        mAdapterClassBillBMember.loadMoreFail()
    }
}
