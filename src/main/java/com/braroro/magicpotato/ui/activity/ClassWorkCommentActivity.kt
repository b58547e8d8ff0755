/*
 * Runs the screen where a teacher reviews one homework result with a star rating, a text comment
 * and an optional voice note. Holding the record area in a bottom dialog records an MP3 into the
 * cache directory. A one-second on-screen timer and a ten-minute Handler timeout both cap the
 * recording. A recording of at least one second is uploaded, and the URL the server returns
 * becomes the comment's audio. On commit, the presenter posts the comment. Its success callback
 * returns the updated homework bean to the caller through setResult and closes the activity.
 */
package com.braroro.magicpotato.ui.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.czt.mp3recorder.MP3Recorder
import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.requestPermission
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.mvp.model.work.HomeworkResultBean
import com.braroro.magicpotato.mvp.presenter.work.PostTeacherCommentPresenter
import com.braroro.magicpotato.mvp.view.work.PostTeacherCommentView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.widget.StarBar
import com.shuyu.waveview.FileUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassWorkCommentActivity : BaseActivity(), PostTeacherCommentView {
    /**
     * Read lazily from the launching intent. Commit overwrites its comment fields, and on success
     * it goes back in the result intent under the same key.
     */
    private val mHomeworkResultBean by lazy {
        intent.getParcelableExtra<HomeworkResultBean>("HOMEWORK_RESULT")
    }

    /**
     * Set only by a successful upload. Commit sends it only while the audio container is visible.
     */
    private var mNetworkUrl: String? = null

    private var mRecorder: MP3Recorder? = null

    private var mIsRecord = false

    private val mResultId: String? by lazy {
        intent.getStringExtra(RESULT_ID)
    }

    /**
     * Whole seconds of the last recording, truncated by integer division (2900 ms gives 2). It
     * drives the upload gate, the bar width, the length label and the posted duration.
     */
    private var mRecordLength = 0

    companion object {
        const val REQUEST_CODE = 1
        const val RESULT_ID = "RESULT_ID"
        /** 请求录音和存储权限码  */
        const val REQUEST_NECESSARY_PERMISSION = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work_comment)
        init()
    }

    /**
     * Leaving the screen clears the ten-minute timeout. It also stops a recording that is still
     * running, so a long enough clip is uploaded through stopRecord.
     */
    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(mRunnable)
        if (mIsRecord) {
            stopRecord()
        }
    }


    private val mAudioPlayer by lazy {
        AudioPlayer(this)
    }

    /**
     * The cast assumes the image's drawable is an AnimationDrawable. Any other drawable makes the
     * first start or stop throw.
     */
    private val mPlayDrawableU by lazy {
        val view = findViewById<ImageView>(R.id.imageAudioU)
        view.drawable as AnimationDrawable
    }

    private fun startPlayAnimU() {
        if (!mPlayDrawableU.isRunning) {
            mPlayDrawableU.start()
        }
    }

    private fun stopPlayAnimU() {
        if (mPlayDrawableU.isRunning) {
            // Frame 0 is selected before stopping so the icon rests on its first frame rather than
            // wherever the animation was.
            mPlayDrawableU.selectDrawable(0) //停止动画的时候显示播放时的第一张图
            mPlayDrawableU.stop()
        }
    }

    /**
     * Local cache path of the latest recording. The play button plays this file, not the uploaded
     * URL.
     */
    private var mCurrentAudioUrl = ""

    internal var mTimerView: TextView? = null

    override fun onDestroy() {
        super.onDestroy()
        mAudioPlayer.release()
    }

    private fun init() {
        statusBarLightMode(this)

        findViewById<ImageView>(R.id.btnBack).onClick { onBackPressed() }

        findViewById<StarBar>(R.id.sb).starMark = 0F


        // On API 23 and above, both storage and microphone permission must already be granted
        // before the dialog opens. Otherwise they are requested, and onRequestPermissionsResult
        // opens the dialog once both are granted.
        findViewById<ImageView>(R.id.btnGoRecord).onClick {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this@ClassWorkCommentActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this@ClassWorkCommentActivity,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(this@ClassWorkCommentActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO),
                            REQUEST_NECESSARY_PERMISSION)
                } else
                    showRecordDialog()
            } else {
                showRecordDialog()
            }
        }

        // Toggles playback. A second tap while playing resets the player. Setting a data source
        // does not start playback by itself; the prepared listener in initAudioPlayer starts it.
        findViewById<FrameLayout>(R.id.btnPlayAudioU).onClick {
            if (mAudioPlayer.isPlaying) {
                mAudioPlayer.reset()
                stopPlayAnimU()
            } else {
                mAudioPlayer.setDataSource(Uri.parse(mCurrentAudioUrl))
            }
        }

        // Only swaps visibility. mNetworkUrl keeps its value, but commit then ignores it because
        // it checks the container's visibility.
        findViewById<TextView>(R.id.btnDeleteAudio).onClick {
            findViewById<LinearLayout>(R.id.containerAudio).visibility = View.GONE
            findViewById<LinearLayout>(R.id.containerRecord).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.btnCommit).onClick {
            // Commit needs either non-empty text or an uploaded voice note, which is shown by the
            // audio container being visible.
            if (findViewById<EditText>(R.id.editContent).text.length == 0 && findViewById<LinearLayout>(R.id.containerAudio).visibility == View.GONE) {
                toast("请添加语音或文本信息")
                findViewById<EditText>(R.id.editContent).requestFocus()
                return@onClick
            }


            var audioUrl: String? = null
            var audioDuration: String? = null
            // The audio container only becomes visible after a successful upload, so audioUrl here
            // is the server URL, not the local file.
            if (findViewById<LinearLayout>(R.id.containerAudio).visibility == View.VISIBLE) {
                audioUrl = mNetworkUrl
                audioDuration = mRecordLength.toString()
            }
            showProgressDialog()
            mPostTeacherCommentPresenter.postTeacherComment(mLoginStatus.token,
                    mHomeworkResultBean.id,
                    findViewById<StarBar>(R.id.sb).starMark.toInt().toString(),
                    findViewById<EditText>(R.id.editContent).text.toString(),
                    audioUrl,
                    audioDuration)
            // The bean is updated before the server answers; it is only handed back to the caller
            // on success. The star mark is truncated, so 3.5 stars becomes 3 flowers.
            mHomeworkResultBean.flowerNum = findViewById<StarBar>(R.id.sb).starMark.toInt()
            mHomeworkResultBean.comment = findViewById<EditText>(R.id.editContent).text.toString()
            mHomeworkResultBean.audio = audioUrl ?: ""
            mHomeworkResultBean.audioDuration = audioDuration ?: ""
        }

        initAudioPlayer()
    }

    private val mPostTeacherCommentPresenter by lazy {
        PostTeacherCommentPresenter(this)
    }

    /**
     * Response code 1 means success. The progress dialog opened at commit is dismissed on both
     * branches.
     */
    override fun posTeacherCommentSuccessful(response: SimpleResponseVery) {
        if (response.code == 1) {
            toast("点评成功")
            val intent = Intent()
            intent.putExtra("HOMEWORK_RESULT", mHomeworkResultBean)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            toast("点评失败，" + response.msg)
        }
        dismissProgressDialog()

    }

    /**
     * Network failures are handed to the shared handler and the progress dialog is closed, leaving
     * the form as it was for a retry.
     */
    override fun showNetworkErrorPostTeacherComment(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseResult")
        dismissProgressDialog()
    }

    /**
     * Wall-clock start of the current recording. stopRecord subtracts it to get the duration.
     */
    private var mStartRecordTime: Long = 0

    internal var mRecordView: View? = null

    /**
     * Ten-minute timeout task. It is kept in a field so every start, stop and onStop can remove
     * the pending instance.
     */
    internal var mRunnable: Runnable? = null
    val mHandler = Handler()

    /**
     * Names the file after the current time in milliseconds, so each recording gets a new file.
     * The path is stored before starting, so stopRecord and upload use this file.
     */
    internal fun startRecord() {
        val fileName = System.currentTimeMillis().toString() + ".mp3"
        mCurrentAudioUrl = File(cacheDir, fileName).absolutePath

        //创建一个MP3录音机。
        mRecorder = MP3Recorder(File(mCurrentAudioUrl))
        mRecorder?.volume

        // Only a successful start arms the timeout and records the start time. On IOException the
        // file is deleted, the timeout is removed and mIsRecord stays false.
        try {
            mRecorder?.start()
            //十分钟后停止录制
            mHandler.removeCallbacks(mRunnable)
            // When ten minutes pass, this stops and uploads the recording, cancels the on-screen
            // timer, hides the recording overlay and closes the dialog half a second later.
            mRunnable = object : Runnable {
                override fun run() {
                    stopRecord()
                    mSubscription?.cancel()
                    mTimerView?.postDelayed(object : Runnable {
                        override fun run() {
                            mRecordDialog?.cancel()
                        }
                    }, 500)
                    val fg = mRecordView?.findViewById<View>(R.id.fg)
                    fg?.visibility = View.GONE
                }
            }
            //10分钟 10*60*1000
            mHandler.postDelayed(mRunnable, (10 * 60 * 1000).toLong())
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
     * Clears the pause flag before stopping so a paused recorder is stopped cleanly. It then
     * measures the duration and decides whether to upload.
     */
    internal fun stopRecord() {
        if (mRecorder != null) {
            if (mRecorder!!.isRecording) {
                mRecorder?.setPause(false)
                mRecorder?.stop()
            }
        }
        mIsRecord = false

        val length = (System.currentTimeMillis() - mStartRecordTime).toInt()
        mRecordLength = length / 1000
        // Clips under one second are rejected and never uploaded. Longer ones are uploaded after
        // 500 ms, posted on the root view.
        if (mRecordLength < 1) {
            toast("录音时长需大于1秒")
        } else {
            findViewById<LinearLayout>(R.id.root).postDelayed({ this@ClassWorkCommentActivity.upLoadCurrentMp3() }, 500)
        }
        mSubscription?.cancel()
        mHandler.removeCallbacks(mRunnable)
    }

    /**
     * Removes the partial file and stops the recorder if it is still running.
     */
    private fun resolveError(filePath: String) {
        FileUtils.deleteFile(filePath)

        if (mRecorder != null) {
            if (mRecorder!!.isRecording) {
                mRecorder?.stop()
            }
        }

    }

    /**
     * Both requested permissions must come back granted in the same order they were asked for. Any
     * denial leaves the dialog closed without a message.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_NECESSARY_PERMISSION -> {
                if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showRecordDialog()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Playback starts only from onPrepared, together with the animation. Completion and error both
     * stop the animation, and returning true marks the error as handled.
     */
    private fun initAudioPlayer() {
        mAudioPlayer.setOnPreparedListener(object : OnPreparedListener {
            override fun onPrepared() {
                debugToast("Prepared")
                startPlayAnimU()
                mAudioPlayer.start()
            }
        })
        mAudioPlayer.setOnCompletionListener(object : OnCompletionListener {
            override fun onCompletion() {
                debugToast("Completion")
                stopPlayAnimU()
            }
        })
        mAudioPlayer.setOnErrorListener(object : OnErrorListener {
            override fun onError(e: Exception): Boolean {
                toast("音频解析错误")
                stopPlayAnimU()
                return true
            }
        })

    }

    internal var mRecordDialog: Dialog? = null

    /**
     * The dialog and its views are built once and reused on later taps, so the touch listener and
     * the field references stay bound to the first inflated layout.
     */
    private fun showRecordDialog() {
        if (mRecordDialog == null) {
            val dialog = Dialog(this, R.style.BottomDialogStyle)
            mRecordDialog = dialog
            mRecordView = layoutInflater.inflate(R.layout.layout_dialog_record, null)
            mRecordView?.find<View>(R.id.btnClose)?.onClick {
                dialog.cancel()
            }
            val fg = mRecordView?.findViewById<View>(R.id.fg)
            mTimerView = mRecordView!!.findViewById<View>(R.id.textTimer) as TextView
            mRecordView!!.find<View>(R.id.layoutRecord).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                    when (motionEvent.action) {

                        // Returning true on ACTION_DOWN is what keeps the following ACTION_UP
                        // arriving here. Press starts the timer, shows the overlay and begins
                        // recording.
                        MotionEvent.ACTION_DOWN -> {
                            timer(mTimerView!!)
                            fg?.visibility = View.VISIBLE
                            mHandler.removeCallbacks(mRunnable)
                            startRecord()
                            return true
                        }
                        // Release stops the recording if one is active, stops the timer and closes
                        // the dialog after 500 ms. Any other action, such as ACTION_CANCEL, falls
                        // through to return false.
                        MotionEvent.ACTION_UP -> {
                            if (mIsRecord) {
                                stopRecord()
                            }
                            mSubscription?.cancel()
                            mTimerView?.postDelayed(object : Runnable {
                                override fun run() {
                                    dialog.cancel()
                                }
                            }, 500)
                            fg?.visibility = View.GONE
                            return true
                        }
                    }
                    return false
                }
            })

            dialog.setContentView(mRecordView)
            // Anchors the sheet to the bottom and stretches it to the full screen width.
            dialog.window.setGravity(Gravity.BOTTOM)
            val dialogWindow = dialog.window
            val lp = dialogWindow.attributes
            lp.width = (getScreenWidth(this)) /*设置宽度*/
            dialog.window.attributes = lp
            dialog.show()
        } else {
            mRecordDialog?.show()
        }
    }


    /**
     * Sends the local MP3 as a multipart part named "file". Retrofit delivers the callbacks on the
     * main thread, so the views can be updated directly.
     */
    private fun upLoadCurrentMp3() {
        showProgressDialog()
        val file = File(mCurrentAudioUrl)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, fileBody)
        mRetrofitServiceHolder.mRetrofitService.postFile(body).enqueue(object : Callback<SimpleResponse> {
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                toast("录音上传失败：${t?.message}")
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                // Success needs HTTP 200 and body code 1. Only then is the returned content stored
                // as the network URL and the recording container swapped for the audio bar.
                if (response != null && response.code() == 200) {
                    if (response.body()?.code == 1) {
                        toast("录音上传成功")
                        mNetworkUrl = response.body()?.content!!
                        myLogger.d("${response.body()?.content}")
                        findViewById<LinearLayout>(R.id.containerRecord).visibility = View.GONE
                        // 按录音时长计算播放条宽度(dp)，最小34
                        var endPadding = mRecordLength
                        // The bar grows 140 dp per minute for the first minute, then barely at
                        // all: 30 s gives 70 dp, 600 s gives 141 dp, and 10 s gives 23, which is
                        // raised to the 34 dp minimum.
                        if (endPadding <= 60) {
                            endPadding = endPadding * 140 / 60
                        } else {
                            endPadding = (endPadding - 60) / 540 + 140
                        }
                        if (endPadding < 34) {
                            endPadding = 34
                        }

                        debugToast(dip(endPadding).toString())
                        findViewById<FrameLayout>(R.id.btnPlayAudioU).layoutParams.width = dip(endPadding)
                        // The label uses minutes and seconds. 45 s shows as 45'' and 75 s as
                        // 1'15''.
                        val min = mRecordLength.div(60)
                        val sec = mRecordLength % 60
                        if (min == 0) {
                            findViewById<TextView>(R.id.textAudioLengthU).text = sec.toString() + "''"
                        } else {
                            findViewById<TextView>(R.id.textAudioLengthU).text = "${min}'$sec''"
                        }


                        findViewById<LinearLayout>(R.id.containerAudio).visibility = View.VISIBLE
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
     * The current timer subscription. Timeout, release and completion all cancel it, and each new
     * timer call overwrites it.
     */
    internal var mSubscription: Subscription? = null

    /**
     * Shows elapsed time as mm:ss, updated once per second on the main thread.
     */
    internal fun timer(textView: TextView) {
        textView.text = "00:00"
        val subscriber = object : Subscriber<Long> {
            override fun onSubscribe(subscription: Subscription?) {
                mSubscription = subscription
                // Requesting Long.MAX_VALUE removes backpressure limits, so every tick is
                // delivered.
                subscription?.request(java.lang.Long.MAX_VALUE)
            }

            override fun onNext(aLong: Long?) {
                // Each tick counts whole seconds from 0, so 75 is shown as 01:15.
                val min = aLong!! / 60
                val sec = aLong % 60
                textView.text = "${String.format("%02d", min)}:${String.format("%02d", sec)}"
                myLogger.init("ClassWorkCommentActivity")
                myLogger.d("${mRecorder?.volume}")
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }

            override fun onComplete() {
                mSubscription?.cancel()
            }
        }

        // The interval emits immediately and then every second. take stops after 600 ticks, so the
        // display runs from 00:00 to 09:59, matching the ten-minute recording timeout.
        val TIME_OUT: Long = 60 * 10 // 10分钟
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(TIME_OUT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

}
