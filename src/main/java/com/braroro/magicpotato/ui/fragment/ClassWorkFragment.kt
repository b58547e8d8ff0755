/*
 * Shows one class's homework in a paged, pull-to-refresh list and sends taps to other screens. The
 * first page of 10 is fetched when the fragment first becomes visible, and again on
 * pull-to-refresh, after work is assigned, and on return from the reading or training screens.
 * Each of those reloads replaces mWorkBeanList, which the adapter also wraps. Item taps arrive as
 * RxBus events subscribed in onCreate. A right-hand tap on a type 2 item stores its event in
 * mWorkItemRight before requesting exercise details, and the asynchronous success callback reads
 * that stored event to know which item to open.
 */
package com.braroro.magicpotato.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewEmpty
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetails
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkItem
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkItemRight
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkListBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBookDetailsByTrainPresenter
import com.braroro.magicpotato.mvp.presenter.work.WorkListPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseDetailsByTrainView
import com.braroro.magicpotato.mvp.view.work.WorkListView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.BookPageRecordActivity
import com.braroro.magicpotato.ui.activity.ClassAssignWorkActivity
import com.braroro.magicpotato.ui.activity.ClassWorkCheckActivity
import com.braroro.magicpotato.ui.activity.ClassWorkDoneStaActivity
import com.braroro.magicpotato.ui.activity.ClassWorkDoneUserActivity
import com.braroro.magicpotato.ui.activity.ClassWorkHistoryActivity
import com.braroro.magicpotato.ui.activity.ExeBuyActivity
import com.braroro.magicpotato.ui.activity.ExerciseDetailsActivity
import com.braroro.magicpotato.ui.activity.TrainActivity
import com.braroro.magicpotato.ui.activity.UserBookWorkActivity
import com.braroro.magicpotato.ui.adapter.AdapterClassWork
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class ClassWorkFragment : BaseFragment(), WorkListView, ExerciseDetailsByTrainView {
    /**
     * Arguments are read on first access, so they must be set before use, as newInstance does;
     * later uses apply !! and throw if a key or the bundle is missing.
     */
    private val mClassId by lazy { arguments?.getString("CLASS_ID") }
    private val mClassMemberNum by lazy { arguments?.getString("CLASS_MEMBER_NUM")}
    private val mIsClassOwner by lazy { arguments?.getBoolean("IS_CLASS_OWNER") }
    private val mExerciseBookDetailsByTrainPresenter by lazy { ExerciseBookDetailsByTrainPresenter(CompositeDisposable(), this) }
    private val mWorkListPresenter by lazy { WorkListPresenter(this) }
    /**
     * The same list instance is given to the adapter, so clearing and refilling it here followed
     * by notifyDataSetChanged updates what the RecyclerView shows.
     */
    private val mWorkBeanList = mutableListOf<WorkBean>()
    /**
     * Created on first access in onCreateView; mIsClassOwner!! means the owner flag must already
     * be in the arguments at that point.
     */
    private val mAdapterClassWork by lazy { AdapterClassWork(mWorkBeanList, mIsClassOwner!!) }
    /**
     * Makes sure the visibility-triggered load in setUserVisibleHint happens only once.
     */
    private var firstInit = true
    private var refresh: SwipeRefreshLayout? = null

    /**
     * The event's pos selects the homework and itemPos selects the entry inside its items; an
     * index outside either list throws inside the subscriber.
     */
    private fun subscribeWorkItemClick() = RxBus.toFlowable(WorkItem::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { msg ->
        startActivity<ClassWorkDoneStaActivity>(
                "CLASS_WORK" to mWorkBeanList[msg.pos],
                "CLASS_ID" to mClassId!!,
                "WORK_ITEM_TYPE" to mWorkBeanList[msg.pos].items[msg.itemPos],
                "IS_CLASS_OWNER" to mIsClassOwner!!
        )
    }

    /**
     * Kept so getExerciseDetailsSuccessful, which only receives the response, can find the item
     * that was tapped.
     */
    private var mWorkItemRight: WorkItemRight? = null

    private fun subscribeWorkItemRightClick() = RxBus.toFlowable(WorkItemRight::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { msg ->
        mWorkItemRight = msg
        val workItem = mWorkBeanList[msg.pos].items[msg.itemPos]
        // Type 1 opens page recording for a book, and type 2 first checks exercise access over the
        // network; any other type does nothing.
        when (workItem.type) {
            1 -> startActivityForResult<BookPageRecordActivity>(BookPageRecordActivity.REQUEST_CODE,
                    BookPageRecordActivity.BOOK_TITLE to workItem.title,
                    BookPageRecordActivity.BOOK_IMAGE to workItem.img,
                    BookPageRecordActivity.BOOK_ID to workItem.entityId,
                    BookPageRecordActivity.HOMEWORK_ID to mWorkBeanList[msg.pos].id,
                    BookPageRecordActivity.HOMEWORK_ITEM_ID to workItem.id
            )
            2 -> {
                showProgressDialog()
                // The progress dialog is dismissed by whichever callback answers, success or
                // network error.
                mExerciseBookDetailsByTrainPresenter.getExerciseDetails(mLoginStatus.token, workItem.entityId)
            }
        }
    }

    override fun getExerciseDetailsSuccessful(response: ExerciseDetails) {
        // If the user has access, training opens with EXERCISE_ID fixed to "0" and the item's
        // entityId as the train id; otherwise the purchase screen opens with the exercise id from
        // the response.
        if (response.content.accessable) {
            val workItem = mWorkBeanList[mWorkItemRight!!.pos].items[mWorkItemRight!!.itemPos]
            startActivityForResult<TrainActivity>(TrainActivity.REQUEST_CODE,
                    TrainActivity.EXERCISE_ID to "0",
                    TrainActivity.TRAIN_ID to workItem.entityId,
                    TrainActivity.HOMEWORK_ID to mWorkBeanList[mWorkItemRight!!.pos].id,
                    TrainActivity.HOMEWORK_ITEM_ID to workItem.id
            )
        }
        else startActivity<ExeBuyActivity>(
                ExerciseDetailsActivity.EXERCISE_ID to response.content.id
        )
        dismissProgressDialog()
    }

    override fun showNetworkErrorExerciseDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseDetails")
        dismissProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both subscriptions go into the base fragment's mCompositeDisposable and start in
        // onCreate, so tap events are handled before the view exists.
        mCompositeDisposable.add(subscribeWorkItemRightClick())
        mCompositeDisposable.add(subscribeWorkItemClick())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_class_work, container, false)
        refresh = view.findViewById(R.id.refresh)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = MyLinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            // Pages hold 10 items; a list that is not a full multiple of 10 has no further page
            mAdapterClassWork.setOnLoadMoreListener({
                // The offset is the current list size. With 20 items, page offset 20 and count 10
                // is requested; with 15 items, 15 % 10 = 5, so loading ends; an empty list also
                // ends.
                if (mWorkBeanList.isEmpty() || mWorkBeanList.size % 10 != 0) mAdapterClassWork.loadMoreEnd()
                else mWorkListPresenter.getMoreWorkList(mLoginStatus.token, mClassId!!, true, mWorkBeanList.size, 10)
            }, this)
            mAdapterClassWork.setLoadMoreView(CustomLoadMoreViewEmpty())
            mAdapterClassWork.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    // Class owners go to the checking screen, and everyone else goes to the
                    // per-user completion screen; both receive the same homework and member count.
                    R.id.btnLeft -> {
                        if (mIsClassOwner!!) startActivity<ClassWorkCheckActivity>(
                                "CLASS_WORK" to mWorkBeanList[position],
                                "CLASS_MEMBER_NUM" to mClassMemberNum!!
                        )
                        else startActivity<ClassWorkDoneUserActivity>(
                                "CLASS_WORK" to mWorkBeanList[position],
                                "CLASS_MEMBER_NUM" to mClassMemberNum!!
                        )
                    }
                    R.id.btnMoreText -> showMoreTextDialog(position)
                    R.id.imgTeacher -> startActivity<UserBookWorkActivity>(
                            "USER_ID" to mWorkBeanList[position].mid
                    )
                }
            }
            adapter = mAdapterClassWork
        }

        view.findViewById<View>(R.id.btnAssignWork).apply {
            // Only the class owner gets the assign-work action; for everyone else the button is
            // hidden.
            if (mIsClassOwner!!) onClick {
                startActivityForResult<ClassAssignWorkActivity>(ClassAssignWorkActivity.REQUEST_CODE, "CLASS_ID" to mClassId!!)
            }
            else visibility = View.GONE
        }
        refresh?.apply {
            setOnRefreshListener {
                // Load-more state is reset before page one is refetched, so paging can resume
                // after a refresh even if it had ended or failed.
                mAdapterClassWork.loadMoreComplete()
                mWorkListPresenter.getWorkList(mLoginStatus.token, mClassId!!, true, 0, 10)
            }
            // The spinner shows from creation until getWorkListSuccessful or
            // showNetworkErrorWorkList clears it.
            isRefreshing = true
        }

        view.findViewById<View>(R.id.btnHistory).apply {
            onClick { startActivity<ClassWorkHistoryActivity>("CLASS_ID" to mClassId!!, "CLASS_MEMBER_NUM" to mClassMemberNum!!, "IS_CLASS_OWNER" to mIsClassOwner!!) }
        }
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        mWorkListPresenter.unSubscribe()
        mExerciseBookDetailsByTrainPresenter.unSubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Assigning work triggers a reload only when it returns RESULT_OK, whereas the book
            // and training screens reload regardless of their result code.
            requestCode == ClassAssignWorkActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                refresh?.isRefreshing = true
                mAdapterClassWork.loadMoreComplete()
                mWorkListPresenter.getWorkList(mLoginStatus.token, mClassId!!, true, 0, 10)
            }
            requestCode == BookPageRecordActivity.REQUEST_CODE || requestCode == TrainActivity.REQUEST_CODE -> {
                refresh?.isRefreshing = true
                mAdapterClassWork.loadMoreComplete()
                mWorkListPresenter.getWorkList(mLoginStatus.token, mClassId!!, true, 0, 10)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * This can run before onCreateView, so the callbacks handle a missing view and a null refresh
     * through safe calls.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && firstInit) {
            mWorkListPresenter.getWorkList(mLoginStatus.token, mClassId!!, true, 0, 10)
            firstInit = false
        }
    }

    override fun getWorkListSuccessful(response: WorkListBean) {
        mWorkBeanList.clear()
        mWorkBeanList.addAll(response.content)
        mAdapterClassWork.notifyDataSetChanged()
        if (mWorkBeanList.isEmpty()) {
            view?.findViewById<View>(R.id.container_no_message)?.visibility = View.VISIBLE
            // For an empty list, the list height becomes the scroll container's measured height
            // minus the history button's, for example 1200 - 150 = 1050. The !! throws if either
            // view is absent, and both heights read 0 before the first layout pass.
            view?.findViewById<View>(R.id.recyclerView)?.layoutParams?.height = view?.findViewById<View>(R.id.containerScroll)?.measuredHeight!! -
                    view?.findViewById<View>(R.id.btnHistory)?.measuredHeight!!
        }
        else {
            view?.findViewById<View>(R.id.container_no_message)?.visibility = View.GONE
            // Replaces the fixed height set in the empty case.
            view?.findViewById<View>(R.id.recyclerView)?.layoutParams?.height = Int.MIN_VALUE
        }
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkList")
        refresh?.isRefreshing = false
    }

    override fun getMoreWorkListSuccessful(response: WorkListBean) {
        // An empty page marks the end of paging; otherwise the page is appended and the loader is
        // made ready for the next request.
        if (response.content.isEmpty()) mAdapterClassWork.loadMoreEnd()
        else {
            mAdapterClassWork.addData(response.content)
            mAdapterClassWork.loadMoreComplete()
        }
    }

    override fun showNetworkErrorMoreWorkList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreWorkList")
        // Marks the load-more attempt as failed, so the adapter's load-more view shows the failure
        // state.
        mAdapterClassWork.loadMoreFail()
    }
    private fun showMoreTextDialog(position: Int) {
        // The dialog is passed to the view builder so the view's close button can cancel it.
        val dialog = AlertDialog.Builder(activity!!, R.style.Dialog).create()
        dialog.setView(getMoreTextView(dialog, position))
        dialog.show()
    }

    private fun getMoreTextView(dialog: AlertDialog, position: Int): View {
        return layoutInflater.inflate(R.layout.layout_dialog_more_text_text, null).apply {
            findViewById<View>(R.id.btnLeft).onClick { dialog.cancel() }

            // Shows the full introduction of the homework at the tapped position.
            findViewById<TextView>(R.id.textText).text = mWorkBeanList[position].introduction
        }
    }

    companion object {
        /**
         * Writes exactly the three keys that the lazy fields above read back; a key renamed in
         * only one place leaves that field null.
         */
        fun newInstance(classId: String, isClassOwner: Boolean, classMemberNum: String) : ClassWorkFragment {
            return ClassWorkFragment().apply {
                arguments = Bundle().apply {
                    putString("CLASS_ID", classId)
                    putBoolean("IS_CLASS_OWNER", isClassOwner)
                    putString("CLASS_MEMBER_NUM", classMemberNum)
                }
            }
        }
    }
}
