/*
 * Shows the members of the class held in App.mClassBean and, when the logged-in user's id equals
 * that class's mid, lets the user tick members and delete them. init wires the views, and onCreate
 * asks ClassMemManagerPresenter for the list. Results come back through the ClassMemManagerView
 * callbacks, which refill mMemeberList for the adapter. Row taps return through onItemClick, which
 * keeps mSelectedNum in step with the ticked rows. The confirm button sends the adapter's selected
 * ids to the presenter, and an RxBus RemoveClass event for this class closes the screen.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.showSoftKeyboard
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.rx_bus_events.RemoveClass
import com.braroro.magicpotato.mvp.presenter.classes.ClassMemManagerPresenter
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassMemManagerView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.ClassMemListAdapter
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_class_memeber_list.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ClassMemeberListActivity : BaseActivity(), ClassMemManagerView, ClassMemListAdapter.OnItemClickLitener {
    companion object {
        val REQUEST_CODE = 1
    }

    private val mMemeberPresenter by lazy { ClassMemManagerPresenter(this) }
    /**
     * The adapter is built from this same list instance, so results are cleared and added into it
     * in place, followed by notifyDataSetChanged.
     */
    private val mMemeberList = mutableListOf<GroupMemberBean>()
    private val mAdapterMember by lazy { ClassMemListAdapter(mMemeberList) }
    private var isOwner = false
    /**
     * Counts ticked rows; it drives the confirm label and is subtracted from the stored member
     * count after a deletion.
     */
    private var mSelectedNum = 0

    /**
     * Events are delivered on the main thread, and only a RemoveClass whose classId equals the
     * current class id finishes the activity; onCreate adds the returned Disposable to
     * mCompositeDisposable.
     */
    private fun subscribeMessage(): Disposable {
        return RxBus.toFlowable(RemoveClass::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg ->
                    if (msg.classId == App.mClassBean!!.id) {
                        finish()
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_memeber_list)
        init()
        mCompositeDisposable.add(subscribeMessage())
        showProgressDialog()
        tvMemNum.text = "全部成员（${App.mClassBean!!.num}）"
        if (App.mClassBean!!.mid == mLoginStatus.userInfo!!.id) {
            tvTitle.text = "管理班级成员"
        } else {
            tvTitle.text = "班级成员"
        }
        // A null keyword requests the unfiltered list; the progress dialog shown above stays up
        // until getMembersSuccessful or showNetworkErrorGetMembers dismisses it.
        mMemeberPresenter.getMembers(App.mClassBean!!.id, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMemeberPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        llSearch.onClick {
            llSearch.visibility = View.GONE
            editSearch.visibility = View.VISIBLE
            editSearch.requestFocus()
            showSoftKeyboard(editSearch)
        }
        // Any editor action searches; a blank or whitespace-only query brings the search bar back
        // but is still sent as typed, not as null.
        editSearch.setOnEditorActionListener { _, _, _ ->
            showProgressDialog()
            if (editSearch.text.toString().isBlank()) {
                llSearch.visibility = View.VISIBLE
                editSearch.visibility = View.GONE
            }
            mMemeberPresenter.getMembers(App.mClassBean!!.id, editSearch.text.toString())
            true
        }
        if (App.mClassBean!!.mid == mLoginStatus.userInfo!!.id) {
            isOwner = true
        }

        if (isOwner) {
            //如果是群主的话显示删除按钮
            tvMemFinish.text = "删除"
            tvMemFinish.visibility = View.VISIBLE
            tvMemFinish.onClick {
                // The selected state doubles as the edit-mode flag; entering edit mode resets
                // mSelectedNum to 0 so the count starts fresh.
                tvMemFinish.isSelected = !tvMemFinish.isSelected
                if (tvMemFinish.isSelected) {
                    tvMemFinish.text = "完成"
                    mAdapterMember.setIsEdit(true)
                    mSelectedNum = 0
                    btnConfirm.visibility = View.VISIBLE
                } else {
                    tvMemFinish.text = "删除"
                    mAdapterMember.setIsEdit(false)
                    btnConfirm.visibility = View.GONE
                }
            }
        } else {
            tvMemFinish.visibility = View.GONE
        }
        recyclerView.layoutManager = MyLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapterMember.setOnItemClickLitener(this)
        recyclerView.adapter = mAdapterMember

        btnConfirm.onClick {
            showProgressDialog()
            // Joins the selected ids with commas, e.g. ids 3, 7, 9 give "3,7,9"; no selection
            // gives an empty string.
            var mids = ""
            for (i in 0 until mAdapterMember.getSelectIds().size) {
                mids += mAdapterMember.getSelectIds()[i]
                if (i != mAdapterMember.getSelectIds().size - 1) {
                    mids += ","
                }
            }
            mMemeberPresenter.deleteMembers(mLoginStatus.token, App.mClassBean!!.id, mids)
        }
    }


    override fun getMembersSuccessful(response: List<GroupMemberBean>) {
        dismissProgressDialog()
        mMemeberList.clear()
        mMemeberList.addAll(response)
        mAdapterMember.notifyDataSetChanged()
    }


    override fun showNetworkErrorGetMembers(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorGetMembers")
        dismissProgressDialog()
    }

    override fun delMemberSuccessful() {
        toast("删除成员成功")
        // The count is lowered locally rather than read back, e.g. num 30 with 2 ticked becomes
        // 28.
        App.mClassBean!!.num = App.mClassBean!!.num - mSelectedNum
        tvMemFinish.isSelected = false
        tvMemFinish.text = "删除"
        mAdapterMember.setIsEdit(false)
        btnConfirm.visibility = View.GONE
        tvMemNum.text = "全部成员（${App.mClassBean!!.num}）"
        // Refetches the full list; this is also what dismisses the progress dialog opened by the
        // confirm button, via getMembersSuccessful.
        mMemeberPresenter.getMembers(App.mClassBean!!.id, null)
    }

    override fun showNetworkErrorDelMember(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorDelMember")
        dismissProgressDialog()
    }


    /**
     * isSelected is the row's new state, so ticking two rows and unticking one leaves "确认删除(1)"
     * enabled, and dropping back to 0 disables the button.
     */
    override fun onItemClick(data: GroupMemberBean, position: Int, isSelected: Boolean) {
        if (isSelected) {
            mSelectedNum++
            btnConfirm.text = "确认删除(${mSelectedNum})"
            if (mSelectedNum > 0) {
                btnConfirm.isEnabled = true
            }
        } else {
            mSelectedNum--
            btnConfirm.text = "确认删除(${mSelectedNum})"
            if (mSelectedNum == 0) {
                btnConfirm.isEnabled = false
            }
        }
    }

    override fun onItemDetailClick(data: GroupMemberBean, position: Int) {
        // Opens the member's page, passing the member's mid under the "USER_ID" extra.
        startActivity<UserBookWorkActivity>("USER_ID" to data.mid)
    }
}
