/*
 * Shows a book page by page in a swipeable banner, plays each page's narrator audio, and lets the
 * user record their own reading as an MP3 and upload it. A presenter loads the pages; on success
 * the list gets one extra empty page at the end that hosts the "record done" view, and the first
 * page's narrator audio starts. A single AudioPlayer serves both the narrator and self playback,
 * and mAudioSource tells its callbacks which button's animation and completion flag to update.
 * Recording starts after a permission check and stops on a second tap or after 10 seconds; the
 * file is then uploaded and the returned URL is stored on the page that was recorded. Tapping a
 * word asks a second presenter for its spelling and opens a detail screen with the result.
 */
package com.braroro.magicpotato.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.czt.mp3recorder.MP3Recorder
import com.devbrackets.android.exomedia.AudioPlayer
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.fullScreen
import com.braroro.magicpotato.extension.requestPermission
import com.braroro.magicpotato.mvp.model.books.BookPageBean
import com.braroro.magicpotato.mvp.model.books.BookPageList
import com.braroro.magicpotato.mvp.model.books.WordDetailBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.book.BookPagesPresenter
import com.braroro.magicpotato.mvp.presenter.book.WordSpellPresenter
import com.braroro.magicpotato.mvp.view.book.BookPagesView
import com.braroro.magicpotato.mvp.view.book.WordSpellView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.BannerAdapterBookPage
import com.shuyu.waveview.FileUtils
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.activity_book_page_record.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both BookPagesView and WordSpellView, so each of the two presenters reports its
 * results back into this activity.
 */
class BookPageRecordActivity : BaseActivity(), BookPagesView, WordSpellView {
    init {
        myLogger.init("BookPageRecordActivity")
    }

    private var mBannerAdapterBookPage: BannerAdapterBookPage? = null
    /**
     * mCurrentPage follows the banner's selected page; mRecordPage is captured when recording
     * starts, so the upload result goes to the page that was recorded even if the user has swiped
     * to another page since.
     */
    private var mCurrentPage: BookPageBean? = null
    private var mRecordPage: BookPageBean? = null

    /**
     * True only between a successful startRecord and stopRecord; btnRecord uses it to decide
     * whether a tap starts or stops recording.
     */
    private var mIsRecord = false
    private var mRecorder: MP3Recorder? = null
    /**
     * The pending 10-second auto-stop posted on mHandler; it is cancelled wherever recording or
     * playback state changes.
     */
    private var mRunnable: Runnable? = null
    /**
     * Holds the server's pages plus one trailing empty BookPageBean for the done page, so its size
     * is the real page count plus one.
     */
    val mBookPageList = mutableListOf<BookPageBean>()
    private val mBookPagesPresenter: BookPagesPresenter by lazy {
        BookPagesPresenter(CompositeDisposable(), this)
    }
    private val mWordSpellPresenter: WordSpellPresenter by lazy {
        WordSpellPresenter(CompositeDisposable(), this)
    }
    // 录音完成，界面设置
    private val mRecordDoneView: ViewGroup by lazy {
        layoutInflater.inflate(R.layout.layout_record_done, null) as ViewGroup
    }

    val mBookId by lazy {
        intent.getStringExtra(BOOK_ID)
    }
    val mHomeWorkId by lazy {
        intent.getStringExtra(HOMEWORK_ID)
    }
    val mHomeWorkItemId by lazy {
        intent.getStringExtra(HOMEWORK_ITEM_ID)
    }

    private val mAudioPlayer: AudioPlayer by lazy {
        AudioPlayer(this)
    }
    /**
     * 播放完成标记
     * @mAudioPlayCompletion default true
     * @mAudioSelfPlayCompletion default true
     */
    private var mAudioPlayCompletion = true
    private var mAudioSelfPlayCompletion = true

    /**
     * 1 网络 原音 0 录音 自己读的声音
     */
    private var mAudioSource = SOURCE_NETWORK

    val isMission: Boolean by lazy {
        intent.getBooleanExtra(BOOK_IS_MISSION, false)
    }
    /**
     * Animation 对象
     */
    private val mPlayDrawable: AnimationDrawable by lazy {
        // Needs imagePlayOfficial's drawable to be an AnimationDrawable; the cast fails with
        // ClassCastException on first use otherwise.
        imagePlayOfficial.drawable as AnimationDrawable
    }

    private val mRecordDrawable: AnimationDrawable by lazy {
        // Built from an XML resource and swapped into btnRecord only while recording;
        // stopRecordAnim puts the static icon back.
        AnimationDrawable.createFromXml(resources, resources.getXml(R.xml.ic_anim_record)) as AnimationDrawable
    }

    private val mPlaySelfDrawable: AnimationDrawable by lazy {
        imagePlaySelf.drawable as AnimationDrawable
    }
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    private val mHandler = Handler()
    /**
     * Absolute path of the latest recording in cacheDir; upLoadCurrentMp3 reads the file from this
     * path.
     */
    private var mCurrentAudioUrl = ""

    companion object {
        val REQUEST_NECESSARY_PERMISSION = 1
        val BOOK_TITLE = "BOOK_TITLE"
        val BOOK_IMAGE = "BOOK_IMAGE"
        val BOOK_ID = "BOOK_ID"
        val BOOK_IS_MISSION = "BOOK_IS_MISSION"
        val HOMEWORK_ID = "HOMEWORK_ID"
        val HOMEWORK_ITEM_ID = "HOMEWORK_ITEM_ID"
        val SOURCE_LOCAL = 0
        val SOURCE_NETWORK = 1
        val REQUEST_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_page_record)
        init()
        // The presenter calls back into getBookPagesSuccessful or showNetworkErrorBookPages.
        mBookPagesPresenter.getBookPages(mLoginStatus.token, mBookId)
    }

    override fun onResume() {
        super.onResume()
        fullScreen(this)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen cancels the auto-stop, and ends an active recording, which also
        // starts its upload.
        mHandler.removeCallbacks(mRunnable)
        if (mIsRecord) stopRecord()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player and unsubscribing both presenters keeps late callbacks from
        // reaching a destroyed activity.
        mAudioPlayer.release()
        mBookPagesPresenter.unSubscribe()
        mWordSpellPresenter.unSubscribe()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_NECESSARY_PERMISSION -> {
                // Both permissions are requested together, storage first and microphone second, so
                // recording starts only if both entries are granted; a denial does nothing.
                if (grantResults.size >= 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startRecord()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    private fun initAudioPlayer() {
        // Every setDataSource leads here once prepared, so loading a source is enough to start
        // playback; mAudioSource picks which flag and animation to update.
        mAudioPlayer.setOnPreparedListener {
            debugToast(this, "Prepared")
            if (mAudioSource == SOURCE_NETWORK) {
                mAudioPlayCompletion = false
                startPlayAnim()
            } else {
                mAudioSelfPlayCompletion = false
                startPlaySelfAnim()
            }
            mAudioPlayer.start()
        }

        // Both animations are stopped whichever source finished, which keeps the icons consistent
        // even if the source changed during playback.
        mAudioPlayer.setOnCompletionListener {
            debugToast(this, "Completion")
            if (mAudioSource == SOURCE_NETWORK) {
                mAudioPlayCompletion = true
            } else {
                mAudioSelfPlayCompletion = true
            }
            stopPlayAnim()
            stopPlaySelfAnim()
        }

        mAudioPlayer.setOnErrorListener {
            Toast.makeText(this, "音频解析错误", Toast.LENGTH_SHORT).show()
            stopPlayAnim()
            stopPlaySelfAnim()
            // Returning true tells the player the error was handled.
            return@setOnErrorListener true
        }
    }

    private fun init() {
        //Init mAudioPlayer
        initAudioPlayer()
        initDoneView()
        textBookName.text = intent.getStringExtra(BOOK_TITLE)
        btnClose.onClick { finish() }
        btnPlayOfficial.onClick {
            // Playback is refused while the recorder is active.
            if (mRecorder != null && mRecorder!!.isRecording) {
                Toast.makeText(this@BookPageRecordActivity, "请等待录音完成", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // When mCurrentPage is null this expression is null, not true, so execution continues
            // to the null branch below, which shows the network error toast.
            if (mCurrentPage?.readAudioUrl?.isEmpty() == true) {
                debugToast(this@BookPageRecordActivity, "服务器错误，获取原声录音失败")
                return@onClick // 防止 数据出现错误，服务器未返回读音
            }
            // 更新
            if (mCurrentPage != null) {
                // Acts as a toggle: coming from self playback, it switches source and loads the
                // narrator audio from the start; on the same source, a tap while playing resets
                // the player (stop), and otherwise it reloads the URL, which replays through the
                // prepared listener.
                if (mAudioSource == SOURCE_LOCAL) {
                    // 若先播放了录音，则从头开始原声播放
                    mAudioSource = SOURCE_NETWORK
                    mAudioSelfPlayCompletion = true
                    stopPlaySelfAnim()
                    mAudioPlayer.setDataSource(Uri.parse(mCurrentPage?.readAudioUrl))
                } else {
                    if (mAudioPlayer.isPlaying) {
                        mAudioPlayer.reset()
                        stopPlayAnim()
                    } else {
                        mAudioPlayer.setDataSource(Uri.parse(mCurrentPage?.readAudioUrl))
                    }
                }
            } else {
                Toast.makeText(this@BookPageRecordActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        }

        btnRecord.onClick {
            // Any record tap first silences playback, resets both play animations and cancels the
            // pending auto-stop before starting or stopping.
            mAudioPlayer.reset()
            stopPlayAnim()
            stopPlaySelfAnim()
            mHandler.removeCallbacks(mRunnable)
            if (!mIsRecord) {
                // Runtime permissions only apply from API 23; older devices record straight away.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(this@BookPageRecordActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this@BookPageRecordActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // The result arrives in onRequestPermissionsResult, which calls
                        // startRecord itself.
                        requestPermission(this@BookPageRecordActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                                REQUEST_NECESSARY_PERMISSION)
                    } else {
                        startRecord()
                    }
                } else {
                    startRecord()
                }
            } else {
                stopRecord()
            }
        }
        btnPlaySelf.onClick {
            if (mRecorder != null && mRecorder!!.isRecording) {
                Toast.makeText(this@BookPageRecordActivity, "请等待录音完成", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (mCurrentPage != null) {
                // Mirrors the narrator button but plays audioUrl, which holds the uploaded
                // recording's URL.
                if (mAudioSource == SOURCE_NETWORK) {
                    mAudioSource = SOURCE_LOCAL
                    mAudioPlayCompletion = true
                    stopPlayAnim()
                    mAudioPlayer.setDataSource(Uri.parse(mCurrentPage?.audioUrl))
                } else {
                    if (mAudioPlayer.isPlaying) {
                        mAudioPlayer.reset()
                        stopPlaySelfAnim()
                    } else {
                        mAudioPlayer.setDataSource(Uri.parse(mCurrentPage?.audioUrl))
                    }
                }
            } else {
                Toast.makeText(this@BookPageRecordActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        }
        mBannerBookPage.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                myLogger.d("onPageScrollStateChanged:" + state)
            }

            // Keeps controls, the counter and playback in step with the page the banner now shows.
            override fun onPageSelected(position: Int) {
                mCurrentPage = mBookPageList[position]
                // Swiping while recording stops it through the button, and the upload still
                // targets mRecordPage.
                if (mIsRecord) btnRecord.callOnClick()
                if (mAudioPlayer.isPlaying) {
                    mAudioPlayer.pause()
                    mAudioPlayCompletion = true
                }
                // 初步判断本地音频文件
                if (mCurrentPage!!.audioUrl.isNotEmpty()) {
                    btnPlaySelf.visibility = View.VISIBLE
                } else {
                    btnPlaySelf.visibility = View.GONE
                }
                // 准备原声
                val lastPagePosition = mBookPageList.size - 1
                if (position < lastPagePosition) {
                    textPagePosition.text = "${position + 1}/$lastPagePosition"
                    textBookName.visibility = View.VISIBLE
                    textPagePosition.visibility = View.VISIBLE
                    if (mCurrentPage!!.readAudioUrl.isNotEmpty()) {
                        btnPlayOfficial.visibility = View.VISIBLE
                        // callOnClick auto-plays the narrator audio on each real page when it is
                        // selected.
                        btnPlayOfficial.callOnClick()
                    } else {
                        btnPlayOfficial.visibility = View.GONE // 防止 数据出现错误，服务器未返回读音
                    }
                    btnRecord.visibility = View.VISIBLE
                } else {
                    textBookName.visibility = View.GONE
                    textPagePosition.visibility = View.GONE
                    btnPlayOfficial.visibility = View.GONE
                    btnRecord.visibility = View.GONE
                    btnPlaySelf.visibility = View.GONE
                }
            }
        })
    }

    private fun initDoneView() {
        // Only the done view's item with this id gets a click handler.
        mRecordDoneView.findViewById<View>(R.id.recordDoneItemId).onClick { v ->
            if (v != null) {
                // Publishing opens RecordDoneActivity with the work's id (PublishWorkCallback).
                onDoneClicked(v)
            }
        }
    }

    override fun getBookPagesSuccessful(response: BookPageList) {
        // Clearing first keeps a repeated load from duplicating pages; an empty page list leaves
        // the list empty and only shows the error toast.
        mBookPageList.clear()
        if (response.content.pages.isNotEmpty()) {
            mBookPageList.addAll(response.content.pages)
            // The trailing empty bean is the slot the banner uses for the done page.
            mBookPageList.add(BookPageBean()) // null 节点
            mBannerBookPage.setIndicatorRes(android.R.color.transparent, android.R.color.transparent)
            // The adapter receives the real page count and the inflated done view.
            mBannerAdapterBookPage = BannerAdapterBookPage(mBookPageList.size - 1, mRecordDoneView)
            mBannerAdapterBookPage!!.setOnItemClickLitener(object : BannerAdapterBookPage.OnItemClickLitener {
                override fun onItemClick(word: String) {
                    // A word tapped inside a page starts a spelling lookup; the answer arrives in
                    // getWordSpellSuccessful.
                    mWordSpellPresenter.getWordSpell(mLoginStatus.token, word)
                }
            })
            (mBannerBookPage as MZBannerView<BookPageBean>).setPages(mBookPageList, MZHolderCreator<MZViewHolder<*>> {
                mBannerAdapterBookPage
            })
            // Shows the page counter against the real page count, for example "1/5" for five
            // pages.
            textPagePosition.text = ("1/" + (mBookPageList.size - 1)).toString()
            // The first page is set up here by repeating onPageSelected's visibility and autoplay
            // steps for position 0.
            mCurrentPage = mBookPageList[0]
            // 初步判断本地音频文件
            if (mCurrentPage!!.audioUrl.isNotEmpty()) {
                btnPlaySelf.visibility = View.VISIBLE
            } else {
                btnPlaySelf.visibility = View.GONE
            }
            // 准备原声
            if (mCurrentPage!!.readAudioUrl.isNotEmpty()) {
                btnPlayOfficial.visibility = View.VISIBLE
                btnPlayOfficial.callOnClick()
            } else {
                btnPlayOfficial.visibility = View.GONE // 防止 数据出现错误，服务器未返回读音
            }
        } else {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show()
        }
    }

    override fun showNetworkErrorBookPages(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookWorkPages")
    }

    private fun startRecord() {
        // Tapping the active source's button while it plays goes through its isPlaying branch and
        // resets the player.
        if (mAudioPlayer.isPlaying) {
            if (mAudioSource == SOURCE_LOCAL) btnPlaySelf.callOnClick()
            else btnPlayOfficial.callOnClick()
        }
        val fileName = System.currentTimeMillis().toString()
        // Each recording gets a new file in cacheDir, named after the current time in
        // milliseconds.
        val file = File(cacheDir, "$fileName.mp3")
        if (!file.exists()) file.createNewFile()
        mCurrentAudioUrl = file.absolutePath
        mRecorder = MP3Recorder(File(mCurrentAudioUrl))
        try {
            mRecorder?.start()
            // 最长录音限制 10s
            mHandler.removeCallbacks(mRunnable)
            mRunnable = Runnable {
                btnRecord.callOnClick()
            }
            mHandler.postDelayed(mRunnable, (10 * 1000).toLong())
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "录音出现异常${e.message}", Toast.LENGTH_SHORT).show()
            mCurrentPage?.audioUrl = ""
            resolveError(mCurrentAudioUrl)
            mHandler.removeCallbacks(mRunnable)
            return
        }
        mIsRecord = true
        // Snapshot of the recorded page for the later upload.
        mRecordPage = mCurrentPage
        startRecordAnim()
        // cover is clickable only while recording; stopRecord turns this off again.
        cover.isClickable = true
    }

    private fun stopRecord() {
        // The recorder is paused before stop, and both calls run only if it is still recording.
        if (mRecorder != null && mRecorder!!.isRecording) {
            mRecorder?.setPause(true)
            mRecorder?.stop()
        }
        mIsRecord = false
        stopRecordAnim()
        showProgressUploadDialog()
        // 延迟 500ms 后上传录音
        toolBar.postDelayed({
            upLoadCurrentMp3()
        }, 500)
        cover.isClickable = false
        // Cancelling the timer matters after a manual stop: a tap fired 10 seconds later, with
        // mIsRecord false, would start a new recording.
        mHandler.removeCallbacks(mRunnable)
    }

    private fun resolveError(filePath: String) {
        // Deletes the failed recording file and stops the recorder if it is still running.
        FileUtils.deleteFile(filePath)
        if (mRecorder != null && mRecorder!!.isRecording) {
            mRecorder?.stop()
        }
    }

    private fun upLoadCurrentMp3() {
        // The page and file are read when the upload starts, so a recording started later does not
        // change which page receives this result.
        val page = mRecordPage
        val file = File(mCurrentAudioUrl)
        val requestBody = RequestBody
                .create(MediaType.parse("multipart/form-data"), file)
        // The file is sent as multipart field "file" under its own file name.
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val call = mRetrofitServiceHolder.mRetrofitService.postFile(body)
        // Retrofit delivers these callbacks on the main thread on Android, so they can show toasts
        // and change views directly.
        call.enqueue(object : Callback<SimpleResponse> {
            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                if (response != null && response.code() == 200) {
                    // Success needs both HTTP 200 and a body code of 1; the body's content then
                    // becomes the recorded page's audioUrl.
                    if (response.body()?.code == 1) {
                        Toast.makeText(this@BookPageRecordActivity, "录音上传成功", Toast.LENGTH_SHORT).show()
                        page?.audioUrl = response.body()?.content ?: throw NullPointerException()
                        myLogger.d("${response.body()?.content}")
                        // Identity check: the self-play button appears only if the recorded page
                        // is still the one on screen.
                        if (page === mCurrentPage) btnPlaySelf.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(this@BookPageRecordActivity, "录音上传失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@BookPageRecordActivity, "录音上传失败", Toast.LENGTH_SHORT).show()
                }
                // Every outcome dismisses the dialog and restores full screen, as onFailure below
                // also does.
                dismissUploadProgressDialog()
                fullScreen(this@BookPageRecordActivity)
            }

            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                Toast.makeText(this@BookPageRecordActivity, "录音上传失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissUploadProgressDialog()
                fullScreen(this@BookPageRecordActivity)
            }
        })
    }

    /**
     * Play Animation 的 Start 和 stop
     */
    private fun startPlayAnim() {
        // Only starts a stopped animation, so repeated prepares do not restart it.
        if (!mPlayDrawable.isRunning) mPlayDrawable.start()
    }

    private fun stopPlayAnim() {
        if (mPlayDrawable.isRunning) {
            // Jumping back to frame 0 before stopping leaves the icon on its first frame rather
            // than mid-animation.
            mPlayDrawable.selectDrawable(0)
            mPlayDrawable.stop()
        }
    }

    private fun startRecordAnim() {
        // Swaps the record icon for the animated drawable; stopRecordAnim restores
        // R.drawable.ic_record.
        btnRecord.setImageDrawable(mRecordDrawable)
        if (!mRecordDrawable.isRunning) mRecordDrawable.start()
    }

    private fun stopRecordAnim() {
        btnRecord.setImageResource(R.drawable.ic_record)
        if (mRecordDrawable.isRunning) {
            mRecordDrawable.selectDrawable(0)
            mRecordDrawable.stop()
        }
    }

    private fun startPlaySelfAnim() {
        if (!mPlaySelfDrawable.isRunning) mPlaySelfDrawable.start()
    }

    private fun stopPlaySelfAnim() {
        if (mPlaySelfDrawable.isRunning) {
            mPlaySelfDrawable.selectDrawable(0)
            mPlaySelfDrawable.stop()
        }
    }

    override fun getWordSpellSuccessful(response: WordDetailBean) {
        // Before leaving for the detail screen, playback is reset with both flags set done, and an
        // active recording is stopped through btnRecord, which also uploads it.
        dismissProgressDialog()
        if (mAudioPlayer.isPlaying) {
            mAudioPlayer.reset()
            stopPlayAnim()
            stopPlaySelfAnim()
            mAudioPlayCompletion = true
            mAudioSelfPlayCompletion = true
        }
        if (mRecorder != null && mRecorder!!.isRecording) {
            btnRecord.callOnClick()
        }
        if (response.content != null) {
            // The word content is passed to WrodDetailActivity under the "data" extra, and a
            // custom transition is applied; nothing opens when content is null.
            startActivity<WrodDetailActivity>("data" to response.content)
            overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
        }
    }

    override fun showNetworkErrorWordSpell(e: Throwable) {
        dismissProgressDialog()
        // The progress dialog is dismissed on failure as well as on success.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWordSpell")
    }
}
