/*
 * Shows the classes the user has joined, each with its group chat's unread count and last message,
 * and a paged list of recommended classes. Every onResume asks both presenters again. Each answer
 * replaces its list, so counts and membership follow changes made on other screens. For each
 * joined class, the IM group conversation whose id is the class id gives the unread count at once
 * and the last message in a callback. Each callback sorts the joined list again with
 * ConversatioComparator. The recommended list loads more by offset, using the current list size.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.ConversatioComparator
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreViewEmpty
import com.braroro.magicpotato.extension.tencentim.MessageFactory
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassJoinedPresenter
import com.braroro.magicpotato.mvp.presenter.classes.ClassRecPresenter
import com.braroro.magicpotato.mvp.record.Conversation
import com.braroro.magicpotato.mvp.view.classes.ClassJoinedView
import com.braroro.magicpotato.mvp.view.classes.ClassRecView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.ClassApplyActivity
import com.braroro.magicpotato.ui.activity.ClassBillBClassActivity
import com.braroro.magicpotato.ui.activity.ClassCreateActivity
import com.braroro.magicpotato.ui.activity.ClassDetailsActivity
import com.braroro.magicpotato.ui.activity.ClassSearchActivity
import com.braroro.magicpotato.ui.adapter.AdapterClassJoined
import com.braroro.magicpotato.ui.adapter.AdapterClassRec
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMValueCallBack

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

/**
 * fragment 班级：我加入的班级（群聊最后一条消息、未读数、今日作业）和推荐班级
 */
class ClassFragment : BaseFragment(), ClassJoinedView, ClassRecView {

    /**
     * Both presenters are created lazily on first use in onResume and unsubscribed in onDestroy.
     */
    private val mClassJoinedPresenter by lazy { ClassJoinedPresenter(this) }
    private val mClassRecPresenter by lazy { ClassRecPresenter(this) }
    private val mJoinedList = mutableListOf<ClassBean>()
    private val mRecList = mutableListOf<ClassBean>()
    /**
     * The adapters are given these list objects, so the changes to mJoinedList and mRecList show
     * after notifyDataSetChanged.
     */
    private val mAdapterClassJoined by lazy { AdapterClassJoined(mJoinedList) }
    private val mAdapterClassRec by lazy { AdapterClassRec(mRecList) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_class, container, false)
        view.find<View>(R.id.btnSearch).onClick { startActivity<ClassSearchActivity>() }
        view.find<View>(R.id.btnBillB).onClick { startActivity<ClassBillBClassActivity>() }
        view.find<View>(R.id.btnCreate).onClick { startActivity<ClassCreateActivity>() }

        val rvJoined = view.find<RecyclerView>(R.id.rvJoined)
        rvJoined.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The position indexes mJoinedList in its current sorted order, and the screen gets both
        // the id and the whole bean.
        mAdapterClassJoined.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            startActivity<ClassDetailsActivity>("CLASS_ID" to mJoinedList[position].id, ClassDetailsActivity.CLASS_BEAN to mJoinedList[position])
        }
        rvJoined.adapter = mAdapterClassJoined

        val rvRec = view.find<RecyclerView>(R.id.rvRec)
        rvRec.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapterClassRec.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            startActivity<ClassApplyActivity>(ClassApplyActivity.CLASS_BEAN to mRecList[position])
        }
        // More is asked for only when the size is a nonzero multiple of 10, which means the pages
        // so far were full. For example, 20 items fetch from offset 20, while 17 items mean the
        // last page was short, so loading ends.
        mAdapterClassRec.setOnLoadMoreListener({
            if (mRecList.size != 0 && mRecList.size % 10 == 0)
                mClassRecPresenter.getMoreClassRec(mLoginStatus.token, mRecList.size)
            else
                mAdapterClassRec.loadMoreEnd()
        }, rvRec)
        // Replaces the adapter's default load-more footer.
        mAdapterClassRec.setLoadMoreView(CustomLoadMoreViewEmpty())
        rvRec.adapter = mAdapterClassRec
        return view
    }

    /** 每次回到这里（创建、加入、退出班级之后）都重新获取 */
    override fun onResume() {
        super.onResume()
        mClassJoinedPresenter.getClassJoined(mLoginStatus.token)
        // Offset 0 restarts paging; getClassRecSuccessful then replaces the whole list.
        mClassRecPresenter.getClassRec(mLoginStatus.token, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        mClassJoinedPresenter.unSubscribe()
        mClassRecPresenter.unSubscribe()
    }

    override fun getClassJoinedSuccessful(response: ClassListBean) {
        // The list is replaced rather than appended to, so a class the user has left disappears.
        mJoinedList.clear()
        mJoinedList.addAll(response.content)
        // 班级群聊（群号 = 班级id）的未读数和最后一条消息
        for (classBean in mJoinedList) {
            val conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, classBean.id)
            // The unread count is read at once, before the last-message call, so a class whose
            // message fetch fails still shows its count.
            classBean.unreadNum = conversation.unreadMessageNum.toInt()
            conversation.getMessage(1, null, object : TIMValueCallBack<List<TIMMessage>> {
                override fun onSuccess(messages: List<TIMMessage>) {
                    // A separate Conversation wrapper is used only to work out the summary text
                    // and time of the fetched message.
                    val local = Conversation(conversation)
                    if (messages.isNotEmpty()) local.setLastMessage(MessageFactory.getMessage(messages[0]))
                    classBean.lastMessage = local.lastMessageSummary
                    classBean.lastMessageTime = local.lastMessageTime
                    // The callbacks arrive in any order, so each one sorts again by the new
                    // message time and redraws.
                    mJoinedList.sortWith(ConversatioComparator())
                    mAdapterClassJoined.notifyDataSetChanged()
                }

                // On error, lastMessage and lastMessageTime keep whatever the server response gave
                // them.
                override fun onError(code: Int, desc: String) {
                }
            })
        }
        // The first sort and redraw happen before any callback, using the times the beans came
        // with.
        mJoinedList.sortWith(ConversatioComparator())
        mAdapterClassJoined.notifyDataSetChanged()
    }

    override fun showNetworkErrorClassJoined(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassJoined")
    }

    override fun getClassRecSuccessful(response: ClassListBean) {
        mRecList.clear()
        mRecList.addAll(response.content)
        mAdapterClassRec.notifyDataSetChanged()
        // Resets the load-more state after a full reload.
        mAdapterClassRec.loadMoreComplete()
    }

    override fun showNetworkErrorClassRec(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassRec")
    }

    override fun getMoreClassRecSuccessful(response: ClassListBean) {
        // A non-empty page is appended and loading is re-armed; an empty page stops further
        // loading.
        if (response.content.isNotEmpty()) {
            mAdapterClassRec.addData(response.content)
            mAdapterClassRec.loadMoreComplete()
        } else
            mAdapterClassRec.loadMoreEnd()
    }

    override fun showNetworkErrorMoreClassRec(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreClassRec")
        // Marks this load as failed so the adapter leaves its loading state.
        mAdapterClassRec.loadMoreFail()
    }
}
