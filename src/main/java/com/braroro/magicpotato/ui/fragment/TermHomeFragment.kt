/*
 * Builds a home screen with a banner carousel, a list of terms filtered by the type passed in the
 * arguments, a list of joined terms and the user's profile header. Three presenters each fetch one
 * of these data sets and call back into the view-interface methods, which refill a backing list
 * and update the matching adapter or view. The loads run once at the end of onCreateView and again
 * on each swipe refresh. The progress dialog shown in onCreate is dismissed only by the term-list
 * callbacks, and the refresh spinner is stopped only by the joined-list callbacks. RxBus
 * subscriptions made in onCreate drive the message button and reload the joined list after a
 * payment event.
 */
package com.braroro.magicpotato.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.checkMessageCount
import com.braroro.magicpotato.mvp.model.rx_bus_events.MessageCounter
import com.braroro.magicpotato.mvp.model.rx_bus_events.PayTermDone
import com.braroro.magicpotato.mvp.model.term.TermBean
import com.braroro.magicpotato.mvp.model.term.TermBeanList
import com.braroro.magicpotato.mvp.model.term.banners.BannerBean
import com.braroro.magicpotato.mvp.model.term.banners.BannerBeanList
import com.braroro.magicpotato.mvp.presenter.course.BannersPresenter
import com.braroro.magicpotato.mvp.presenter.course.TermListPresenter
import com.braroro.magicpotato.mvp.presenter.study.TermListJoinPresenter
import com.braroro.magicpotato.mvp.view.course.BannersView
import com.braroro.magicpotato.mvp.view.course.TermListView
import com.braroro.magicpotato.mvp.view.study.TermListJoinView
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.activity.BadgeListActivity
import com.braroro.magicpotato.ui.activity.HomeActivity
import com.braroro.magicpotato.ui.activity.MessageActivity
import com.braroro.magicpotato.ui.activity.TermDetailsActivity
import com.braroro.magicpotato.ui.activity.TermDetailsJoinActivity
import com.braroro.magicpotato.ui.activity.UserBookWorkActivity
import com.braroro.magicpotato.ui.activity.WebActivity
import com.braroro.magicpotato.ui.adapter.AdapterTerm
import com.braroro.magicpotato.ui.adapter.AdapterTermJoin
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import com.zhouwei.mzbanner.MZBannerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.support.v4.toast

/**
 * 我的课程 HomeFragment
 */
class TermHomeFragment : BaseFragment(), BannersView, TermListView, SwipeRefreshLayout.OnRefreshListener, TermListJoinView {
    init {
        myLogger.init("TermListFragment")
    }

    companion object {
        /**
         * onActivityResult matches this request code together with RESULT_OK; the private setter
         * keeps other classes from changing it.
         */
        var REQUEST_DETAILS = 1
            private set

        /**
         * The argument is stored under TERM_ID; mTermType reads it back and passes it as the type
         * filter to both list presenters.
         */
        fun newInstance(argument: Int) =
                TermHomeFragment().apply {
                    arguments = Bundle().apply {
                        putInt(FragmentArgumentKey.TERM_ID, argument)
                    }
                }

    }

    private var mBannerView: MZBannerView<BannerBean>? = null

    private var mRefresh: SwipeRefreshLayout? = null

    /**
     * The backing lists are cleared and refilled in place, so each adapter keeps working on the
     * same list instance it was given.
     */
    private val mBannerBeanList = mutableListOf<BannerBean>()

    private val mTermList = mutableListOf<TermBean>()

    private lateinit var textId: TextView

    private lateinit var textNickname: TextView

    /**
     * Yields null when the fragment has no arguments; Bundle.getInt returns 0 when arguments exist
     * but lack the key.
     */
    private val mTermType by lazy {
        arguments?.getInt(FragmentArgumentKey.TERM_ID)
    }

    private var firstInit = true

    /**
     * Each presenter gets its own CompositeDisposable, and each presenter is released through
     * unSubscribe in onDestroy.
     */
    private val mTermsPresenter by lazy {
        TermListPresenter(CompositeDisposable(), this@TermHomeFragment)
    }

    private val mAdapterTerm by lazy {
        AdapterTerm(mTermList)
    }

    private val mBannersPresenter by lazy {
        BannersPresenter(CompositeDisposable(), this@TermHomeFragment)
    }

    private val mTermJoinListPresenter by lazy {
        TermListJoinPresenter(CompositeDisposable(), this@TermHomeFragment)
    }

    private val mAdapterTermJoin by lazy {
        AdapterTermJoin(mTermListJoin)
    }

    private val mTermListJoin = mutableListOf<TermBean>()

    /**
     * Results are observed on the main thread because they change a view; the view must already
     * exist when an event is delivered.
     */
    private fun subscribeMessage(): Disposable = RxBus.toFlowable(MessageCounter::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                view!!.findViewById<ImageView>(R.id.btnMessage).isSelected = msg.hasMessage
            }

    /**
     * Reloads the joined list after a payment so that a newly paid term appears; the token and
     * user id are read when the event arrives, not when subscribing.
     */
    private fun subscribePayTerm(): Disposable = RxBus.toFlowable(PayTermDone::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                mTermJoinListPresenter.getJoinTermList(
                        mLoginStatus.token,userId = mLoginStatus.userInfo?.id, type = mTermType
                )
            }

    /**
     * The dialog is dismissed in getTermsSuccessful or showNetworkErrorTerms; both subscriptions
     * go into the BaseFragment disposable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgressDialog()

        mCompositeDisposable.add(subscribeMessage())
        mCompositeDisposable.add(subscribePayTerm())
    }

    /**
     * Repeats the three loads from onCreateView and rechecks the message count; the spinner is
     * cleared only when the joined-list call succeeds or fails.
     */
    override fun onRefresh() {
        mBannersPresenter.getBanners(mLoginStatus.token)
        mTermsPresenter.getTermList(authentication = mLoginStatus.token, type = mTermType)
        mTermJoinListPresenter.getJoinTermList(mLoginStatus.token,userId = mLoginStatus.userInfo?.id, type = mTermType)
        activity?.checkMessageCount()

    }

    /**
     * The cast assumes the host is a HomeActivity, and clicking its btnStudy switches the screen
     * after a successful return from TermDetailsActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_OK) {
            (activity as HomeActivity).findViewById<View>(R.id.btnStudy).callOnClick()
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragView = inflater.inflate(R.layout.fragment_term_home, container, false)
        mRefresh = fragView.findViewById(R.id.refresh_term_home)
        mRefresh?.setOnRefreshListener(this)
        // The spinner is shown at once because the initial loads are started at the end of this
        // method.
        mRefresh?.isRefreshing = true

        this.mBannerView = fragView.findViewById(R.id.banner)

        val recyclerTerm = fragView.findViewById<RecyclerView>(R.id.recyclerTerms)

        recyclerTerm.layoutManager = MyLinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        // The position indexes mTermList directly; a term with a null id shows a toast instead of
        // opening the details screen.
        mAdapterTerm.setOnItemClickListener { adapter, view, position ->
            if (mTermList[position].id != null) {
                startActivityForResult<TermDetailsActivity>(REQUEST_DETAILS, FragmentArgumentKey.TERM_ID to mTermList[position].id!!, FragmentArgumentKey.IS_NOT_BUT to true)
            } else {
                toast("数据错误！")
            }
        }
        mAdapterTerm.addFooterView(activity!!.layoutInflater.inflate(R.layout.layout_footer_terms, null))
        mAdapterTerm.emptyView = activity!!.layoutInflater.inflate(R.layout.layout_empty, null)
        mAdapterTerm.setHeaderFooterEmpty(true, true)
        recyclerTerm.adapter = mAdapterTerm

        // With three terms, positions 0 and 1 get a 0.5f bottom line with 20f and 0f paddings;
        // position 2 and the footer get none.
        recyclerTerm.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider? {
                return when {
                    mTermList.isEmpty() -> Y_DividerBuilder().create()
                    itemPosition < mTermList.size - 1 -> Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                            .create()
                    else -> Y_DividerBuilder().create()
                }
            }
        })

        textNickname = fragView.findViewById(R.id.textNickname)
        textId = fragView.findViewById(R.id.textId)
        // Shows the placeholder until loading finishes; onResume loads the avatar again so that
        // profile changes appear on return.
        Glide.with(this).asBitmap().load(mLoginStatus.userInfo?.img)
                .apply(RequestOptions().placeholder(R.drawable.ic_head_place).centerCrop())
                .into(fragView.findViewById<ImageView>(R.id.imgHead))

        fragView.findViewById<View>(R.id.btnStarNum)!!.onClick {
            startActivity<BadgeListActivity>()
        }

        fragView.findViewById<View>(R.id.btnMessage)!!.onClick {
            startActivity<MessageActivity>()
        }

        fragView.findViewById<View>(R.id.imgHead)!!.onClick {
            // Requires userInfo to be non-null when the avatar is tapped.
            startActivity<UserBookWorkActivity>("USER_ID" to mLoginStatus.userInfo!!.id)
        }

        /**
         * 进行中的课程列表
         */
        val recyclerTermJoin = fragView.findViewById<RecyclerView>(R.id.recyclerTermsJoin)
        recyclerTermJoin.layoutManager = MyLinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        // type and name must be non-null, while a missing lessonId falls back to an empty string
        // and a missing lessonPos to "0"; a null id ignores the click without a toast.
        mAdapterTermJoin.setOnItemClickListener { adapter, view, position ->
            if (mTermListJoin[position].id != null) {
                startActivity<TermDetailsJoinActivity>(
                        TermDetailsJoinActivity.TERM_ID to mTermListJoin[position].id!!,
                        TermDetailsJoinActivity.TERM_TYPE to mTermListJoin[position].type!!,
                        TermDetailsJoinActivity.TERM_NAME to mTermListJoin[position].name!!,
                        TermDetailsJoinFragment.FROM_HISTORY to true,
                        TermDetailsJoinFragment.HISTORY_LESSON_ID to (mTermListJoin[position].lessonId ?: ""),
                        TermDetailsJoinFragment.HISTORY_LESSON_POS to (mTermListJoin[position].lessonPos ?: "0")
                )
            }
        }
        mAdapterTermJoin.emptyView = activity!!.layoutInflater.inflate(R.layout.layout_empty, null)
        recyclerTermJoin.adapter = mAdapterTermJoin
        // Unlike the term list, every joined row gets the line, the last one included: with three
        // items, positions 0, 1 and 2 are all below size.
        recyclerTermJoin.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider? {
                return when {
                    mTermListJoin.isEmpty() -> Y_DividerBuilder().create()
                    itemPosition < mTermListJoin.size -> Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                            .create()
                    else -> Y_DividerBuilder().create()
                }
            }
        })

        // Each result comes back through the matching callback below.
        mBannersPresenter.getBanners(mLoginStatus.token)
        mTermsPresenter.getTermList(authentication = mLoginStatus.token, type = mTermType)
        mTermJoinListPresenter.getJoinTermList(mLoginStatus.token, userId = mLoginStatus.userInfo?.id, type = mTermType)

        return fragView
    }


    /**
     * Relies on onCreateView having set mBannerView, since the non-null assertion throws
     * otherwise.
     */
    override fun onStart() {
        super.onStart()
        // Start and pause are paired with onStart, onResume and onPause so the banner does not auto-scroll
        // while hidden.
        mBannerView!!.start()
    }

    override fun onPause() {
        super.onPause()
        mBannerView!!.pause()
    }

    override fun onResume() {
        super.onResume()
        mBannerView!!.start()
        // The coin count falls back to "0", but a missing name is rendered by the string template
        // as the text "null".
        textId.text = "${mLoginStatus.userInfo?.meta?.coinNum ?: "0"}"
        textNickname.text = "${mLoginStatus.userInfo?.name}"
        Glide.with(this).asBitmap().load(mLoginStatus.userInfo?.img)
                .apply(GlideOptions.centerCropOptHead)
                .into(view!!.findViewById<ImageView>(R.id.imgHead))
        activity?.checkMessageCount()
    }


    /**
     * Unsubscribing here rather than in onDestroyView keeps the presenters active while the
     * fragment exists without a view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBannersPresenter.unSubscribe()
        mTermsPresenter.unSubscribe()
        mTermJoinListPresenter.unSubscribe()
    }

    /**
     * Banner
     */
    override fun getBannersSuccessful(response: BannerBeanList) {

        // An empty or null content hides the carousel after clearing the list; otherwise the
        // listener, the pages and the start call are applied before it becomes visible.
        mBannerBeanList.clear()
        if (response.content != null && !response.content!!.isEmpty()) {
            mBannerBeanList.addAll(response.content!!)
            mBannerView?.setBannerPageClickListener { _, position ->
                val illegalUrl = mBannerBeanList[position].url!!
                if (illegalUrl.isNotEmpty()) {
                    // WebActivity receives the url under "url" and a fixed title under "title".
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("url", mBannerBeanList[position].url!!)
                    intent.putExtra("title", "Banner")
                    startActivity(intent)
                }
            }
            // The pages are built with BannerHolderCreator, which makes a BannerAdapterHome for
            // each holder.
            mBannerView?.setPages(mBannerBeanList, BannerHolderCreator)
            mBannerView!!.start()
            mBannerView?.visibility = View.VISIBLE

        } else {
            mBannerView?.visibility = View.GONE
        }
    }

    /**
     * On failure the carousel is hidden, and any pages from an earlier load stay in
     * mBannerBeanList.
     */
    override fun showNetworkErrorBanners(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBanners")
        mBannerView?.visibility = View.GONE
    }


    /**
     * 课程列表
     */
    override fun getTermsSuccessful(response: TermBeanList) {

        // A null content leaves the list empty, so the adapter falls back to its empty view after
        // the notify call.
        mTermList.clear()
        if (response.content != null) {
            mTermList.addAll(response.content!!)
        }
        mAdapterTerm.notifyDataSetChanged()

        // Pairs with showProgressDialog in onCreate, so the dialog also closes after refreshes
        // where it was not shown again.
        dismissProgressDialog()
    }

    override fun showNetworkErrorTerms(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTerms")
        dismissProgressDialog()
    }

    /**
     * 进行中课程列表
     */
    override fun getTermJoinListSuccessful(response: TermBeanList) {

        mTermListJoin.clear()
        // When the result is empty, the whole containerTermHome section is hidden and the adapter
        // is not notified.
        if (response.content == null || response.content!!.isEmpty()) {
            view?.findViewById<View>(R.id.containerTermHome)?.visibility = View.GONE
        } else {
            view?.findViewById<View>(R.id.containerTermHome)?.visibility = View.VISIBLE
            mTermListJoin.addAll(response.content!!)
            mAdapterTermJoin.notifyDataSetChanged()
        }
        // The spinner is stopped here whether or not the banner and term loads have finished.
        mRefresh?.isRefreshing = false
    }

    override fun showNetworkErrorTermJoinList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTermJoinList")
        // A failure stops the spinner but leaves the earlier joined rows and the container's
        // visibility unchanged.
        mRefresh?.isRefreshing = false
    }


}
