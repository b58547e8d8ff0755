/*
 * Shows the terms the user has joined, of one term type, in a vertical list that loads once, the
 * first time the fragment becomes visible, and reloads whenever a PayTermDone event arrives on
 * RxBus. Each load goes through the presenter with the login token, the user id and the type from
 * the fragment arguments, and the presenter answers through one of the two view callbacks at the
 * bottom. The adapter wraps the same mTermList instance, so results are copied into that list in
 * place and then the adapter is notified. Tapping a row opens the term details screen with that
 * row's fields.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.rx_bus_events.PayTermDone
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.model.term.TermBean
import com.braroro.magicpotato.mvp.model.term.TermBeanList
import com.braroro.magicpotato.mvp.presenter.study.TermListJoinPresenter
import com.braroro.magicpotato.mvp.view.study.TermListJoinView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.activity.TermDetailsJoinActivity
import com.braroro.magicpotato.ui.adapter.AdapterTermJoin
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity

class TermListJoinFragment : BaseFragment(),
        TermListJoinView {

    companion object {
        val ARGUMENT = "ARGUMENT_TERM_TYPE"
        /**
         * The type is stored under ARGUMENT, where mTermType reads it back; a fragment built
         * without this method has no arguments, so mTermType is null.
         */
        fun newInstance(argument: Int): TermListJoinFragment {
            val bundle = Bundle()
            bundle.putInt(ARGUMENT, argument)
            val termsJoinFragment = TermListJoinFragment()
            termsJoinFragment.arguments = bundle
            return termsJoinFragment
        }
    }

    private val mTermJoinListPresenter: TermListJoinPresenter by lazy {
        TermListJoinPresenter(CompositeDisposable(), this)
    }

    fun reFetchData() {
        mTermJoinListPresenter.getJoinTermList(mLoginStatus.token, mLoginStatus.userInfo?.id, mTermType)
    }

    /**
     * Added to mCompositeDisposable in onCreate; each PayTermDone event triggers a full reload,
     * and observeOn puts the presenter call on the main thread.
     */
    private fun subscribePayTerm(): Disposable {
        return RxBus.toFlowable(PayTermDone::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    msg -> mTermJoinListPresenter.getJoinTermList(mLoginStatus.token, mLoginStatus.userInfo?.id, mTermType)
                }
    }

    /**
     * Lazy, so the adapter is first built in onCreateView, after mTermList has been initialized,
     * even though mTermList is declared below it.
     */
    private val mAdapterTermJoin: AdapterTermJoin by lazy {
        AdapterTermJoin(mTermList)
    }

    private val mTermList: MutableList<TermBean> = mutableListOf()

    /**
     * Int? rather than Int, because arguments may be null; the value is passed on to the presenter
     * unchanged.
     */
    private val mTermType by lazy {
        arguments?.getInt(ARGUMENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCompositeDisposable.add(subscribePayTerm())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_term_join_list, container, false) as ViewGroup
        val recyclerView = view.find<RecyclerView>(R.id.recyclerTerms)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        mAdapterTermJoin.setOnItemClickListener { adapter, view, position ->
            mTermList[position].id?.let {
                startActivity<TermDetailsJoinActivity>(
                        TermDetailsJoinActivity.TERM_ID to it,
                        TermDetailsJoinActivity.TERM_TYPE to mTermList[position].type!!,
                        TermDetailsJoinActivity.TERM_NAME to mTermList[position].name!!,
                        TermDetailsJoinFragment.FROM_HISTORY to true,
                        TermDetailsJoinFragment.HISTORY_LESSON_ID to (mTermList[position].lessonId ?: ""),
                        TermDetailsJoinFragment.HISTORY_LESSON_POS to (mTermList[position].lessonPos ?: "0")
                )
            }
        }

        // activity!! throws if the fragment is not attached when the view is created.
        mAdapterTermJoin.setEmptyView(activity!!.layoutInflater.inflate(R.layout.layout_empty, null))
        mAdapterTermJoin.addFooterView(activity!!.layoutInflater.inflate(R.layout.layout_footer_terms, null))

        recyclerView.adapter = mAdapterTermJoin

        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {

            // With three terms, positions 0 to 2 get a bottom line and position 3, the footer,
            // falls into the itemPosition >= size branch and gets none.
            override fun getDivider(itemPosition: Int): Y_Divider {
                // No line under the empty view or the footer
                return when {
                    mTermList.isEmpty() -> Y_DividerBuilder()
                            .create()
                    itemPosition >= mTermList.size -> Y_DividerBuilder()
                            .create()
                    else -> Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                            .create()
                }
            }
        })

        return view
    }

    /**
     * Cleared after the first load, so the load in setUserVisibleHint runs only once per fragment
     * instance.
     */
    private var firstInit = true

    override fun onDestroy() {
        super.onDestroy()
        mTermJoinListPresenter.unSubscribe()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Later visibility changes do not reload; after the first load, only PayTermDone or
        // reFetchData fetch the list again.
        if (userVisibleHint) {
            if (firstInit) {
                // Posted before the request, so the RefreshDone sent from either callback closes
                // this Refresh.
                RxBus.post(Refresh())
                mTermJoinListPresenter.getJoinTermList(mLoginStatus.token, mLoginStatus.userInfo?.id, mTermType)
                firstInit = false
            }
        }
    }

    /**
     * The list is cleared even when content is null, and the adapter is told either way. RefreshDone
     * is posted in both the success and error paths, so every Refresh posted on first visibility is
     * answered.
     */
    override fun getTermJoinListSuccessful(response: TermBeanList) {
        mTermList.clear()
        response.content?.let {
            mTermList.addAll(it)
        }
        mAdapterTermJoin.notifyDataSetChanged()
        RxBus.post(RefreshDone())
    }

    /**
     * The list and adapter are left as they were, so the previous results stay on screen after an
     * error.
     */
    override fun showNetworkErrorTermJoinList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTermJoinList")
        RxBus.post(RefreshDone())
    }

    /**
     * Runs at construction, before onCreate or any callback can log.
     */
    init {
        myLogger.init("TermJoinListFragment")
    }
}
