/*
 * Lets a user pick books for class work from an expandable list of book levels and sends the picks
 * back to the screen that opened it. Levels load in onCreate through a presenter. An Expand event
 * from RxBus then fetches one level's books, stores them in that level and expands the row.
 * Selection events add or remove books in a shared list, and a counter drives the confirm button's
 * label and enabled state. Confirm returns the list as an OK result. An OK result from the search
 * screen appends its picks and returns the combined list the same way.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.books.BookBeanListSimp
import com.braroro.magicpotato.mvp.model.books.BookBeanSimp
import com.braroro.magicpotato.mvp.model.books.BookLevelBean
import com.braroro.magicpotato.mvp.model.books.BookLevelList
import com.braroro.magicpotato.mvp.model.rx_bus_events.Expand
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkSelected
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkUnSelected
import com.braroro.magicpotato.mvp.presenter.book.BookLevelsPresenter
import com.braroro.magicpotato.mvp.presenter.book.BookListPresenterSimp
import com.braroro.magicpotato.mvp.view.book.BookLevelsView
import com.braroro.magicpotato.mvp.view.book.BookListViewSimp
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExpandBookLevel
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_class_pick_book.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ClassPickBookActivity : BaseActivity(), BookLevelsView, BookListViewSimp {

    /**
     * Index of the level whose books were last requested; getBookListSuccessful fills and expands
     * this position.
     */
    private var mPositionWaitExpand = 0
    /**
     * Changed only by the two selection subscribers alongside mBookList; they enable confirm when
     * it goes above zero and disable it when it reaches zero.
     */
    private var mSelectedNum = 0

    companion object {
        /**
         * Readable from outside but settable only inside the class; onActivityResult matches the
         * search screen's result against it.
         */
        var REQUEST_CODE = 1
            private set
    }

    /**
     * [Expand]
     * 即将显示子项时的回调
     */
    private fun subscribeExpand() = RxBus.toFlowable(Expand::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { msg ->
        mPositionWaitExpand = msg.pos
        // The dialog stays up until getBookListSuccessful or showNetworkErrorBookList closes it.
        showProgressDialog()
        mBookListPresenter.getBookList(mLoginStatus.token,
                msg.levelId,
                null,
                0,
                200)
    }

    /**
     * [WorkSelected]
     * 点中时添加
     */
    private fun subscribeWorkSelected() = RxBus.toFlowable(WorkSelected::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { msg ->
        mBookList += msg.book
        // Example: the first pick makes the count 1, so the label becomes "确定(1)" and the button
        // is enabled.
        mSelectedNum++
        btnConfirm.text = "确定($mSelectedNum)"
        if (mSelectedNum > 0) btnConfirm.isEnabled = true
    }

    /**
     * [WorkUnSelected]
     * 再点取消
     */
    private fun subscribeWorkUnSelected() = RxBus.toFlowable(WorkUnSelected::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { msg ->
        mBookList -= msg.book
        mSelectedNum--
        btnConfirm.text = "确定($mSelectedNum)"
        // Deselecting the last book disables confirm, so the button cannot return an empty
        // selection.
        if (mSelectedNum == 0) btnConfirm.isEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_pick_book)

        // Subscribed before the first load, so adapter events are handled as soon as rows appear.
        mCompositeDisposable.add(subscribeExpand())
        mCompositeDisposable.add(subscribeWorkSelected())
        mCompositeDisposable.add(subscribeWorkUnSelected())
        init()

        showProgressDialog()
        mBookLevelsPresenter.getBookLevels(mLoginStatus.token)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBookLevelsPresenter.unSubscribe()
        mBookListPresenter.unSubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Search results are added after the books already picked here, so the returned list
            // holds both; a RESULT_OK without data would throw at the !!.
            mBookList.addAll(data!!.getParcelableArrayListExtra<BookBeanSimp>(ClassAssignWorkActivity.DATA))
            val intent = Intent()
            intent.putExtra(ClassAssignWorkActivity.DATA, mBookList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick {
            onBackPressed()
        }
        btnSearch.onClick {
            // The picks come back through onActivityResult under REQUEST_CODE.
            startActivityForResult<ClassBookSearchActivity>(REQUEST_CODE)
        }
        recyclerView.layoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter is created lazily here and holds mBookLevelList itself.
        recyclerView.adapter = mAdapterExpandBookLevel

        btnConfirm.onClick {
            val intent = Intent()
            intent.putExtra(ClassAssignWorkActivity.DATA, mBookList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * [BookLevelsView]
     *
     */
    private val mBookLevelsPresenter by lazy { BookLevelsPresenter(this) }
    override fun getBookLevelsSuccessful(response: BookLevelList) {
        mBookLevelList.clear()
        // Replaces all levels, because the adapter reads this same list instance.
        mBookLevelList.addAll(response.content)
        mAdapterExpandBookLevel.notifyDataSetChanged()
        dismissProgressDialog()
    }

    override fun showNetworkErrorBookLevels(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookLevels")
        dismissProgressDialog()
    }

    /**
     * [BookListViewSimp]
     *
     */
    private val mBookListPresenter by lazy { BookListPresenterSimp(CompositeDisposable(), this) }
    override fun getBookListSuccessful(response: BookBeanListSimp) {
        // Marks the level's books as loaded before the adapter expands it.
        mBookLevelList[mPositionWaitExpand].subItemDone = true
        mBookLevelList[mPositionWaitExpand].subItems = response.content
        // The dialog closes 4 ms per book after expand starts; for example, 50 books keep it up
        // for 200 ms.
        var time = response.content.size * 4
        mAdapterExpandBookLevel.expand(mPositionWaitExpand)
        root.postDelayed({
            dismissProgressDialog()
        }, time.toLong())
    }

    override fun showNetworkErrorBookList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookList")
        // On failure only the dialog closes; the level keeps no sub-items and is not expanded.
        dismissProgressDialog()
    }

    /**
     * [BookLevelsView]
     * custom data && adapter
     */
    private val mBookLevelList = mutableListOf<BookLevelBean>()
    private val mAdapterExpandBookLevel by lazy { AdapterExpandBookLevel(mBookLevelList) }
    /**
     * Kept as an ArrayList of parcelable beans, so it can be put straight into the result Intent.
     */
    private val mBookList = ArrayList<BookBeanSimp>()
}
