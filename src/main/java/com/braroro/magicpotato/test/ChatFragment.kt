/*
 * Shows a class's group chat and sends to it. ChatPresenter delivers messages through the two
 * showMessage overloads into messageList, and ChatAdapter draws that list as is. The input view
 * ciInput calls back into sendText, sendImage and sendEmoji. Mentions gather in mAtList until the
 * next send, where they are packed into the outgoing message. When the send succeeds, each mention
 * is passed to ClassAtPresenter. The chat presenter is started once the list is wired in
 * onViewCreated and stopped in onDestroyView.
 */
package com.braroro.magicpotato.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.FileUtil
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.tencentim.CustomMessage
import com.braroro.magicpotato.extension.tencentim.EmojiMessage
import com.braroro.magicpotato.extension.tencentim.ImageMessage
import com.braroro.magicpotato.extension.tencentim.Message
import com.braroro.magicpotato.extension.tencentim.MessageFactory
import com.braroro.magicpotato.extension.tencentim.TextMessage
import com.braroro.magicpotato.mvp.model.classes.AtBean
import com.braroro.magicpotato.mvp.model.classes.AtBeanUser
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.classes.ClassAtPresenter
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassAtView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.ClassAtListActivity
import com.braroro.magicpotato.ui.activity.ImagePreviewActivity
import com.braroro.magicpotato.ui.adapter.ChatAdapter
import com.braroro.magicpotato.ui.fragment.BaseFragment
import com.google.gson.Gson
import com.tencent.TIMConversationType
import com.tencent.TIMMessage
import com.tencent.TIMMessageDraft
import com.tencent.TIMMessageLocator
import com.tencent.TIMMessageStatus
import com.tencent.TIMTextElem
import com.tencent.qcloud.presentation.presenter.ChatPresenter
import com.tencent.qcloud.presentation.viewfeatures.ChatView
import kotlinx.android.synthetic.main.fragment_chat.*
import org.jetbrains.anko.support.v4.toast

/**
 * 班级群聊: the 群聊 tab of ClassDetailsActivity, the class's IM group (its id is the class id). A typed "@"
 * picks a member (or everyone, for the owner) in ClassAtListActivity; the message then carries the
 * mentions as AtBean JSON, as ClassAssignWorkActivity sends "@所有人", and the server tells them.
 */
class ChatFragment : BaseFragment(), ChatView, ClassAtView {

    companion object {
        /**
         * The key under which newInstance stores the class id in the fragment arguments.
         */
        private const val CLASS_ID = "CLASS_ID"
        /**
         * Request codes for the gallery pick and the preview that follows it. They must differ
         * from ClassAtListActivity.REQUEST_CODE, because onActivityResult tells the three results
         * apart by code alone.
         */
        private const val IMAGE_STORE = 200
        private const val IMAGE_PREVIEW = 400

        fun newInstance(classId: String): ChatFragment {
            val fragment = ChatFragment()
            fragment.arguments = Bundle().apply { putString(CLASS_ID, classId) }
            return fragment
        }
    }

    /**
     * Read on first use; the fragment must have been built by newInstance, or the !! throws.
     */
    private val mClassId by lazy { arguments!!.getString(CLASS_ID)!! }
    /**
     * Created lazily, so it is built only after the arguments holding mClassId are attached.
     */
    private val mChatPresenter by lazy { ChatPresenter(this, mClassId, TIMConversationType.Group) }
    private val mAtPresenter by lazy { ClassAtPresenter(this) }
    /**
     * Kept oldest first: history is inserted at index 0, and new or sent messages are appended at
     * the end.
     */
    private val messageList = ArrayList<Message>()
    private val adapter by lazy { ChatAdapter(activity, R.layout.item_message, messageList) }
    // who the text being typed mentions
    private val mAtList = ArrayList<AtBeanUser>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ciInput.setChatView(this)
        list.adapter = adapter
        // TRANSCRIPT_MODE_NORMAL scrolls to new items only when the last item is already visible,
        // so reading older history is not interrupted.
        list.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
        // Started only after the input and the adapter are wired, because its callbacks use both.
        mChatPresenter.start()
    }

    override fun onPause() {
        super.onPause()
        mChatPresenter.readMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopped together with the view, because its callbacks touch list and ciInput.
        mChatPresenter.stop()
        mAtPresenter.unSubscribe()
    }

    override fun showMessage(message: TIMMessage?) {
        // A null message means only "redraw": the list is refreshed with what it already holds.
        if (message == null) {
            adapter.notifyDataSetChanged()
            return
        }
        val mMessage = MessageFactory.getMessage(message)
        // Unknown types and CustomMessage are never added to the list.
        if (mMessage == null || mMessage is CustomMessage) return
        // Decides whether to show a time line by comparing with the current last message, so it
        // has to run before add.
        mMessage.setHasTime(messageList.lastOrNull()?.message)
        messageList.add(mMessage)
        adapter.notifyDataSetChanged()
        // Scrolls to the message just appended, which sits at index count - 1.
        list.setSelection(adapter.count - 1)
    }

    /** Newest first: each goes on top, its time line decided against the one just older. */
    override fun showMessage(messages: List<TIMMessage>?) {
        // Counts only the messages actually inserted. For example, with 3 messages already shown
        // and a batch of 5 containing one deleted message, 4 are added on top. setSelection(4)
        // then lands on the message that used to be first, so the view keeps its place.
        var newMsgNum = 0
        for (i in messages!!.indices) {
            val mMessage = MessageFactory.getMessage(messages[i])
            if (mMessage == null || mMessage is CustomMessage || messages[i].status() == TIMMessageStatus.HasDeleted) continue
            newMsgNum++
            mMessage.setHasTime(messages.getOrNull(i + 1))
            messageList.add(0, mMessage)
        }
        adapter.notifyDataSetChanged()
        list.setSelection(newMsgNum)
    }

    override fun clearAllMessage() {
        messageList.clear()
    }

    override fun sendText() {
        val text = ciInput.text
        val message = TextMessage(text)
        // only the mentions still in the text count
        val at = mAtList.filter { text.contains("@${it.nickname}") }
        if (at.isNotEmpty()) {
            // "all" is the id onActivityResult gives the "everyone" choice.
            val all = at.any { it.id == "all" }
            val elem = TIMTextElem()
            // With everyone chosen, the JSON has type 1 and no user list. Otherwise it has type 2
            // and lists the mentions still present.
            elem.text = Gson().toJson(AtBean("at", if (all) 1 else 2, if (all) null else at))
            // The mention data goes as an extra text element beside the typed text.
            message.message.addElement(elem)
        }
        // Cleared on every send, so mentions never carry over into the next message.
        mAtList.clear()
        mChatPresenter.sendMessage(message.message)
        ciInput.setText("")
    }

    /** Once the message is in the group, the server tells the members it mentions. */
    override fun onSendMessageSuccess(message: TIMMessage?) {
        showMessage(message)
        // Looks at every element. The typed text is a TIMTextElem too, and the prefix check below
        // picks out the mention JSON that sendText added.
        for (i in 0 until message!!.elementCount) {
            val text = (message.getElement(i.toInt()) as? TIMTextElem)?.text ?: continue
            if (!text.startsWith("{\"action\":\"at\"")) continue
            // A null userList means everyone, which gives a single atSomeOne call with "all".
            // Otherwise there is one call per id; two mentioned members make two requests.
            val at = Gson().fromJson(text, AtBean::class.java)
            (at.userList?.map { it.id } ?: listOf("all")).forEach { mAtPresenter.atSomeOne(mLoginStatus.token, mClassId, it) }
        }
    }

    override fun onSendMessageFail(code: Int, desc: String?, message: TIMMessage?) {
    }

    override fun showAtList() {
        // The choice comes back in onActivityResult under ClassAtListActivity.REQUEST_CODE.
        startActivityForResult(Intent(activity, ClassAtListActivity::class.java), ClassAtListActivity.REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ClassAtListActivity.REQUEST_CODE -> {
                // 118: one member, under "member"; 119: everyone
                val user = when (resultCode) {
                    // A member with no name becomes an empty nickname.
                    118 -> (data!!.getSerializableExtra("member") as GroupMemberBean).let { AtBeanUser(it.mid, it.name ?: "") }
                    119 -> AtBeanUser("all", "所有人")
                    else -> return
                }
                // Picking the same member twice adds two entries, and both are sent.
                mAtList.add(user)
                // Only the name and a space are appended after the "@" the user typed, so the text
                // reads "@Name ". That is the form sendText looks for.
                ciInput.text.append("${user.nickname} ")
            }
            // Turns the picked content URI into a file path and opens ImagePreviewActivity;
            // nothing is sent yet.
            IMAGE_STORE -> if (resultCode == Activity.RESULT_OK && data != null) {
                val intent = Intent(activity, ImagePreviewActivity::class.java)
                intent.putExtra("path", FileUtil.getFilePath(activity!!, data.data))
                startActivityForResult(intent, IMAGE_PREVIEW)
            }
            IMAGE_PREVIEW -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The preview returns the path and isOri, which defaults to false when missing.
                mChatPresenter.sendMessage(ImageMessage(data.getStringExtra("path"), data.getBooleanExtra("isOri", false)).message)
            }
        }
    }

    override fun showSelectPhoto() {
        // Opens the same gallery pick as sendImage.
        sendImage()
    }

    override fun sendImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_STORE)
    }

    override fun sendEmoji(emojiName: SpannableString) {
        mChatPresenter.sendMessage(EmojiMessage(emojiName).message)
    }

    override fun showToast(msg: String) {
        toast(msg)
    }

    override fun showRevokeMessage(timMessageLocator: TIMMessageLocator) {
        // Only redraws the list; nothing is removed from messageList.
        adapter.notifyDataSetChanged()
    }

    override fun atSuccessful(response: SimpleResponse) {
    }

    override fun showNetworkErrorAt(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorAt")
    }

    // The group chat's input has no voice, file or video buttons, and sends no typing notices or drafts.
    override fun sendPhoto() {}
    override fun sendFile() {}
    override fun cancelSendVoice() {}
    override fun cancelSendVoiceStatus(isCancleShow: Boolean?) {}
    override fun startSendVoice() {}
    override fun endSendVoice() {}
    override fun changeVoiceVolume() {}
    override fun sendVideo(fileName: String?) {}
    override fun sending() {}
    override fun showDraft(draft: TIMMessageDraft?) {}
    override fun revokeMessage(message: TIMMessage?) {}
    override fun removeAtList(position: Int) {}
}
