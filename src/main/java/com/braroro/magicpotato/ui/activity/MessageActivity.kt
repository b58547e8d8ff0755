/*
 * Shows the newest notice of each of three kinds, the one-to-one IM conversations and the reply
 * fragment on one screen. refresh runs on every resume. It asks the presenter for the notice
 * summary, which comes back in getSessionSuccessful. It then rebuilds mConversations at once from
 * TIMManager's conversation list. Each conversation's last message arrives later in its own
 * callback, which sorts the list again and redraws it. mConversations is shared by the adapter and
 * the click handler, so a clicked position always indexes the list as it is shown.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.checkMessageCount
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.tencentim.MessageFactory
import com.braroro.magicpotato.mvp.model.message.SystemMsgList
import com.braroro.magicpotato.mvp.presenter.message.SystemMsgListPresenter
import com.braroro.magicpotato.mvp.record.Conversation
import com.braroro.magicpotato.mvp.view.message.SystemMsgListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.fragment.MsgReplyFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMValueCallBack
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_message.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 消息中心: the newest notice of each kind (system notices, review reminders, join requests; each opens
 * its list), the private chats, and the replies to my comments (MsgReplyFragment).
 */
class MessageActivity : BaseActivity(), SystemMsgListView {

    /**
     * Created lazily on first use, which is the first refresh in onResume; onDestroy unsubscribes
     * it.
     */
    private val mMsgListPresenter by lazy { SystemMsgListPresenter(CompositeDisposable(), this) }
    private val mConversations = mutableListOf<Conversation>()
    /**
     * The adapter is given mConversations itself, so the clear, add and sort calls in refresh show
     * up after each notifyDataSetChanged.
     */
    private val mAdapter = object : BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_conversation, mConversations) {
        override fun convert(helper: BaseViewHolder, item: Conversation) {
            helper.setText(R.id.tvName, item.name).setText(R.id.tvLastMsg, item.lastMessageSummary)
                    .setText(R.id.tvUnread, item.unreadNum.toString())
            // The badge is hidden at zero, so a count of 0 never shows.
            helper.getView<View>(R.id.tvUnread).visibility = if (item.unreadNum > 0) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        // The MSG_TYPE values 0, 1 and 2 match the order of entries in getSessionSuccessful:
        // system, review, apply.
        tvSystemMsg.onClick { startActivity<SystemMsgListActivity>("MSG_TYPE" to 0) }
        tvReviewMsg.onClick { startActivity<ReviewMsgListActivity>("MSG_TYPE" to 1) }
        tvApplyMsg.onClick { startActivity<ApplyMsgListActivity>("MSG_TYPE" to 2) }
        recyclerConversation.layoutManager = LinearLayoutManager(this)
        recyclerConversation.adapter = mAdapter
        // The position indexes mConversations directly, which holds because the adapter shows that
        // same list in its current sorted order.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity<ChatActivity>("identify" to mConversations[position].identify, "type" to TIMConversationType.C2C)
        }
        // After the activity is recreated, the fragment manager already holds the reply fragment
        // in containerReply, so it is reused instead of a second one being added; commitNow adds a
        // new one at once.
        val replies = supportFragmentManager.findFragmentById(R.id.containerReply) as? MsgReplyFragment
                ?: MsgReplyFragment().also { supportFragmentManager.beginTransaction().add(R.id.containerReply, it).commitNow() }
        replies.userVisibleHint = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so coming back from a chat or a notice list rereads
        // counts and messages.
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMsgListPresenter.unSubscribe()
    }

    /**
     * Reads again the newest notices, the private chats and the unread counts that light the bells.
     */
    fun refresh() {
        // Asynchronous; the result arrives in getSessionSuccessful, a failure in
        // showNetworkErrorSession.
        mMsgListPresenter.getSession(mLoginStatus.token)
        // Cleared first so repeated resumes do not add the same conversations twice.
        mConversations.clear()
        for (timConversation in TIMManager.getInstance().conversationList) {
            // Only one-to-one chats are listed here; group conversations are skipped
            // (ClassFragment shows the class groups).
            if (timConversation.type != TIMConversationType.C2C) continue
            val conversation = Conversation(timConversation)
            mConversations.add(conversation)
            // Asks for one message; the callback can run after the loop has ended and refresh has
            // returned.
            timConversation.getMessage(1, null, object : TIMValueCallBack<List<TIMMessage>> {
                // On error the conversation stays in the list without a last message.
                override fun onError(code: Int, desc: String?) {
                }

                override fun onSuccess(messages: List<TIMMessage>) {
                    // An empty result passes null, so a conversation with no messages still gets a
                    // last-message call.
                    conversation.setLastMessage(messages.firstOrNull()?.let { MessageFactory.getMessage(it) })
                    // Every callback sorts the whole list by Conversation.compareTo, because the
                    // callbacks come back in any order.
                    mConversations.sortWith(Comparator { a, b -> a.compareTo(b) })
                    mAdapter.notifyDataSetChanged()
                }
            })
        }
        // Shows the rebuilt list right away, before any last message has arrived.
        mAdapter.notifyDataSetChanged()
        // Computed right after the rebuild from each conversation's unreadNum, not from the later
        // message callbacks.
        mLoginStatus.mHasInstantMessage = mConversations.any { it.unreadNum > 0 }
        checkMessageCount()
    }

    override fun getSessionSuccessful(response: SystemMsgList) {
        // the newest message of each type, unread while any of that type is
        val entries = listOf(tvSystemMsg to "系统通知", tvReviewMsg to "点评提醒", tvApplyMsg to "入班申请")
        // Only types 0 to 2 are used, and any other type is ignored. For example, type 1 writes
        // "点评提醒：…" into tvReviewMsg. A kind missing from the response keeps its old text, and a
        // null content list changes nothing.
        response.content?.filter { it.type in entries.indices }?.forEach { bean ->
            val (entry, label) = entries[bean.type]
            // A missing time becomes an empty string instead of the word null.
            entry.text = "$label：${bean.content}  ${bean.createTimeFriendlyFormat ?: ""}"
            // Only an explicit true counts as unread; null or false clears the selected state.
            entry.isSelected = bean.unread == true
        }
    }

    override fun showNetworkErrorSession(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorSession")
    }

    /**
     * The list callbacks of SystemMsgListView have nothing to do here, because this screen calls
     * only getSession.
     */
    override fun getSystemMsgListSuccessful(response: SystemMsgList) {
    }

    override fun showNetworkErrorSystemMsgList(e: Throwable) {
    }

    override fun getMoreSystemMsgListSuccessful(response: SystemMsgList) {
    }

    override fun showNetworkErrorSystemMoreMsgList(e: Throwable) {
    }
}
