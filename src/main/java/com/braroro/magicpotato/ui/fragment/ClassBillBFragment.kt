/*
 * Shows a class ranking screen with the user's avatar, name and total flowers, today's flowers,
 * this week's rank and a paged member list. The fragment sends its requests to
 * ClassBillBMemberPresenter, which answers through the ClassBillBMemberView callbacks. The first
 * page loads once, when the fragment first becomes visible. Pull-to-refresh reloads from offset 0,
 * and the adapter's load-more asks for the next page using the current list size as the offset.
 * mMemberBeanList is the adapter's own data list, so a first page refills it in place and later
 * pages are appended through the adapter.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler.mvpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewEmpty
import com.braroro.magicpotato.mvp.model.classes.ClassBillBMemberList
import com.braroro.magicpotato.mvp.model.classes.MemberBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassBillBMemberPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassBillBMemberView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.ui.activity.ClassBillBTotalActivity
import com.braroro.magicpotato.ui.activity.WebDialogActivity
import com.braroro.magicpotato.ui.adapter.AdapterClassBillBMember
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

@Suppress("PrivatePropertyName")
/**
 * fragment 班级账单
 */
class ClassBillBFragment : BaseFragment(), ClassBillBMemberView {

    companion object {
        /**
         * Both values go into the arguments bundle, and the lazy fields below read them back.
         * Later code dereferences them with !!, so a fragment created without this factory throws
         * on its first request or button tap.
         */
        fun newInstance(classId: String, classMemberNum: String): ClassBillBFragment {
            val args = Bundle()
            args.putString("CLASS_ID", classId)
            args.putString("CLASS_MEMBER_NUM", classMemberNum)
            val fragment = ClassBillBFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val mClassId by lazy { arguments?.getString("CLASS_ID") }
    private val mClassMemberNum by lazy { arguments?.getString("CLASS_MEMBER_NUM") }
    private val mClassBillBMemberPresenter: ClassBillBMemberPresenter by lazy {
        ClassBillBMemberPresenter(
            this@ClassBillBFragment
        )
    }
    /**
     * The adapter is built on this same instance, so it must be refilled in place and never
     * reassigned.
     */
    private val mMemberBeanList = mutableListOf<MemberBean>()
    private val mAdapterClassBillBMember: AdapterClassBillBMember by lazy { AdapterClassBillBMember(mMemberBeanList) }
    private var refresh: SwipeRefreshLayout? = null

    /**
     * Cleared after the first visible load, so later visibility changes do not fetch the first
     * page again.
     */
    private var firstInit = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_class_bill_b, container, false)

        refresh = view.find<SwipeRefreshLayout>(R.id.refresh)
        // The spinner shows straight away and is cleared only by the first-page success or error
        // callback.
        refresh?.isRefreshing = true
        refresh?.setOnRefreshListener {
            // Resets the adapter's load-more state before the list is replaced by a fresh first
            // page.
            mAdapterClassBillBMember.loadMoreComplete()
            // The last argument is the offset; 0 asks for the first page, while load-more passes
            // the current list size.
            mClassBillBMemberPresenter.getClassBillBMember(mLoginStatus.token, mClassId!!, 2, 0)
        }

        //头像 姓名
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.ic_head_place)
            .centerCrop()
        Glide.with(this@ClassBillBFragment)
            .asBitmap()
            .load(mLoginStatus.userInfo?.img)
            .apply(options)
            .into(view.find<ImageView>(R.id.imageBillHead))
        view.find<TextView>(R.id.textBillName).text = mLoginStatus.userInfo?.name
        view.find<TextView>(R.id.textNumFTotalMe).text = Html.fromHtml("累计获得 <font color=\"#0292F8\">${mLoginStatus.userInfo?.meta?.flower_num}</font>")

        //排行榜解释
        view.find<View>(R.id.billDetail).onClick {
            // Requires the system options to be loaded already, because the !! throws if the
            // leaderboard URL is null.
            startActivity<WebDialogActivity>(
                "url" to mSystemOptions.options?.class_7_day_leaderboard!!,
                "title" to "班级7日排行榜解释"
            )
        }

        //账单总览
        view.find<View>(R.id.btnBillBTotal).onClick {
            startActivity<ClassBillBTotalActivity>(
                "CLASS_ID" to mClassId!!,
                "CLASS_MEMBER_NUM" to mClassMemberNum!!
            )
        }

        //列表
        val recyclerView = view.find<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = MyLinearLayoutManager(this@ClassBillBFragment.activity!!, RecyclerView.VERTICAL, false)
        //无数据布局
        val viewEmpty = activity!!.layoutInflater.inflate(R.layout.layout_empty, null)
        viewEmpty.setPadding(0, activity!!.dip(40), 0, activity!!.dip(200))
        mAdapterClassBillBMember.setEmptyView(viewEmpty)
        //加载更多
        mAdapterClassBillBMember.setOnLoadMoreListener({
            // Paging assumes ten members per page. With 20 items it requests offset 20. With 15 or
            // 0 items the last page was short or empty, so paging ends.
            if (mMemberBeanList.size != 0 && mMemberBeanList.size % 10 == 0)
                mClassBillBMemberPresenter.getMoreClassBillBMember(mLoginStatus.token, mClassId!!, 2, mMemberBeanList.size)
            else
                mAdapterClassBillBMember.loadMoreEnd()
        }, recyclerView)
        mAdapterClassBillBMember.setLoadMoreView(CustomLoadMoreViewEmpty())
        recyclerView.adapter = mAdapterClassBillBMember
        // Each divider is chosen by adapter position, which can run past the member list when the
        // footer or empty views are shown.
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                val divider =
                    if ((itemPosition) >= mMemberBeanList.size - 1)
                        Y_DividerBuilder().create()
                    else
                        Y_DividerBuilder().setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f).create()
                return divider
            }
        })

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter to unsubscribe once the fragment is destroyed.
        mClassBillBMemberPresenter.unSubscribe()
    }

    /**
     * The first load happens here rather than in onCreateView, so the request waits until a pager
     * makes this page visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (firstInit) {
                mClassBillBMemberPresenter.getClassBillBMember(mLoginStatus.token, mClassId!!, 2, 0)
                firstInit = false
            }
        }
    }

    /**
     * Handles the first page, which comes from either the initial load or a refresh.
     */
    override fun getClassBillBMemberSuccessful(response: ClassBillBMemberList) {

        //小红花
        view?.find<TextView>(R.id.textNumF)?.text =
            Html.fromHtml("今日获得 <font color=\"#FF7F04\"><big>${response.content.flowerNum}</big></font> 朵小红花")

        //班级排名
        if (Integer.parseInt(response.content.ranking) < 0) {
            view?.find<TextView>(R.id.textClassRank)?.text =
                Html.fromHtml("本周排名 <font color=\"#0292F8\">-</font>")
        } else {
            view?.find<TextView>(R.id.textClassRank)?.text =
                Html.fromHtml("本周排名 <font color=\"#0292F8\">${response.content.ranking}/$mClassMemberNum</font>")
        }

        // Clearing before adding lets a refresh replace stale members instead of appending to
        // them.
        mMemberBeanList.clear()
        mMemberBeanList.addAll(response.content.members)
        mAdapterClassBillBMember.notifyDataSetChanged()
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorClassBillBMember(e: Throwable) {
        mvpResponseHandler(e, "showNetworkErrorClassBillBMember")
        refresh?.isRefreshing = false
    }

    /**
     * A non-empty page is appended through the adapter. That grows the shared list, whose size
     * becomes the next offset. An empty page ends paging.
     */
    override fun getMoreClassBillBMemberSuccessful(response: ClassBillBMemberList) {
        if (response.content.members.isNotEmpty()) {
            mAdapterClassBillBMember.addData(response.content.members)
            mAdapterClassBillBMember.loadMoreComplete()
        } else
            mAdapterClassBillBMember.loadMoreEnd()
    }

    /**
     * Marks the load-more footer as failed while the list keeps the members already loaded.
     */
    override fun showNetworkErrorMoreClassBillBMember(e: Throwable) {
        mvpResponseHandler(e, "showNetworkErrorMoreClassBillBMember")
        mAdapterClassBillBMember.loadMoreFail()
    }
}
