/*
 * Shows one book work with its like, collect and share actions, its comment list and, when opened
 * from a class, a teacher's homework comment. onCreate asks BookWorkDetailsPresenter for the
 * details. The comment list is loaded when the window first gains focus, and the teacher comment
 * is fetched only after the details arrive. Replies are posted on RxBus: typed text directly, and
 * recordings after an MP3 upload returns a URL. A single AudioPlayer plays both comment audio and
 * teacher audio, and mOldPosition records which source was last chosen. Like and collect toggles
 * go through postBookWorkAction, and the net like change is returned when the user presses back.
 */
package com.braroro.magicpotato.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.czt.mp3recorder.MP3Recorder
import com.devbrackets.android.exomedia.AudioPlayer
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.AndroidBug5497Workaround
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.extension.keyBoardCancel
import com.braroro.magicpotato.extension.requestPermission
import com.braroro.magicpotato.extension.showSoftKeyboard
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.mvp.model.comment.CommentList
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyCommentBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyReplyCommentBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.work.HomeworkResultBean
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkCommentBean
import com.braroro.magicpotato.mvp.presenter.book.BookWorkDetailsPresenter
import com.braroro.magicpotato.mvp.presenter.comment.CommentListPresenter
import com.braroro.magicpotato.mvp.presenter.work.WorkCommentPresenter
import com.braroro.magicpotato.mvp.view.book.BookWorkDetailsView
import com.braroro.magicpotato.mvp.view.comment.CommentListView
import com.braroro.magicpotato.mvp.view.work.WorkCommentView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterCommentBook
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.shuyu.waveview.FileUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_book_work_details.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the view for three presenters: book work details, the paged comment list and the
 * teacher's work comment. Each presenter reports back through the matching *Successful or
 * showNetworkError* callback below.
 */
class BookWorkDetailsActivity1 : BaseActivity(), BookWorkDetailsView, CommentListView, WorkCommentView {

    /**
     * Read lazily from the launching intent on first use. It is used with mBookWorkId in every
     * details, action and share request.
     */
    val mBookId by lazy { intent.getStringExtra(BOOK_ID) }
    val mBookWorkId by lazy { intent.getStringExtra(BOOK_WORK_ID) }
    /**
     * When true and the teacher has left neither text nor audio, the teacher area still appears so
     * btnComment can open the comment screen.
     */
    private val mIsCheckWork by lazy { intent.getBooleanExtra(IS_CHECK_WORK, false) }
    /**
     * Starts as the intent's HOMEWORK_RESULT extra, is replaced by each getWorkCommentSuccessful,
     * and is handed to ClassWorkCommentActivity.
     */
    private var mHomeworkResultBean: HomeworkResultBean? = null
    private val mIsFromClass by lazy { intent.getBooleanExtra(IS_FROM_CLASS, false) }
    private val mId by lazy { intent.getStringExtra(MID) }
    /**
     * Uses a literal key rather than a companion constant. When this is null, mWorkBean.id is used
     * as the homework id instead.
     */
    private val mHomeWorkId by lazy { intent.getStringExtra("HOMEWORK_ID") }
    private val mWorkBean by lazy { intent.getParcelableExtra<WorkBean>("CLASS_WORK") }
    private val mWorkItemId by lazy { intent.getStringExtra(WORK_ITEM_ID) }
    val mBookWorkDetailsPresenter by lazy { BookWorkDetailsPresenter(CompositeDisposable(), this) }
    /**
     * Holds the current reply target. subscribeCommentReply replaces it, a tap on the comment
     * count resets it, and its reply() object is what gets posted for both text and audio replies.
     */
    private var mReplyCommentBean: ReplyCommentBean = ReplyCommentBean()

    /**
     * Handed to the adapter. The load-more check uses its size to decide whether another page of
     * 10 may exist.
     */
    private val mCommentList = mutableListOf<CommentBean>()
    val mCommentListPresenter by lazy { CommentListPresenter(CompositeDisposable(), this) }
    val mAdapterComment by lazy { AdapterCommentBook(mCommentList) }
    private val mWorkCommentPresenter by lazy { WorkCommentPresenter(this) }
    /**
     * Id of the last tapped comment. It is cleared when the user starts a new top-level message.
     */
    var mReplyId = ""
    /**
     * Either TYPE_TEXT or TYPE_AUDIO. It selects which branch btnToggleInput takes and whether
     * editSend or btnRecord is shown.
     */
    var mInputType = TYPE_TEXT
    /**
     * Set only after the recorder starts. stopRecord subtracts it from the current time to get
     * mRecordLength.
     */
    private var mStartRecordTime: Long = 0
    /**
     * Becomes true only after MP3Recorder.start succeeds. stopRecord reads it to decide whether to
     * upload, and onStop reads it to decide whether to stop.
     */
    private var mIsRecord = false
    /**
     * Ensures onWindowFocusChanged performs its initial comment load and installs the refresh
     * listener only once.
     */
    private var firstInit = true
    private var mUMWeb: UMWeb? = null
    private val mAudioPlayer by lazy { AudioPlayer(this) }
    /**
     * Absolute path of the newest recording in cacheDir. upLoadCurrentMp3 uploads this file.
     */
    private var mCurrentAudioUrl = ""
    private val mHandler = Handler()
    /**
     * Tracks the last playback source: -2 for none, -1 for the teacher's audio, and 0 or more for
     * a comment index. A second tap on the same source while it plays stops playback.
     */
    private var mOldPosition = -2
    /**
     * Pending one-minute auto-stop task. It is removed in onStop and stopRecord, and before a new
     * recording starts.
     */
    private var mRunnable: Runnable? = null
    /**
     * Cleared when the finger slides above btnRecord. stopRecord then skips the upload.
     */
    private var mIsPostRecord = true
    /**
     * Subscription of the volume poll started by timer(). It is cancelled in stopRecord.
     */
    private var mSubscription: Subscription? = null
    /**
     * Recording length in whole seconds. It is sent as audioDuration with the uploaded reply.
     */
    private var mRecordLength = 0
    private var mRecorder: MP3Recorder? = null
    /**
     * Set by the auto-stop task so that the later ACTION_UP and ACTION_MOVE do not stop the
     * recording again or change the hint.
     */
    private var mPostRecordDone = false
    /**
     * Server URL of the uploaded recording, taken from the upload response content.
     */
    private var mNetworkUrl: String? = null

    /**
     * Animation of whichever play button started playback last. The player listeners start and
     * stop it.
     */
    private var mPlayDrawableU: AnimationDrawable? = null

    /**
     * Null until details load. Share, collect and like return early while it is null.
     */
    private var mBookWorkBean: BookWorkBean? = null
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""

    /**
     * 1 if the work was already liked when details loaded, else 0. It is the baseline for myZan.
     */
    private var initZan = 0
    /**
     * Net like change relative to initZan: -1, 0 or 1. onBackPressed returns it.
     */
    private var myZan = 0

    /**
     * Intent extra keys, the two input modes and the permission request code.
     */
    companion object {
        val BOOK_ID = "BOOK_ID"
        val BOOK_WORK_ID = "BOOK_WORK_ID"
        val IS_CHECK_WORK = "IS_CHECK_WORK"
        val WORK_ITEM_ID = "WORK_ITEM_ID"
        val IS_FROM_CLASS = "IS_FROM_CLASS"
        val MID = "MID"
        val TYPE_TEXT = 1
        val TYPE_AUDIO = 2
        /**
         * Matched in onRequestPermissionsResult to finish switching to audio input.
         */
        val REQUEST_NECESSARY_PERMISSION = 1
    }

    /**
     * Delivers nested-reply events on the main thread to CommentReplyConsumer, which receives this
     * activity.
     */
    private fun subscribeNestedReply(): Disposable {
        return RxBus.toFlowable(ReplyReplyCommentBean::class.java).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(CommentReplyConsumer<ReplyReplyCommentBean>(this))
    }

    /**
     * Item taps in the comment list post ReplyCommentBean. This subscriber stores the event as the
     * new target, clears the input, sets a hint naming replyMName and opens the keyboard.
     */
    private fun subscribeCommentReply(): Disposable {
        return RxBus.toFlowable(ReplyCommentBean::class.java).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg ->
                    mReplyCommentBean = msg
                    editSend.setText("")
                    editSend.hint = "回复 : ${msg.replyMName}"
                    showSoftKeyboard(this, editSend)
                }
    }

    /**
     * The layout must be set before the workaround and init touch views. The RxBus subscriptions
     * are registered before any UI can post events, and the details request goes out last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_work_details)
        AndroidBug5497Workaround.assistActivity(this)
        mHomeworkResultBean = intent.getParcelableExtra("HOMEWORK_RESULT")
        // Both subscriptions are added to the inherited mCompositeDisposable.
        mCompositeDisposable.add(subscribeNestedReply())
        mCompositeDisposable.add(subscribeCommentReply())
        init()
        // Only the details are requested here. The comment list waits for the first window focus.
        mBookWorkDetailsPresenter.getBookWorkDetails(mLoginStatus.token, mBookId, mBookWorkId)
    }

    /**
     * Removes the auto-stop task. A recording in progress is stopped, which still uploads it if it
     * lasted at least one second and was not cancelled by sliding.
     */
    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(mRunnable)
        if (mIsRecord)
            stopRecord()
    }

    /**
     * Unsubscribes all three presenters and releases the player after the base class runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBookWorkDetailsPresenter.unSubscribe()
        mCommentListPresenter.unSubscribe()
        mWorkCommentPresenter.unSubscribe()
        mAudioPlayer.release()
    }

    /**
     * Runs once, on the first focus gain. It requests comments from offset 0 with count 10 and
     * installs a refresh listener that reloads both the first comment page and the details.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && firstInit) {
            mCommentListPresenter.getCommentList(mLoginStatus.token, CommentBean.TYPE_BOOK, mBookWorkId, 0, 10)
            refresh?.isRefreshing = true
            refresh?.setOnRefreshListener {
                // Resets the adapter's load-more state before reloading the first page.
                mAdapterComment.loadMoreComplete()
                mCommentListPresenter.getCommentList(mLoginStatus.token, CommentBean.TYPE_BOOK, mBookWorkId, 0, 10)
                mBookWorkDetailsPresenter.getBookWorkDetails(mLoginStatus.token, mBookId, mBookWorkId)
            }
            firstInit = false
        }
    }

    /**
     * RESULT_FIRST_USER doubles as the request code used for ClassWorkCommentActivity. Its OK
     * result reloads the teacher comment. Every other result, including a cancelled comment
     * screen, goes to UMShareAPI for share callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK) {
            refresh.isRefreshing = true
            // Chooses the homework id in the same way as getBookWorkDetailsSuccessful.
            if (mHomeWorkId == null) {
                mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mWorkBean.id, mWorkItemId, mId)
            } else {
                mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mHomeWorkId, mWorkItemId, mId)
            }
        }else{
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Records into a new cacheDir file named by the current milliseconds. On success it arms a 60
     * 000 ms auto-stop and marks the recording active.
     */
    private fun startRecord() {
        mCurrentAudioUrl = File(cacheDir, "${System.currentTimeMillis()}.mp3").absolutePath
        mRecorder = MP3Recorder(File(mCurrentAudioUrl))
        mRecorder?.volume
        try {
            mRecorder?.start()
            // Removes any earlier task before replacing mRunnable, so at most one auto-stop is
            // pending.
            mHandler.removeCallbacks(mRunnable)
            // Recording stops automatically after one minute
            mRunnable = Runnable {
                stopRecord()
                mSubscription?.cancel()
                fg.visibility = View.GONE
                containerRecord.visibility = View.GONE
                stopRecord()
                mPostRecordDone = true
            }
            mHandler.postDelayed(mRunnable, 60 * 1000)
            // The start time is stamped after start() returns, so the measured length excludes
            // setup.
            mStartRecordTime = System.currentTimeMillis()
        } catch (e: IOException) {
            e.printStackTrace()
            toast("录音出现异常" + e.message)
            resolveError(mCurrentAudioUrl)
            mHandler.removeCallbacks(mRunnable)
            return
        }
        mIsRecord = true
    }

    /**
     * Stops the recorder, computes the length, and uploads only if a recording was active and not
     * cancelled. It then cancels the volume poll and the auto-stop task.
     */
    private fun stopRecord() {
        if (null != mRecorder && mRecorder!!.isRecording) {
            mRecorder?.setPause(false)
            mRecorder?.stop()
        }
        // mIsRecord is captured before it is cleared, so a repeated call finds false and does not
        // upload again.
        val wasRecording = mIsRecord
        mIsRecord = false
        // Integer division truncates the length. For example, 1800 ms gives 1 second and is
        // uploaded, while 900 ms gives 0 and only shows a toast.
        mRecordLength = ((System.currentTimeMillis() - mStartRecordTime).toInt()) / 1000
        if (mIsPostRecord && wasRecording) {
            if (mRecordLength < 1) {
                toast("录音时长需大于1秒")
            } else {
                // The upload runs 500 ms later through root's handler.
                root.postDelayed({
                    upLoadCurrentMp3()
                }, 500)
            }
        }
        // Both cleanups run on every call, including calls made when nothing was recording.
        mSubscription?.cancel()
        mHandler.removeCallbacks(mRunnable)
    }

    /**
     * Deletes the file at filePath and stops the recorder if it still reports recording.
     */
    private fun resolveError(filePath: String) {
        FileUtils.deleteFile(filePath)
        if (null != mRecorder && mRecorder!!.isRecording) {
            mRecorder?.stop()
        }
    }

    /**
     * Uploads the recording as a multipart part named "file". On HTTP 200 with body code 1, the
     * body content is the audio URL. The reply is then posted on RxBus with empty text, that URL
     * and the length in seconds. The progress dialog is dismissed on every path.
     */
    private fun upLoadCurrentMp3() {
        showProgressDialog()
        val file = File(mCurrentAudioUrl)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        mRetrofitServiceHolder.mRetrofitService.postFile(body).enqueue(object : Callback<SimpleResponse> {
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                toast("录音上传失败：${t?.message}")
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                if (response?.code() == 200) {
                    if (response.body()?.code == 1) {
                        debugToast("录音上传成功")
                        mNetworkUrl = response.body()?.content!!
                        // Text is cleared so the reply carries only audio. The target stays
                        // whatever was last chosen.
                        mReplyCommentBean.content = ""
                        val reply = mReplyCommentBean.reply()
                        reply.audio = mNetworkUrl
                        reply.audioDuration = mRecordLength.toString()
                        RxBus.post(reply)
                    } else {
                        toast("录音上传失败：${response.body()?.msg}")
                    }
                } else {
                    toast("录音上传失败")
                }
                dismissProgressDialog()
            }
        })
    }

    /**
     * Wires every control once. Called from onCreate after the layout is set and before the
     * details request.
     */
    private fun init() {
        statusBarSteep(this)
        initAudioPlayer()
        // From API 21, root padding is cleared and containerRoot is pushed down by the status bar
        // height.
        if (Build.VERSION.SDK_INT >= 21) {
            root.setPadding(0, 0, 0, 0)
            containerRoot.setPadding(0, getStatusBarHeight(this), 0, 0)
        }
        refresh.isRefreshing = true
        btnBack.onClick {
            onBackPressed()
        }
        btnShare.onClick {
            showShareDialog()
        }
        btnCollect.onClick {
            startCollectAction()
        }
        btnPlay.onClick {
            // Opens the page view with title and image from mBookWorkBean. These are null if the
            // details have not loaded yet.
            AnkoInternals.internalStartActivity(this@BookWorkDetailsActivity1, BookWorkPageActivity::class.java, arrayOf(
                    BookWorkPageActivity.BOOK_TITLE to mBookWorkBean?.bookTitle,
                    BookWorkPageActivity.BOOK_IMAGE to mBookWorkBean?.bookImg,
                    BookWorkPageActivity.BOOK_ID to mBookId,
                    BookWorkPageActivity.BOOK_WORK_ID to mBookWorkId,
                    BookWorkPageActivity.BOOK_ACTION to BookDetails.ACTION_NONE
            ))
        }
        btnZan.onClick {
            startThumbUp()
        }
        btnComment.onClick {
            // Uses RESULT_FIRST_USER as the request code, which onActivityResult matches.
            AnkoInternals.internalStartActivityForResult(this@BookWorkDetailsActivity1,
                    ClassWorkCommentActivity::class.java, Activity.RESULT_FIRST_USER,
                    arrayOf("HOMEWORK_RESULT" to mHomeworkResultBean)
            )
        }
        // Starts a new top-level message: the target is reset and mReplyId is cleared.
        textCommentNum.onClick {
            containerSendMessage.visibility = View.VISIBLE
            editSend.setText("")
            editSend.hint = "请输入留言内容"
            showSoftKeyboard(this@BookWorkDetailsActivity1, editSend)
            mReplyCommentBean.reSet()
            mReplyId = ""
        }
        // Posts only non-blank text and always clears the field. Returning false leaves the editor
        // action to default handling.
        editSend.setOnEditorActionListener { v, actionId, event ->
            if (editSend.text.isNotEmpty() && editSend.text.isNotBlank()) {
                mReplyCommentBean.content = "${editSend.text}"
                RxBus.post(mReplyCommentBean.reply())
            }
            editSend.setText("")
            false
        }

        recyclerView.layoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterComment.apply {
            // The posted ReplyCommentBean reaches subscribeCommentReply, which makes this comment
            // the reply target.
            setOnItemClickListener { adapter, view, position ->
                val commentBean = mCommentList[position]
                RxBus.post(ReplyCommentBean(commentBean.id, commentBean.mid, commentBean.memberName))
                mReplyId = mCommentList[position].id
            }
            // Playback toggle for a comment's audio. Tapping item 3 sets its source, and the
            // prepared listener starts it. Tapping 3 again while it plays resets the player.
            // Tapping item 5 switches the source to item 5.
            setOnItemChildClickListener { adapter, view, position ->
                stopPlayAnimU()
                // Assumes the clicked child contains imageAudioPlayAnimU with an
                // AnimationDrawable.
                mPlayDrawableU = (view.findViewById<View>(R.id.imageAudioPlayAnimU) as ImageView).drawable as AnimationDrawable
                if (mOldPosition == position) {
                    if (mAudioPlayer.isPlaying)
                        mAudioPlayer.reset()
                    else
                        mAudioPlayer.setDataSource(Uri.parse(mCommentList[position].audio))
                } else
                    mAudioPlayer.setDataSource(Uri.parse(mCommentList[position].audio))
                mOldPosition = position
            }
            // Requests more only when the list holds whole pages of 10. A size of 20 requests
            // offset 20 with count 10, while a size of 23 or 0 ends loading.
            setOnLoadMoreListener({
                if (mCommentList.size != 0 && mCommentList.size % 10 == 0) {
                    mCommentListPresenter.getMoreCommentList(mLoginStatus.token, CommentBean.TYPE_BOOK, mBookWorkId, mCommentList.size, 10)
                } else {
                    mAdapterComment.loadMoreEnd()
                }
            }, recyclerView)
        }
        // A blank 100dp spacer added as a footer below the comments.
        val footerView = View(this)
        footerView.layoutParams = ViewGroup.LayoutParams(0, dip(100))
        mAdapterComment.addFooterView(footerView, 2)
        mAdapterComment.setLoadMoreView(CustomLoadMoreView())
        mAdapterComment.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_comment, null))



        recyclerView.adapter = mAdapterComment
        // Only rows inside mCommentList get a bottom line. Footer and load-more positions get an
        // empty divider.
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                var divider: Y_Divider
                if (itemPosition >= mCommentList.size) {
                    divider = Y_DividerBuilder().create()
                } else {
                    divider = Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                            .create()
                }
                return divider
            }
        })

        // Switches between text and audio input. On API 23 and above, audio needs both storage and
        // record permissions. If either is missing, a request is made and
        // onRequestPermissionsResult completes the switch.
        btnToggleInput.onClick {
            if (mInputType == TYPE_TEXT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(this@BookWorkDetailsActivity1, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this@BookWorkDetailsActivity1, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(
                                this@BookWorkDetailsActivity1,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                                REQUEST_NECESSARY_PERMISSION
                        )
                    } else {
                        btnToggleInput.setImageResource(R.drawable.ic_btn_keyboard)
                        editSend.visibility = View.GONE
                        btnRecord.visibility = View.VISIBLE
                        keyBoardCancel(this@BookWorkDetailsActivity1)
                        mInputType = TYPE_AUDIO
                    }
                } else {
                    btnToggleInput.setImageResource(R.drawable.ic_btn_keyboard)
                    editSend.visibility = View.GONE
                    btnRecord.visibility = View.VISIBLE
                    keyBoardCancel(this@BookWorkDetailsActivity1)
                    mInputType = TYPE_AUDIO
                }
            } else {
                btnToggleInput.setImageResource(R.drawable.ic_btn_record)
                btnRecord.visibility = View.GONE
                editSend.visibility = View.VISIBLE
                editSend.requestFocusFromTouch()
                showSoftKeyboard(this@BookWorkDetailsActivity1, editSend)
                mInputType = TYPE_TEXT
            }
        }
        // Press-and-hold recording. Down starts recording and the volume poll, up stops and
        // uploads, and moving above the top edge (y below 0) marks the recording as cancelled.
        // Returning true consumes the touch so move and up events keep arriving.
        btnRecord.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    fg.visibility = View.VISIBLE
                    containerRecord.visibility = View.VISIBLE
                    mPostRecordDone = false
                    mIsPostRecord = true
                    imageVolume.visibility = View.VISIBLE
                    imageCancelHint.visibility = View.GONE
                    textHint.text = "上滑取消发送"
                    startRecord()
                    timer()
                }
                // Skipped when the one-minute task has already stopped and hidden everything.
                MotionEvent.ACTION_UP -> {
                    if (!mPostRecordDone) {
                        fg.visibility = View.GONE
                        containerRecord.visibility = View.GONE
                        stopRecord()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Sliding above the button cancels sending the recording
                    if (event.y < 0) {
                        if (!mPostRecordDone) {
                            imageCancelHint.visibility = View.VISIBLE
                            imageVolume.visibility = View.GONE
                            textHint.text = "松开取消"
                            mIsPostRecord = false
                        }
                    } else {
                        if (!mPostRecordDone) {
                            imageVolume.visibility = View.VISIBLE
                            imageCancelHint.visibility = View.GONE
                            textHint.text = "上滑取消发送"
                            mIsPostRecord = true
                        }
                    }
                }
            }

            true
        }

        // init ends with the refresh indicator on, as it began.
        refresh.isRefreshing = true

    }

    /**
     * Playback starts only once the source is prepared. Completion and error both stop the button
     * animation, and returning true marks the error as handled.
     */
    private fun initAudioPlayer() {
        mAudioPlayer.setOnPreparedListener {
            debugToast("Prepared")
            startPlayAnimU()
            mAudioPlayer.start()
        }
        mAudioPlayer.setOnCompletionListener {
            debugToast("Completion")
            stopPlayAnimU()
        }
        mAudioPlayer.setOnErrorListener {
            toast("音频解析错误")
            stopPlayAnimU()
            true
        }
    }

    private fun startPlayAnimU() {
        if (mPlayDrawableU == null || !mPlayDrawableU!!.isRunning)
            mPlayDrawableU!!.start()
    }

    /**
     * Resets to frame 0 before stopping, so the idle icon shows.
     */
    private fun stopPlayAnimU() {
        if (mPlayDrawableU != null && mPlayDrawableU!!.isRunning) {
            mPlayDrawableU!!.selectDrawable(0)
            mPlayDrawableU!!.stop()
        }
    }

    /**
     * Switches to audio input only when both requested permissions come back granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_NECESSARY_PERMISSION -> {
                if (grantResults.size >= 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    btnToggleInput.setImageResource(R.drawable.ic_btn_keyboard)
                    editSend.visibility = View.GONE
                    btnRecord.visibility = View.VISIBLE
                    keyBoardCancel(this)
                    mInputType = TYPE_AUDIO
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Fills the teacher comment area. With no text and no audio, check mode shows the area with
     * btnComment and other modes hide it. Otherwise the avatar, name, date, audio, flowers and
     * text are shown.
     */
    override fun getWorkCommentSuccessful(response: WorkCommentBean) {
        val homeworkResult = response.content.homeworkResult
        mHomeworkResultBean = homeworkResult
        if (homeworkResult?.comment == null || homeworkResult?.comment!!.length == 0) {
            if (homeworkResult?.audio == null || homeworkResult?.audio!!.length == 0) {
                if (mIsCheckWork) {
                    containerCommentTeacher.visibility = View.VISIBLE
                    containerComment.visibility = View.GONE
                    btnComment.visibility = View.VISIBLE
                    refresh.isRefreshing = false
                } else {
                    containerCommentTeacher.visibility = View.GONE
                    refresh.isRefreshing = false
                }
                return
            }
        }
        containerCommentTeacher.visibility = View.VISIBLE
        containerComment.visibility = View.VISIBLE
        btnComment.visibility = View.GONE
        Glide.with(this)
                .asBitmap()
                .load(homeworkResult?.tImg)
                .apply(GlideOptions.centerCropOptHead)
                .into(imageAvatar)
        textName.text = homeworkResult?.tName

        // updateTime must match the sdf pattern. A time from an earlier year keeps the year, while
        // a time in the current year shows only month and day.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val sdfShort = SimpleDateFormat("MM/dd HH:mm")
        val sdfLong = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val time = Calendar.getInstance()
        time.time = sdf.parse(homeworkResult?.updateTime)
        val currentTime = Calendar.getInstance()
        val currentYear = currentTime.get(Calendar.YEAR)
        val year = time.get(Calendar.YEAR)
        val timeString = if (year < currentYear) {
            sdfLong.format(time.time)
        } else {
            sdfShort.format(time.time)
        }
        textDate.text = timeString

        if (!homeworkResult?.audio.isNullOrEmpty()) {
            btnPlayAudio.visibility = View.VISIBLE
            // Button width grows with the audio duration, capped at 160dp
            var length = 45 + (homeworkResult?.audioDuration!!.toInt() - 1) * 4
            if (length > 160)
                length = 160
            btnPlayAudio.layoutParams.width = dip(length)
            // 75 seconds shows as 1'15'', and 45 seconds shows as 45''.
            val m = homeworkResult?.audioDuration!!.toInt() / 60
            val s = homeworkResult?.audioDuration!!.toInt() % 60
            if (m == 0)
                textAudioLength.text = "$s''"
            else
                textAudioLength.text = "$m'$s''"
            btnPlayAudio.setOnClickListener {
                stopPlayAnimU()
                mPlayDrawableU = imageAudioPlayAnim.drawable as AnimationDrawable
                // -1 marks the teacher's audio in mOldPosition, so it shares the toggle logic with
                // the comment rows.
                if (mOldPosition == -1) {
                    if (mAudioPlayer.isPlaying)
                        mAudioPlayer.reset()
                    else
                        mAudioPlayer.setDataSource(Uri.parse(homeworkResult?.audio))
                } else
                    mAudioPlayer.setDataSource(Uri.parse(homeworkResult?.audio))
                mOldPosition = -1
            }
        } else {
            btnPlayAudio.visibility = View.GONE
        }

        // Values 1 to 4 each get their own message, 5 or more share the last one, and 0 or less
        // hides the flower row.
        val number = homeworkResult!!.flowerNum
        if (number > 0) {
            containerFlower.visibility = View.VISIBLE
            sb.setStarCount(number)
            val str = when (number) {
                1 -> { "继续加油吧！" }
                2 -> { "很有进步哦！" }
                3 -> { "老师看好你！" }
                4 -> { "好优秀呀！" }
                else -> { "太棒了！" }
            }
            textFlower.text = str
        } else {
            containerFlower.visibility = View.GONE
        }
        textContent.text = homeworkResult?.comment
        refresh.isRefreshing = false
    }

    override fun showNetworkErrorWorkComment(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkComment")
        refresh.isRefreshing = false
    }

    /**
     * Shows the title, cover, counts and the selected state of like and collect. When opened from
     * a class, it then chains the teacher comment request.
     */
    override fun getBookWorkDetailsSuccessful(response: BookWorkDetails) {
        mBookWorkBean = response.content
        if (mBookWorkBean != null) {
            textBookName.text = mBookWorkBean?.bookTitle
            textBookFrom.text = "《${mBookWorkBean?.bookTitle}》"
            val zanNum = mBookWorkBean?.likeNum!!

            // A count of 1000 or more shows as 999+.
            if (zanNum > 999)
                textZanNum.text = "999+"
            else
                textZanNum.text = "$zanNum"

            textCommentNum.text = "${mBookWorkBean?.commentNum}条留言"


            Glide.with(this)
                    .asBitmap()
                    .load(mBookWorkBean?.bookImg)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(imageBook)
            btnCollect.isSelected = mBookWorkBean!!.star
            btnZan.isSelected = mBookWorkBean!!.thumbUp
            textZanNum.isSelected = mBookWorkBean!!.thumbUp
            // Baseline for myZan, re-taken on each details load.
            initZan = if (btnZan.isSelected) 1 else 0
            if (mIsFromClass) {
                if (mHomeWorkId == null)
                    mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mWorkBean.id, mWorkItemId, mId)
                else
                    mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mHomeWorkId, mWorkItemId, mId)
            }
        } else {
            toast("获取数据出错")
        }
    }

    override fun showNetworkErrorBookWorkDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookWorkDetails")
    }


    /**
     * A first page replaces the list. The comment count label is hidden when the page is empty,
     * and the view scrolls back to the top.
     */
    override fun getCommentListSuccessful(response: CommentList) {
        mCommentList.clear()
        if (response.content.isNotEmpty()) {
            mCommentList.addAll(response.content)
            mAdapterComment.notifyDataSetChanged()
            textCommentNum.visibility = View.VISIBLE
        } else {
            mAdapterComment.notifyDataSetChanged()
            textCommentNum.visibility = View.GONE
        }
        refresh?.isRefreshing = false
        nestedScroll.scrollTo(0, 0)
    }

    override fun showNetworkErrorCommentList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorCommentList")
        refresh?.isRefreshing = false
    }

    /**
     * Appends a further page. An empty page ends load-more.
     */
    override fun getMoreCommentListSuccessful(response: CommentList) {
        if (response.content.isNotEmpty()) {
            mAdapterComment.addData(response.content)
            mAdapterComment.loadMoreComplete()
        } else {
            mAdapterComment.loadMoreEnd()
        }
    }

    /**
     * Lets the adapter offer a retry for the failed page.
     */
    override fun showNetworkErrorMoreCommentList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreCommentList")
        mAdapterComment.loadMoreFail()
    }

    /**
     * Builds a web share with the book title as both title and description, the cover as
     * thumbnail, and a link carrying the book id and work id. It shows a bottom dialog as wide as
     * the screen, where each platform button shares and closes the dialog.
     */
    private fun showShareDialog() {
        if (mBookWorkBean == null) return
        mShareTitle = mBookWorkBean!!.bookTitle
        mShareLogo = mBookWorkBean!!.bookImg

        mShareContent = mBookWorkBean!!.bookTitle
        mShareUrl = "https://api.picturebook.example/pages/pbInfo/pbInfo?bookId=$mBookId&id=$mBookWorkId&share=true"
        mUMWeb = UMWeb(mShareUrl)
        mUMWeb?.setTitle(mShareTitle)
        mUMWeb?.setDescription(mShareContent)
        mUMWeb?.setThumb(UMImage(this, mShareLogo))


        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        shareView.findViewById<TextView>(R.id.shareTitle).text = "分享给好友"
        shareView.findViewById<View>(R.id.btnWeChat).onClick {
            debugToast("WeChat")
            ShareAction(this@BookWorkDetailsActivity1).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())//回调监听器
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }
        shareView.findViewById<View>(R.id.btnMoments).onClick {
            debugToast("朋友圈")
            ShareAction(this@BookWorkDetailsActivity1).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(MyUMShareListener())//回调监听器
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }

        shareView.findViewById<View>(R.id.btnQQ).onClick {
            debugToast("QQ")
            ShareAction(this@BookWorkDetailsActivity1).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(MyUMShareListener())//回调监听器
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }

        shareView.findViewById<View>(R.id.btnWeibo).onClick {
            debugToast("微博")
            ShareAction(this@BookWorkDetailsActivity1).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(MyUMShareListener())//回调监听器
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }
        shareView.findViewById<View>(R.id.btnCancel).onClick {
            shareDialog.cancel()
        }
        shareDialog.setContentView(shareView)
        shareDialog.window.setGravity(Gravity.BOTTOM)  //此处可以设置dialog显示的位置
        val lp = shareDialog.window.attributes//获取对话框当前的参数值
        lp.width = getScreenWidth(this) //宽度填满屏
        shareDialog.window.attributes = lp
        shareDialog.show()//显示对话框
    }

    /**
     * Toggles collect. The flag comes from the current star state: starred sends FLAG_CANCEL,
     * otherwise FLAG_DO. Local state and the button change only on HTTP 200 with body code 1.
     */
    private fun startCollectAction() {
        if (mBookWorkBean == null) return
        if (mBookWorkId.isNotEmpty()) {
            val flag = if (mBookWorkBean!!.star) BookWorkDetails.FLAG_CANCEL else BookWorkDetails.FLAG_DO
            showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService.postBookWorkAction(
                    mLoginStatus.token,
                    mBookId,
                    mBookWorkId,
                    BookWorkDetails.ACTION_STAR,
                    flag
            ).enqueue(object : Callback<SimpleResponse> {
                override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                    if (flag == BookWorkDetails.FLAG_CANCEL)
                        toast("取消收藏失败：${t?.message}")
                    else
                        toast("收藏失败：${t?.message}")
                    dismissProgressDialog()
                }

                override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                    if (response?.code() == 200) {
                        if (response.body()?.code == 1) {
                            if (flag == BookWorkDetails.FLAG_CANCEL) {
                                toast("取消收藏成功")
                                mBookWorkBean?.star = false
                                btnCollect.isSelected = false
                            } else {
                                toast("收藏成功")
                                mBookWorkBean?.star = true
                                btnCollect.isSelected = true
                            }
                        } else {
                            if (flag == BookWorkDetails.FLAG_CANCEL)
                                toast("取消收藏失败：${response.body()?.msg}")
                            else
                                toast("收藏失败：${response.body()?.msg}")
                        }
                    } else {
                        if (flag == BookWorkDetails.FLAG_CANCEL)
                            toast("取消收藏失败")
                        else
                            toast("收藏失败")
                    }
                    dismissProgressDialog()
                }
            })
        } else {
            toast("服务器错误！")
        }
    }


    /**
     * Toggles like in the same way as startCollectAction and also adjusts likeNum by one. If liked
     * at load (initZan 1), cancelling gives myZan -1 and liking again gives 0. From initZan 0,
     * liking gives 1.
     */
    private fun startThumbUp() {
        if (mBookWorkBean == null) return
        if (mBookWorkId.isNotEmpty()) {
            val flag = if (mBookWorkBean!!.thumbUp) BookWorkDetails.FLAG_CANCEL else BookWorkDetails.FLAG_DO
            showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService.postBookWorkAction(
                    mLoginStatus.token,
                    mBookId,
                    mBookWorkId,
                    BookWorkDetails.ACTION_ZAN,
                    flag
            ).enqueue(object : Callback<SimpleResponse> {
                override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                    if (flag == BookWorkDetails.FLAG_CANCEL)
                        toast("取消赞失败：${t?.message}")
                    else
                        toast("点赞失败：${t?.message}")
                    dismissProgressDialog()
                }

                override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                    if (response?.code() == 200) {
                        if (response.body()?.code == 1) {
                            if (flag == BookWorkDetails.FLAG_CANCEL) {
                                debugToast("取消赞成功")
                                mBookWorkBean?.thumbUp = false
                                btnZan.isSelected = false
                                textZanNum.isSelected = false
                                mBookWorkBean?.likeNum = mBookWorkBean?.likeNum?.minus(1)!!
                                var zanNum = mBookWorkBean?.likeNum!!
                                if (zanNum > 999) {
                                    textZanNum.text = "999+"
                                } else {
                                    textZanNum.text = "$zanNum"
                                }
                                myZan = if (initZan == 1) -1 else 0
                            } else {
                                debugToast("点赞成功")
                                mBookWorkBean?.thumbUp = true
                                btnZan.isSelected = true
                                textZanNum.isSelected = true
                                mBookWorkBean?.likeNum = mBookWorkBean?.likeNum?.plus(1)!!
                                var zanNum = mBookWorkBean?.likeNum!!
                                if (zanNum > 999) {
                                    textZanNum.text = "999+"
                                } else {
                                    textZanNum.text = "$zanNum"
                                }
                                myZan = if (initZan == 1) 0 else 1
                            }
                        } else {
                            if (flag == BookWorkDetails.FLAG_CANCEL)
                                toast("取消赞失败：${response.body()?.msg}")
                            else
                                toast("点赞失败：${response.body()?.msg}")
                        }
                    } else {
                        if (flag == BookWorkDetails.FLAG_CANCEL)
                            toast("取消赞失败")
                        else
                            toast("点赞失败")
                    }
                    dismissProgressDialog()
                }
            })
        } else {
            toast("服务器错误！")
        }
    }

    /**
     * Shows a toast for success, failure and cancel of any share. Nothing happens on start.
     */
    inner class MyUMShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            toast("分享成功啦")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            toast("分享失败啦")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            toast("分享取消啦")
        }
    }

    /**
     * Returns myZan under "myzan" with result code 110 so the caller can adjust its like count.
     */
    override fun onBackPressed() {
        var intent = Intent()
        intent.putExtra("myzan", myZan)
        setResult(110, intent)
        finish()
        super.onBackPressed()

    }

    // Polls the recorder volume every 200ms to update the microphone indicator
    private fun timer() {
        // Caps the poll at 3000 ticks of 200 ms, about 600 seconds. stopRecord normally cancels it
        // much earlier through mSubscription.
        val count = (3 * 1000).toLong()
        Flowable.interval(0, 200, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .take(count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        mSubscription = s
                        // Requests without limit so every tick is delivered.
                        s?.request(java.lang.Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        // Volume buckets: 0 to 400 gives icon 1, 401 to 800 icon 2, 801 to 1200
                        // icon 3, 1201 to 1600 icon 4, and anything else, including negative
                        // values, icon 5.
                        val ratio = mRecorder?.volume ?: 0
                        when {
                            ratio !in 0..400 -> if (ratio in 401..800) {
                                imageVolume.setImageResource(R.drawable.microphone2)
                            } else if (ratio in 801..1200) {
                                imageVolume.setImageResource(R.drawable.microphone3)
                            } else if (ratio in 1201..1600) {
                                imageVolume.setImageResource(R.drawable.microphone4)
                            } else {
                                imageVolume.setImageResource(R.drawable.microphone5)
                            }
                            else -> imageVolume.setImageResource(R.drawable.microphone1)
                        }
                    }

                    override fun onComplete() {
                        mSubscription?.cancel()
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }
                })
    }

}
