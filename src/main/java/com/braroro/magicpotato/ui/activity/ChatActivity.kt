/*
 * Runs a Tencent IM chat screen for one conversation, identified by the "identify" and "type"
 * intent extras. ChatPresenter is the data source: it calls showMessage(List) with pages of
 * history and showMessage(TIMMessage) with single new or just-sent messages, and both fill
 * messageList, which ChatAdapter renders in the ListView. The input widget ciInput calls the
 * ChatView methods below (text, voice, emoji, video, file, photo). Each builds a Message wrapper
 * and hands its TIMMessage to the presenter. Picked media returns through onActivityResult by
 * request code, and images go through ImagePreviewActivity before they are sent. The presenter is
 * started in init, saves the draft in onPause and is stopped in onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.util.Log
import android.view.ContextMenu
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.FileUtil
import com.braroro.magicpotato.extension.MediaUtil
import com.braroro.magicpotato.extension.RecorderUtil
import com.braroro.magicpotato.extension.classes.AndroidBug5497Workaround
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.tencentim.CustomMessage
import com.braroro.magicpotato.extension.tencentim.EmojiMessage
import com.braroro.magicpotato.extension.tencentim.FileMessage
import com.braroro.magicpotato.extension.tencentim.FriendshipInfo
import com.braroro.magicpotato.extension.tencentim.ImageMessage
import com.braroro.magicpotato.extension.tencentim.Message
import com.braroro.magicpotato.extension.tencentim.MessageFactory
import com.braroro.magicpotato.extension.tencentim.TextMessage
import com.braroro.magicpotato.extension.tencentim.VideoMessage
import com.braroro.magicpotato.extension.tencentim.VoiceMessage
import com.braroro.magicpotato.ui.adapter.ChatAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tencent.TIMConversationType
import com.tencent.TIMElem
import com.tencent.TIMMessage
import com.tencent.TIMMessageDraft
import com.tencent.TIMMessageLocator
import com.tencent.TIMMessageStatus
import com.tencent.qcloud.presentation.presenter.ChatPresenter
import com.tencent.qcloud.presentation.viewfeatures.ChatView
import com.tencent.qcloud.ui.ChatSingleInput

import kotlinx.android.synthetic.main.activity_chat.*

import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.sdk25.coroutines.onClick

import java.io.File

/**
 * Tencent im聊天界面
 */
class ChatActivity : BaseActivity(), ChatView,ChatAdapter.OnItemClickLitener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They must stay
     * distinct from each other and from 188, which sendPhoto uses.
     */
    companion object {
        val CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100
        val IMAGE_STORE = 200
        val FILE_CODE = 300
        val IMAGE_PREVIEW = 400
    }

    private val mIdentify by lazy { intent.getStringExtra("identify") }
    /**
     * Read on first use, which happens in init after setContentView. A missing or wrong "type"
     * extra makes this cast throw.
     */
    private val mType: TIMConversationType by lazy { intent.getSerializableExtra("type") as TIMConversationType }
    /**
     * Created lazily with this activity as its view. It is first touched in init, so presenter
     * callbacks can only reach views that already exist.
     */
    private val mChatPresenter by lazy { ChatPresenter(this, mIdentify, mType) }
    /**
     * Shared by startSendVoice, endSendVoice, cancelSendVoice and changeVoiceVolume. One recording
     * is in progress at a time.
     */
    private val recorder: RecorderUtil = RecorderUtil()
    /**
     * Ordered oldest first: history pages are inserted at index 0 and new messages are appended.
     * The adapter is given this same list, so changes appear after notifyDataSetChanged.
     */
    private val messageList = ArrayList<Message>()
    private var adapter: ChatAdapter? = null
    /**
     * Created at construction on the main thread, so posted runnables run on the UI thread. It is
     * used only to restore the title after a typing notice.
     */
    private val handler: Handler = Handler()
    /**
     * Read only when a CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE result arrives.
     */
    private var fileUri: Uri? = null
    private var titleStr: String? = null
    /**
     * Puts back the conversation title computed in init. It is posted 3000 ms after the latest
     * typing notice.
     */
    private val resetTitle = Runnable {
        val title = findViewById<TextView>(R.id.tvTitle)
        title.setText(titleStr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        AndroidBug5497Workaround.assistActivity(this)//解决输入框被软键盘遮挡的问题
        // Keeps the soft keyboard closed when the screen first opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        init()
    }

    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick { finish() }
        tvTitle.text = ""
        ciInput.setChatView(this)
        adapter = ChatAdapter(this, R.layout.item_message, messageList)
        adapter?.setOnItemClickLitener(this)
        list.adapter = adapter
        // NORMAL mode auto-scrolls to new items only when the last item is already visible.
        list.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
        // Touching the list collapses whatever input panel is open. Returning false still lets the
        // ListView scroll normally.
        list.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> ciInput.setInputMode(ChatSingleInput.InputMode.NONE)
            }
            false
        }
        // Loads older history. When scrolling stops with item 0 at the top, the presenter is asked
        // for messages before the oldest loaded one, or with null when nothing is loaded. The page
        // comes back through showMessage(List).
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var firstItem: Int = 0

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (firstItem == 0) {
                        mChatPresenter.getMessage(if (messageList.size > 0) messageList[0].message else null)
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                firstItem = firstVisibleItem
            }
        })

        // Title rule: a friend's profile name, or the raw identify when no profile exists. For
        // non-friends it is the name in App.mChatWithUser, which may be null.
        if (FriendshipInfo.getInstance().isFriend(mIdentify)) {
            val profile = FriendshipInfo.getInstance().getProfile(mIdentify)
            titleStr = if (profile == null) mIdentify else profile.name
        } else {
            titleStr = App.mChatWithUser?.name
        }
        // The presenter is started only after the adapter and listeners exist, so its first
        // messages can be shown.
        tvTitle.text = titleStr
        //显示消息
        mChatPresenter.start()
    }

    /**
     * Called by the adapter with a label string, so these labels must match the adapter's exactly:
     * delete, copy, revoke.
     */
    override fun onItemClick(data: Message?, position: Int, opration: String?) {
        when (opration) {
            "删除" -> {
                // Removes the underlying TIMMessage first, then the wrapper from the list, then
                // refreshes.
                data!!.message.remove()
                messageList.remove(data)
                adapter?.notifyDataSetChanged()
            }
            "复制" -> {
                // Collects every element by index so that TextMessage.getString can render the
                // whole message as one plain-text clip. The counter is a Long because elementCount
                // is compared as one.
                val elems = ArrayList<TIMElem>()
                var l = 0L
                while (l < data!!.message.elementCount) {
                    elems.add(data.message.getElement(l.toInt()))
                    l++
                }
                clipboardManager.primaryClip = ClipData.newPlainText("", TextMessage.getString(elems, this))
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
            }
            "撤回" -> {
                // Revoking is only started after the user confirms in a bottom dialog.
                revokeSureDialog(data!!.message)
            }
        }
    }

    override fun onAvatarClick(data: Message?, position: Int) {

    }

    /**
     * Saves non-empty input as a text draft, or clears the draft by passing null. It also marks
     * the conversation read and stops any audio that is playing.
     */
    override fun onPause() {
        super.onPause()
        if (ciInput.text.length > 0) {
            val message = TextMessage(ciInput.text)
            mChatPresenter.saveDraft(message.message)
        } else {
            mChatPresenter.saveDraft(null)
        }
        mChatPresenter.readMessages()
        MediaUtil.getInstance().stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mChatPresenter.stop()
    }

    /**
     * 显示消息
     * @param message
     */
    override fun showMessage(message: TIMMessage?) {
        // A null message only refreshes the list, for example after a status change.
        if (message == null) {
            adapter?.notifyDataSetChanged()
        } else {
            val mMessage = MessageFactory.getMessage(message)
            if (mMessage != null) {
                // Typing notices never enter the list. Each one shows the typing title and
                // restarts the 3000 ms timer, so the title reverts 3 s after the last notice.
                if (mMessage is CustomMessage) {
                    when ((mMessage).type) {
                        CustomMessage.Type.TYPING -> {
                            tvTitle.setText(getString(R.string.chat_typing))
                            handler.removeCallbacks(resetTitle)
                            handler.postDelayed(resetTitle, 3000)
                        }
                        else -> {}
                    }
                } else {
                    // setHasTime decides from the previous message whether this one shows a
                    // timestamp. The first message in an empty list gets null.
                    if (messageList.size == 0) {
                        mMessage.setHasTime(null)
                    } else {
                        mMessage.setHasTime(messageList[messageList.size - 1].message)
                    }
                    messageList.add(mMessage)
                    adapter?.notifyDataSetChanged()
                    // Jumps to the newest message after it is appended.
                    list.setSelection(adapter!!.count - 1)
                }
            }
        }
    }

    /**
     * 显示消息
     * @param messages
     */
    override fun showMessage(messages: List<TIMMessage>?) {
        // The page arrives newest first. Each message is compared with the next, older one, and
        // each is inserted at index 0, so [C,B,A] becomes [A,B,C]. A, the oldest, gets
        // setHasTime(null).
        var newMsgNum = 0
        for (i in 0 until messages!!.size) {
            val mMessage = MessageFactory.getMessage(messages[i])
            // Unconvertible and deleted messages are skipped and not counted.
            if (mMessage == null || messages[i].status() == TIMMessageStatus.HasDeleted) continue
            if (mMessage is CustomMessage) {
                when (mMessage.type) {
                    // Typing and invalid custom messages are also skipped, so newMsgNum counts
                    // only inserted rows.
                    CustomMessage.Type.TYPING, CustomMessage.Type.INVALID -> continue
                }
            }
            newMsgNum++
            if (i != messages.size - 1) {
                mMessage.setHasTime(messages[i + 1])
                messageList.add(0, mMessage)
            } else {
                mMessage.setHasTime(null)
                messageList.add(0, mMessage)
            }
        }
        adapter?.notifyDataSetChanged()
        // Selecting index newMsgNum keeps the previously top message in view. For example, with 3
        // inserted rows, position 3 is the old first message.
        list.setSelection(newMsgNum)
    }

    /**
     * Does not notify the adapter. The next showMessage call refreshes it.
     */
    override fun clearAllMessage() {
        messageList.clear()
    }

    /**
     * 发送消息成功
     */
    override fun onSendMessageSuccess(message: TIMMessage?) {
        // A sent message is appended exactly like a received one.
        showMessage(message)
    }

    /**
     * 发送消息失败
     * @param code    该错误码
     * @param desc   该错误描述信息
     */
    override fun onSendMessageFail(code: Int, desc: String?, message: TIMMessage?) {
        // Finds the wrapper by unique id. For the handled code, the wrapper's desc is set so that
        // the adapter can display the reason. Other codes change nothing here.
        val id = message!!.getMsgUniqueId()
        for (msg in messageList) {
            val rowMessage = msg.message
            if (rowMessage.getMsgUniqueId() == id) {
                when (code) {
                    80001 -> {
                        //发送内容包含敏感词
                        msg.desc = getString(R.string.chat_content_bad)
                        adapter?.notifyDataSetChanged()
                        continue
                    }
                }
            }
        }
    }

    /**
     * 发送图片
     */
    override fun sendImage() {
        // Opens the system picker for any image. The chosen Uri returns under IMAGE_STORE and goes
        // to preview.
        val intentAlbum = Intent("android.intent.action.GET_CONTENT")
        intentAlbum.type = "image/*"
        startActivityForResult(intentAlbum, IMAGE_STORE)
    }

    /**
     * Opens the camera through PictureSelector for a single image. The result arrives with request
     * code 188, handled first in onActivityResult.
     */
    override fun sendPhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 图片
                .theme(R.style.picture_default_style)//风格
                .maxSelectNum(1)// number
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)// 单选或多选
                .previewImage(true)// 预览图片
                .previewVideo(true)// 预览视频
                .enablePreviewAudio(true) // 预览音频
                .isCamera(true)// 显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .glideOverride(160, 160)// 图片列表分辨率
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 隐藏uCrop底部工具栏
                .isGif(false)// 显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 圆形裁剪
                .showCropFrame(true)// 显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(false)//预览图片 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)
                .forResult(188)
    }

    /**
     * 显示@消息界面
     */
    override fun showAtList() {

    }

    /**
     * Sends the current input as a TextMessage, then empties the input.
     */
    override fun sendText() {
        val text = ciInput.text
        val message = TextMessage(text)
        mChatPresenter.sendMessage(message.message)
        ciInput.setText("")
    }

    /**
     * Opens the picker for any content type. The result returns under FILE_CODE.
     */
    override fun sendFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        startActivityForResult(intent, FILE_CODE)
    }

    /**
     * Stops recording and hides the overlay without sending anything.
     */
    override fun cancelSendVoice() {
        vsvVoice.release()
        vsvVoice.visibility = View.GONE
        recorder.stopRecording()
    }

    /**
     * When true, shows "release to cancel". Otherwise it shows "slide up to cancel sending".
     */
    override fun cancelSendVoiceStatus(isCancleShow: Boolean?) {
        if (isCancleShow!!) {
            vsvVoice.setTvVoiceSending("松开取消")
        } else {
            vsvVoice.setTvVoiceSending("上滑取消发送")
        }
    }

    override fun startSendVoice() {
        vsvVoice.visibility = View.VISIBLE
        vsvVoice.showRecording()
        recorder.startRecording()
    }

    /**
     * Recordings whose timeInterval is below 1 are rejected with a toast. Longer ones are sent as
     * a VoiceMessage built from the recorder's file.
     */
    override fun endSendVoice() {
        vsvVoice.release()
        vsvVoice.visibility = View.GONE
        recorder.stopRecording()

        if (recorder.timeInterval < 1) {
            Toast.makeText(this,
                    resources.getString(R.string.chat_audio_too_short),
                    Toast.LENGTH_SHORT)
                    .show()
        } else {
            val message = VoiceMessage(recorder.timeInterval, recorder.filePath)
            mChatPresenter.sendMessage(message.message)
        }
    }

    /**
     * Polled by the input widget to drive the volume meter from the recorder's amplitude.
     */
    override fun changeVoiceVolume() {
        vsvVoice.setVoiceVolumn(recorder.amplitude)
    }

    override fun sendVideo(fileName: String?) {
        val message = VideoMessage(fileName)
        mChatPresenter.sendMessage(message.message)
    }

    /**
     * Sent as an online-only message. When it is received, showMessage turns it into the temporary
     * typing title.
     */
    override fun sending() {
        val message = CustomMessage(CustomMessage.Type.TYPING)
        mChatPresenter.sendOnlineMessage(message.message)
    }

    /**
     * The draft text is appended to any existing input rather than replacing it.
     */
    override fun showDraft(draft: TIMMessageDraft?) {
        val text = ciInput.text
        text.append(TextMessage.getString(draft!!.elems, this))
    }

    override fun revokeMessage(draft: TIMMessage?) {
    }

    override fun sendEmoji(emojiName: SpannableString) {
        val message = EmojiMessage(emojiName)
        mChatPresenter.sendMessage(message.message)
    }

    /**
     * Menu ids: 1 is delete and always present. 2 is resend, added only for failed sends. 3 is
     * save, added only for image and file messages. These ids must match onContextItemSelected.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        val message = messageList[info.position]
        menu.add(0, 1, 0, getString(R.string.chat_del))
        if (message.isSendFail) {
            menu.add(0, 2, 0, getString(R.string.chat_resend))
        }
        if (message is ImageMessage || message is FileMessage) {
            menu.add(0, 3, 0, getString(R.string.chat_save))
        }
    }

    /**
     * The position from menuInfo indexes messageList directly, so the list must not change between
     * menu creation and selection.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        val message = messageList[info.position]
        when (item.itemId) {
            1 -> {
                // Here deletion goes through the wrapper's remove, while onItemClick calls remove
                // on the TIMMessage.
                message.remove()
                messageList.removeAt(info.position)
                adapter?.notifyDataSetChanged()
            }
            2 -> {
                // Resend drops the failed wrapper and sends the same TIMMessage again. On success
                // it is appended at the end by onSendMessageSuccess.
                messageList.remove(message)
                mChatPresenter.sendMessage(message.message)
            }
            3 -> message.save()
        }
        return super.onContextItemSelected(item)
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For each item, the path is chosen as follows: cropped and not compressed gives cutPath,
        // any compressed item gives compressPath, and otherwise the original path is used. Only
        // the first path is previewed.
        if (requestCode == 188) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val images = ArrayList<String>()
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    Log.i("图片-----》", media.path)
                    images.add(
                            if (media.isCut && !media.isCompressed) {
                                media.cutPath// 裁剪过
                            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                                media.compressPath// 压缩过
                            } else {
                                media.path// 原图
                            }
                    )
                }
                showImagePreview(images[0])
            }
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && fileUri != null) {
                showImagePreview(fileUri!!.path)
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Converts the picked content Uri to a file path. A null path skips the preview.
                showImagePreview(FileUtil.getFilePath(this, data.data))
            }
        } else if (requestCode == FILE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                sendFile(FileUtil.getFilePath(this, data!!.data))
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            // The preview returns the path and an "isOri" flag. The file must exist, be non-empty
            // and be at most 1024*1024*10 = 10,485,760 bytes before an ImageMessage is sent.
            if (resultCode == Activity.RESULT_OK) {
                val isOri = data!!.getBooleanExtra("isOri", false)
                val path = data.getStringExtra("path")
                val file = File(path)
                if (!file.exists() || file.length() <= 0) {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show()
                } else if (file.length() > 1024 * 1024 * 10) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show()
                } else {
                    val message = ImageMessage(path, isOri)
                    mChatPresenter.sendMessage(message.message)
                }
            }
        }
    }

    /**
     * Every image route passes through this preview. Sending happens only after it returns
     * RESULT_OK under IMAGE_PREVIEW.
     */
    private fun showImagePreview(path: String?) {
        if (path != null) {
            val intent = Intent(this, ImagePreviewActivity::class.java)
            intent.putExtra("path", path)
            startActivityForResult(intent, IMAGE_PREVIEW)
        }
    }

    /**
     * Applies the same 10,485,760-byte limit as images. Unlike the image path, only existence is
     * checked, so a zero-length file is not rejected here.
     */
    private fun sendFile(path: String?) {
        if (path != null) {
            val file = File(path)
            if (!file.exists()) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show()
            } else if (file.length() > 1024 * 1024 * 10) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show()
            } else {
                val message = FileMessage(path)
                mChatPresenter.sendMessage(message.message)
            }
        }
    }

    /**
     * 显示错误消息
     * @param msg
     */

    override fun showToast(msg: String) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    /**
     * Refreshes the adapter once for each wrapper whose TIMMessage matches the locator. The list
     * itself is not changed here.
     */
    override fun showRevokeMessage(timMessageLocator: TIMMessageLocator) {
        for (msg in messageList) {
            if (msg.message.checkEquals(timMessageLocator)) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows a bottom dialog at full screen width. Confirming closes it before asking the presenter
     * to revoke, and cancelling only closes it.
     */
    private fun revokeSureDialog(message: TIMMessage) {
        val payWayDialog = Dialog(this, R.style.BottomDialogStyle)
        val view = layoutInflater.inflate(R.layout.layout_dialog_revoke, null)

        view.findViewById<View>(R.id.tvRevoke).onClick {
            payWayDialog.cancel()
            mChatPresenter.revokeMessage(message)
        }

        view.findViewById<View>(R.id.tvCancel).onClick {
            payWayDialog.cancel()
        }

        payWayDialog.setContentView(view)
        // 设置窗口在底部
        payWayDialog.window.setGravity(Gravity.BOTTOM)
        val lp = payWayDialog.window.attributes
        lp.width = getScreenWidth(this)// 设置宽度为屏幕的宽度
        payWayDialog.window.attributes = lp
        payWayDialog.show()
    }

    override fun removeAtList(position: Int) {
    }

    override fun showSelectPhoto() {
        // Lets the user choose between the camera (sendPhoto) and the album (sendImage).
        picDialog()
    }

    private fun picDialog() {
        val payWayDialog = Dialog(this, R.style.BottomDialogStyle)
        val view = layoutInflater.inflate(R.layout.activity_select_photo, null)

        view.findViewById<View>(R.id.tvPhoto).onClick {
            payWayDialog.cancel()
            sendPhoto()
        }
        view.findViewById<View>(R.id.tvAlbum).onClick {
            payWayDialog.cancel()
            sendImage()
        }
        view.findViewById<View>(R.id.btn_cancel).onClick {
            payWayDialog.cancel()
        }
        payWayDialog.setContentView(view)
        // 设置窗口在底部
        payWayDialog.window.setGravity(Gravity.BOTTOM)
        // Sets the window width to the screen width after setContentView, so the bottom sheet
        // spans the screen.
        val lp = payWayDialog.window.attributes
        lp.width = getScreenWidth(this)// 设置宽度为屏幕的宽度
        payWayDialog.window.attributes = lp
        payWayDialog.show()
    }
}
