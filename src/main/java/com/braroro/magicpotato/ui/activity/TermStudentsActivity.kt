/*
 * Shows the students of one term in a pull-to-refresh list that loads more pages as it scrolls.
 * onCreate builds the list and asks TermStudentsPresenter for the first page. The presenter
 * answers through the TermStudentsView callbacks below, which fill mStudentList, the list handed
 * to the adapter. A refresh clears and refills that list from position 0, while load-more appends
 * to it. The presenter is unsubscribed in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.term.TermStudentBean
import com.braroro.magicpotato.mvp.model.term.TermStudentBeanList
import com.braroro.magicpotato.mvp.presenter.course.TermStudentsPresenter
import com.braroro.magicpotato.mvp.view.course.TermStudentsView
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterStudent
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_term_students.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class TermStudentsActivity:BaseActivity(),TermStudentsView {
    /**
     * Read on first use; it is null if the starting intent had no TERM_ID extra.
     */
    private val mTermId by lazy {
        intent.getStringExtra(FragmentArgumentKey.TERM_ID)
    }
    /**
     * The load-more check and the divider both read this list's size, so it has to match the rows
     * the adapter shows.
     */
    private val mStudentList: MutableList<TermStudentBean> = ArrayList()
    private val mAdapterStudent by lazy { AdapterStudent(R.layout.layout_item_student, mStudentList) }
    private val mTermStudentsPresenter by lazy { TermStudentsPresenter(CompositeDisposable(), this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_term_students)

        init()
        // The last argument is the start position: 0 asks for the first page, which arrives in
        // getTermStudentsSuccessful.
        mTermStudentsPresenter.getTermStudents(mLoginStatus.token, mTermId, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        mTermStudentsPresenter.unSubscribe()
    }


    private fun init(){

        statusBarLightMode()
        // The spinner stays on until the first response or error switches it off.
        refresh.isRefreshing = true
        recyclerStudents.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterStudent.emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
        mAdapterStudent.setOnItemClickListener { adapter, view, position ->
            debugToast("${mStudentList[position]}")
        }
        // A full page holds 10 items; a partial or empty page means there is nothing more to load
        mAdapterStudent.setOnLoadMoreListener({
            // For example, 20 items gives 20 % 10 == 0, so the next page is requested from
            // position 20. With 23 items or 0 items, loading ends instead.
            if (mStudentList.size == 0 || mStudentList.size % 10 != 0) {
                mAdapterStudent.loadMoreEnd()
            } else {
                mTermStudentsPresenter.getMoreTermStudents(mLoginStatus.token, mTermId, mStudentList.size)
            }
        }, recyclerStudents)
        recyclerStudents.adapter = mAdapterStudent
        recyclerStudents.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {

                // Positions past the last student, such as rows the adapter adds after the data,
                // get no line. With 5 students, positions 0 to 4 get a 0.5 bottom line in
                // main_line colour and position 5 gets none.
                val divider = if (itemPosition >= mStudentList.size) {
                    Y_DividerBuilder().create()
                } else
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                return divider
            }
        })
        refresh.setOnRefreshListener {
            // Resets the load-more state first, so paging works again after a reload even if an
            // earlier page had ended it.
            mAdapterStudent.loadMoreComplete()
            mTermStudentsPresenter.getTermStudents(mLoginStatus.token, mTermId, 0)
        }
        btnBack.onClick {
            onBackPressed()
        }
    }
    override fun getTermStudentsSuccessful(response: TermStudentBeanList) {
        // The list is cleared before it is refilled, so a refresh replaces the rows rather than
        // appending them. Every branch notifies the adapter, so an empty or null content still
        // redraws the list and shows the empty view.
        mStudentList.clear()
        response.content?.let {
            if (it.isNotEmpty()) {
                mStudentList.addAll(it)
                mAdapterStudent.notifyDataSetChanged()
            } else {
                mAdapterStudent.notifyDataSetChanged()
            }

        } ?: run {
            mAdapterStudent.notifyDataSetChanged()
        }
        // Switches off the spinner that init or a pull turned on.
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorTermStudents(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTermStudents")
        // The spinner is cleared on failure too, so it does not keep turning after an error.
        refresh.isRefreshing = false

    }

    override fun getMoreTermStudentsSuccessful(response: TermStudentBeanList) {
        response.content?.let {
            if (it.isNotEmpty()) {

                // Appends the page through the adapter; the next load-more check then uses the new
                // size to pick the start position.
                mAdapterStudent.addData(it)
                mAdapterStudent.loadMoreComplete()
            } else {
                // An empty or null page closes load-more, because there is nothing more to fetch.
                mAdapterStudent.loadMoreEnd()
            }
        } ?: run {
            mAdapterStudent.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreTermStudents(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreTermStudents")
        // Load-more is marked as failed rather than ended, so paging stays open for another try.
        mAdapterStudent.loadMoreFail()

    }

}
