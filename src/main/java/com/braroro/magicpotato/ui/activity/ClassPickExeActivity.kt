/*
 * Shows a paged list of exercise books, expands a chosen book into its trainings, and gathers the
 * trainings the user selects to hand back to the calling screen. Adapter rows talk to the activity
 * through RxBus events: an expand event triggers a details request, and select or unselect events
 * edit the shared selection list and the confirm button. Two presenters do the network work and
 * report back through the view callbacks below. The selection is returned with setResult either on
 * confirm or after merging the trainings picked in the search screen.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookBeanSimp
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBeanSimp
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetailsSimp
import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp
import com.braroro.magicpotato.mvp.model.rx_bus_events.ExpandExe
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkSelectedExe
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkUnSelectedExe
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBookDetailsPresenterSimp
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBooksPresenterSimp
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBooksViewSimp
import com.braroro.magicpotato.mvp.view.exercise.ExerciseDetailsViewSimp
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExpandExeLevel
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_class_pick_exe.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassPickExeActivity : BaseActivity(), ExerciseBooksViewSimp, ExerciseDetailsViewSimp {

    /**
     * Only one pending position is kept, so a later ExpandExe overwrites it before
     * getExerciseDetailsSuccessful reads it.
     */
    private var mPositionWaitExpand: Int = 0
    /**
     * Mirrors the size changes of mTrainList and drives the confirm button label and enabled
     * state.
     */
    private var mSelectedNum = 0
    //ExerciseBooksPresenterSimp Rx管理者
    private val mExerciseBooksPresenterSimp by lazy { ExerciseBooksPresenterSimp(CompositeDisposable(), this) }
    //ExerciseBookDetailsPresenterSimp Rx管理者
    private val mExerciseBookDetailsPresenterSimp by lazy { ExerciseBookDetailsPresenterSimp(CompositeDisposable(), this) }
    //首先加载的数据
    private val mExerciseBookBeanSimpList = mutableListOf<ExerciseBookBeanSimp>()
    //展开项目的Adapter
    private val mAdapterExpandExeLevel by lazy { AdapterExpandExeLevel(mExerciseBookBeanSimpList) }

    companion object {
        /**
         * Used both to launch ClassExeSearchActivity and to recognise its reply in
         * onActivityResult.
         */
        val REQUEST_CODE = 2
    }

    /**
     * Trainings chosen so far, sent back as the result extra under ClassAssignWorkActivity.DATA.
     */
    private val mTrainList: ArrayList<TrainBeanSimp> = ArrayList()

    private fun subscribeExpand(): Disposable
            = RxBus.toFlowable(ExpandExe::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                mPositionWaitExpand = msg.pos
                // The dialog stays up until the details callback, success or error, dismisses it.
                showProgressDialog()
                // The reply lands in getExerciseDetailsSuccessful, which fills the book at
                // mPositionWaitExpand.
                mExerciseBookDetailsPresenterSimp.getExerciseDetails(mLoginStatus.token, msg.id)
            }

    private fun subscribeWorkSelected(): Disposable
            = RxBus.toFlowable(WorkSelectedExe::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                mTrainList.add(msg.train)
                mSelectedNum += 1
                // For example, the third selection sets the label to show 3 in parentheses and
                // enables the button.
                btnConfirm.text = "确定($mSelectedNum)"
                if (mSelectedNum > 0) btnConfirm.isEnabled = true
            }

    private fun subscribeWorkUnSelected(): Disposable
            = RxBus.toFlowable(WorkUnSelectedExe::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                mTrainList.remove(msg.train)
                mSelectedNum -= 1
                btnConfirm.text = "确定($mSelectedNum)"
                // Returning to zero disables confirm again, so an empty selection cannot be
                // confirmed.
                if (mSelectedNum == 0) btnConfirm.isEnabled = false
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_pick_exe)
        // The three bus subscriptions go into the base activity's composite before the first load,
        // so adapter events are handled as soon as rows appear.
        mCompositeDisposable.add(subscribeExpand())
        mCompositeDisposable.add(subscribeWorkSelected())
        mCompositeDisposable.add(subscribeWorkUnSelected())
        init()
        showProgressDialog()
        // First page starts at offset 0; later pages use the current list size as offset.
        mExerciseBooksPresenterSimp.getExerciseList(mLoginStatus.token, null, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each presenter owns its own CompositeDisposable, so both must be released here.
        mExerciseBooksPresenterSimp.unSubscribe()
        mExerciseBookDetailsPresenterSimp.unSubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Search results are appended to the current selection, and the merged list is
            // returned at once, closing this screen too.
            mTrainList.addAll(data!!.getParcelableArrayListExtra(ClassAssignWorkActivity.DATA))
            val intent = Intent()
            intent.putExtra(ClassAssignWorkActivity.DATA, mTrainList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        btnSearch.onClick { startActivityForResult<ClassExeSearchActivity>(REQUEST_CODE) }
        recyclerView.layoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterExpandExeLevel.setOnLoadMoreListener(
                {
                    // Pages hold 10 books, so more is requested only when the list is non-empty
                    // and a multiple of 10: with 20 books the next call uses offset 20, while 23
                    // means the last page was short and paging ends.
                    if (!(mExerciseBookBeanSimpList.size == 0 || mExerciseBookBeanSimpList.size % 10 != 0)) {
                        mExerciseBooksPresenterSimp.getMoreExerciseList(mLoginStatus.token, null, mExerciseBookBeanSimpList.size)
                    } else {
                        mAdapterExpandExeLevel.loadMoreEnd()
                    }
                },
                recyclerView
        )
        mAdapterExpandExeLevel.setLoadMoreView(CustomLoadMoreView())
        recyclerView.adapter = mAdapterExpandExeLevel
        // Same result path as onActivityResult, but with only the trainings selected on this
        // screen.
        btnConfirm.onClick {
            val intent = Intent()
            intent.putExtra(ClassAssignWorkActivity.DATA, mTrainList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getExerciseBooksSuccessful(response: ExerciseBookListBeanSimp) {
        // The adapter wraps this same list instance, so clearing and refilling it plus
        // notifyDataSetChanged refreshes the view.
        mExerciseBookBeanSimpList.clear()
        mExerciseBookBeanSimpList.addAll(response.content)
        mAdapterExpandExeLevel.notifyDataSetChanged()
        dismissProgressDialog()
    }

    override fun showNetworkErrorExerciseBooks(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, ::showNetworkErrorExerciseBooks.name)
        dismissProgressDialog()
    }

    override fun getMoreExerciseBooksSuccessful(response: ExerciseBookListBeanSimp) {
        // An empty page marks the end of paging; otherwise new books are appended and the adapter
        // can ask again.
        if (response.content.isNotEmpty()) {
            mAdapterExpandExeLevel.addData(response.content)
            mAdapterExpandExeLevel.loadMoreComplete()
        } else mAdapterExpandExeLevel.loadMoreEnd()
    }

    override fun showNetworkErrorMoreExerciseBooks(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, ::showNetworkErrorMoreExerciseBooks.name)
        // Marks this load-more attempt as failed in the adapter.
        mAdapterExpandExeLevel.loadMoreFail()
    }

    override fun getExerciseDetailsSuccessful(response: ExerciseDetailsSimp) {
        // Flags the book as loaded, copies its title into every training so a selected training
        // carries its book title, then expands the row in place.
        mExerciseBookBeanSimpList[mPositionWaitExpand].subItemDone = true
        val trainings = response.content.trainings
        val bookTitle = mExerciseBookBeanSimpList[mPositionWaitExpand].title
        trainings.forEach { it.exerciseTitle = bookTitle }
        mExerciseBookBeanSimpList[mPositionWaitExpand].subItems = trainings
        mAdapterExpandExeLevel.expand(mPositionWaitExpand)
        dismissProgressDialog()
    }

    override fun showNetworkErrorExerciseDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, ::showNetworkErrorExerciseDetails.name)
        // On failure the book stays collapsed and subItemDone is left unchanged.
        dismissProgressDialog()
    }
}
