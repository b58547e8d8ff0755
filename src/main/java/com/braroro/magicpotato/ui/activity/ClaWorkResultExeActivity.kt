/*
 * Shows the outcome of one class exercise: the percent correct, a six-column answer card, a
 * per-question list with audio playback, and the teacher's comment. onCreate requests the exercise
 * result. On success, the shared question list that both adapters read is refilled, and the
 * comment is requested; that response either fills the comment section or, for a teacher with no
 * comment yet, shows a release button. Two AudioPlayers are kept: one plays question audio and
 * drives a 100 ms progress timer, the other plays the voice comment with a frame animation.
 * Starting either player stops the other. The progress dialog raised in init stays up until the
 * comment request ends or the result request fails.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.devbrackets.android.exomedia.AudioPlayer
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean
import com.braroro.magicpotato.mvp.model.work.HomeworkResultBean
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.mvp.model.work.WorkCommentBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultPresenter
import com.braroro.magicpotato.mvp.presenter.work.WorkCommentPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseResultView
import com.braroro.magicpotato.mvp.view.work.WorkCommentView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterCardWork
import com.braroro.magicpotato.ui.adapter.AdapterExeQWork
import com.braroro.magicpotato.ui.layoutmanager.MyGridLayoutManager
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_cla_work_result_exe.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class ClaWorkResultExeActivity : BaseActivity(), ExerciseResultView, WorkCommentView {
    private val mResultId by lazy { intent.getStringExtra(TrainDoneActivity.RESULT_ID) }
    private val mWorkBean by lazy { intent.getParcelableExtra<WorkBean>("CLASS_WORK") }
    private val mHomeWorkId by lazy { intent.getStringExtra(HOMEWORK_ID) }
    private val mWorkItemId by lazy { intent.getStringExtra(BookWorkDetailsActivity1.WORK_ITEM_ID) }
    private val mId by lazy { intent.getStringExtra("MID") }
    private val mTrainId by lazy { intent.getStringExtra(TrainActivity.TRAIN_ID) }
    /**
     * If the extra is absent this defaults to true, so the release button can appear.
     */
    private val mIsTeacher by lazy { intent.getBooleanExtra("IS_TECHER", true) }
    private val mExerciseResultPresenter by lazy { ExerciseResultPresenter(CompositeDisposable(), this) }
    /**
     * Both adapters hold this same list instance; it is cleared and refilled in place, so a
     * notifyDataSetChanged call is enough for them to show new data.
     */
    private val mExerciseTrainQList = mutableListOf<ExerciseTrainQBean>()
    private val mAdapterCardWork by lazy { AdapterCardWork(mExerciseTrainQList) }
    private val mAdapterExeQWork by lazy { AdapterExeQWork(mExerciseTrainQList) }
    private val mWorkCommentPresenter by lazy { WorkCommentPresenter(this) }

    private val mAudioPlayer by lazy { AudioPlayer(this) }
    /**
     * -1 means no row has been tapped yet, so the first tap always takes the different-row branch.
     */
    private var mOldPosition = -1
    /**
     * True means the player must be given a data source again before playing; it turns false once
     * audio is prepared, so a paused clip can resume.
     */
    private var mAudioPlayCompletion = true
    /**
     * These three views belong to the currently selected row and are rebound whenever a different
     * row is tapped.
     */
    var btnPlay: ImageView? = null
    private var mAudioCurrentPosition = 0
    /**
     * Measured in tenths of a second (duration in ms divided by 100); for example, 3450 ms becomes
     * 34.
     */
    private var mAudioLength = 0
    var progress: SeekBar? = null
    var textProgress: TextView? = null
    private var mSubscription: Subscription? = null
    private var mHomeworkResultBean: HomeworkResultBean? = null

    private val mCommentAudioPlayer by lazy { AudioPlayer(this) }
    /**
     * The drawable of imageAudioPlayAnim must be an AnimationDrawable, or this cast throws on
     * first use.
     */
    private val mPlayDrawableU by lazy { (imageAudioPlayAnim.drawable as AnimationDrawable) }
    private fun startPlayAnimU() {
        if (!mPlayDrawableU.isRunning)
            mPlayDrawableU.start() //开始播放帧动画
    }

    private fun stopPlayAnimU() {
        if (mPlayDrawableU.isRunning) {
            mPlayDrawableU.selectDrawable(0) //选择首帧,其实是为了在停止动画时修改状态
            mPlayDrawableU.stop()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cla_work_result_exe)
        init()
        // The answer arrives in getExerciseResultSuccessful or showNetworkErrorExerciseResult.
        mExerciseResultPresenter.getExerciseResult(mLoginStatus.token, "0", mTrainId, mResultId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mExerciseResultPresenter.unSubscribe()
        // The timer is cancelled before the player is released, because each tick reads
        // mAudioPlayer.currentPosition.
        mSubscription?.cancel()
        mAudioPlayer.release()
        mCommentAudioPlayer.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The comment is reloaded only when the comment screen returns RESULT_OK, so the section
        // reflects what was just released.
        if (requestCode == ClassWorkCommentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mWorkBean.id, mWorkItemId, mId)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val HOMEWORK_ID = "HOMEWORK_ID"
        const val HOMEWORK_RESULT = "HOMEWORK_RESULT"
    }

    private fun init() {
        initAudioPlayer()
        initCommentAudioPlayer()
        statusBarLightMode(this)
        btnBack.onClick { onBackPressed() }

        recyclerCard.layoutManager = MyGridLayoutManager(this, 6)
        recyclerCard.adapter = mAdapterCardWork

        recyclerQuestion.layoutManager = MyLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapterExeQWork.setOnItemChildClickListener { _, view, position ->
            if (mCommentAudioPlayer.isPlaying) {
                mCommentAudioPlayer.reset()
                stopPlayAnimU()
            }
            // Tapping the same row toggles playback in one of three ways. If audio is playing, it
            // pauses and the timer stops. If the clip finished or never loaded, it reloads and the
            // prepared listener starts it. Otherwise it resumes from the paused position.
            if (position == mOldPosition) {
                if (mAudioPlayer.isPlaying) {
                    audioPause()
                    mSubscription?.cancel()
                } else
                    if (mAudioPlayCompletion) {
                        showProgressDialog()
                        mAudioPlayer.setDataSource(Uri.parse(mExerciseTrainQList[position].audio))
                    } else {
                        audioPlay()
                    }
            } else {
                // For a different row, the previous row's button, bar and label are reset, the
                // references are rebound to the tapped row's views, and the new audio is loaded.
                audioPause()
                mSubscription?.cancel()
                btnPlay?.setImageResource(R.drawable.ic_test_play)
                progress?.progress = 0
                textProgress?.text = "00:00"
                btnPlay = view.findViewById(R.id.btnPlay) as ImageView
                progress = view.findViewById(R.id.progress) as SeekBar
                textProgress = view.findViewById(R.id.textProgress) as TextView
                showProgressDialog()
                mAudioPlayer.setDataSource(Uri.parse(mExerciseTrainQList[position].audio))
            }
            mOldPosition = position
        }
        recyclerQuestion.adapter = mAdapterExeQWork
        recyclerQuestion.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // The last item gets no divider; every other item gets a 0.5 bottom line in
                // main_line colour.
                return if (itemPosition >= mExerciseTrainQList.size - 1) {
                    Y_DividerBuilder()
                            .create()
                } else {
                    Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
            }
        })
        // The dialog stays up until the comment request succeeds or fails, or the exercise result
        // request fails.
        showProgressDialog()
    }

    private fun initAudioPlayer() {
        mAudioPlayer.setOnPreparedListener {
            mAudioPlayCompletion = false
            // Example: 3450 ms gives 34, so the bar max is 34 and the label reads 34/10/60 = 0 min
            // and 34/10%60 = 3 s, shown as "00:03". A 600 ms clip gives 6, which is raised to 10
            // with max 5, shown as "00:01".
            mAudioLength = mAudioPlayer.duration.toInt() / 100
            if (mAudioLength < 10) {
                mAudioLength = 10
                progress?.max = 5
                progress?.progress = 0
            } else {
                progress?.max = mAudioLength
                progress?.progress = 0
            }
            mAudioCurrentPosition = 0
            val m = mAudioLength / 10 / 60
            val s = mAudioLength / 10 % 60
            textProgress?.let {
                val ms = String.format("%02d", m)
                val ss = String.format("%02d", s)
                textProgress?.text = "$ms:$ss"
            }
            // Playback starts here, and the dialog shown before setDataSource is dismissed.
            audioPlay()
            dismissProgressDialog()
        }
        mAudioPlayer.setOnCompletionListener {
            // Marking completion makes the next tap on this row reload the clip; the bar is filled
            // to its max.
            mAudioPlayCompletion = true
            progress?.let { it.progress = it.max }
            audioPause()
        }
        mAudioPlayer.setOnErrorListener {
            // Marking completion lets a later tap retry loading; returning true reports the error
            // as handled.
            mAudioPlayCompletion = true
            audioPause()
            dismissProgressDialog()
            true
        }
    }

    private fun initCommentAudioPlayer() {
        // Comment audio starts itself as soon as it is prepared, together with the speaker
        // animation.
        mCommentAudioPlayer.setOnPreparedListener {
            debugToast(this, "Prepared")
            startPlayAnimU()
            mCommentAudioPlayer.start()
        }
        mCommentAudioPlayer.setOnCompletionListener {
            debugToast(this, "Completion")
            stopPlayAnimU()
        }
        mCommentAudioPlayer.setOnErrorListener {
            Toast.makeText(this, "音频解析错误", Toast.LENGTH_SHORT).show()
            stopPlayAnimU()
            true
        }
    }

    private fun audioPlay() {
        btnPlay?.setImageResource(R.drawable.ic_test_pause)
        // count is the number of 100 ms ticks left. Example: a length of 34 at position 1200 ms
        // gives 34 - 12 = 22, so timer(26) runs; a clamped short clip gets 1 extra tick instead of
        // 4.
        val count = mAudioLength - mAudioPlayer.currentPosition / 100
        if (count > 0) {
            if (mAudioLength == 10)
                timer(1 + count)
            else
                timer(4 + count)
        } else {
            // With nothing left to play, the bar is set straight to the full length.
            progress?.progress = mAudioLength
        }
        mAudioPlayer.start()
    }

    private fun audioPause() {
        btnPlay?.setImageResource(R.drawable.ic_test_play)
        mAudioPlayer.pause()
    }

    private fun timer(count: Long) {
        // The interval emits every 100 ms starting at once and stops after count items. The mapped
        // countdown value goes unused, and observeOn moves progress updates to the main thread.
        Flowable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .take(count)
                .map({ it -> count - it })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        // The subscription is kept so a row tap, a pause or onDestroy can cancel
                        // it; demand is unbounded.
                        mSubscription = s
                        s?.request(Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        // Progress follows the player position in tenths plus one, for example
                        // 1200 ms gives 13, not the emitted tick.
                        progress?.progress = (mAudioPlayer.currentPosition / 100).toInt() + 1
                    }

                    override fun onComplete() {
                        mSubscription?.cancel()
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }
                })
    }

    override fun getExerciseResultSuccessful(response: ExerciseResultBean) {
        val percent = NumberFormat.getPercentInstance()
        percent.maximumFractionDigits = 0
        // Example: 7 correct of 9 gives 0.777…, formatted with no fraction digits as "78%".
        val percentNum = response.content.correct.toDouble() / response.content.total.toDouble()
        textPercent.text = percent.format(percentNum)
        mExerciseTrainQList.clear()
        mExerciseTrainQList.addAll(response.content.questionResults)
        mAdapterCardWork.notifyDataSetChanged()
        mAdapterExeQWork.notifyDataSetChanged()
        // Without the homework id extra, the work bean's id identifies the comment to fetch.
        if (mHomeWorkId == null) {
            mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mWorkBean.id, mWorkItemId, mId)
        } else {
            mWorkCommentPresenter.getWorkComment(mLoginStatus.token, mHomeWorkId!!, mWorkItemId, mId)
        }
    }

    override fun showNetworkErrorExerciseResult(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseResult")
        // No comment request follows a failed result request, so the dialog is dismissed here.
        dismissProgressDialog()
    }

    override fun getWorkCommentSuccessful(response: WorkCommentBean) {
        mHomeworkResultBean = response.content.homeworkResult
        // With neither text nor audio there is nothing to show, so the section is hidden. A
        // teacher instead gets a button that opens the comment screen with this result bean, and
        // the method returns early.
        if (mHomeworkResultBean?.comment.isNullOrEmpty() && mHomeworkResultBean?.audio.isNullOrEmpty()) {
            containerComment.visibility = View.GONE
            if (mIsTeacher) {
                btnRelease.visibility = View.VISIBLE
                btnRelease.onClick {
                    startActivityForResult<ClassWorkCommentActivity>(ClassWorkCommentActivity.REQUEST_CODE, HOMEWORK_RESULT to mHomeworkResultBean)
                }
            }
            dismissProgressDialog()
            return
        }
        btnRelease.visibility = View.GONE
        containerComment.visibility = View.VISIBLE
        Glide.with(this).asBitmap().load(mHomeworkResultBean?.tImg).apply(GlideOptions.centerCropOptHead).into(imageAvatar)
        textName.text = mHomeworkResultBean?.tName
        // updateTime must match "yyyy-MM-dd HH:mm", or parse throws. A time in an earlier year is
        // shown with its year; a time in the current year is shown as month/day only.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val dateFormatShort = SimpleDateFormat("MM/dd HH:mm")
        val dateFormatLong = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val updateTime = Calendar.getInstance()
        updateTime.time = dateFormat.parse(mHomeworkResultBean?.updateTime)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val timeStr = if (updateTime.get(Calendar.YEAR) < currentYear)
            dateFormatLong.format(updateTime.time)
        else
            dateFormatShort.format(updateTime.time)
        textDate.text = timeStr
        if (mHomeworkResultBean?.audio.isNullOrEmpty()) {
            btnPlayAudio.visibility = View.GONE
        } else {
            btnPlayAudio.visibility = View.VISIBLE
            var lineW = mHomeworkResultBean!!.audioDuration.toInt()
            // The bubble width grows 4 dp per second from 45 dp: 1 s gives 45, 10 s gives 81, and
            // from 30 s on it is capped at 160.
            lineW = 45 + (lineW - 1) * 4
            if (lineW > 160) lineW = 160
            btnPlayAudio.layoutParams.width = dip(lineW)
            // Example: 75 s is shown as 1'15''; under a minute only seconds are shown, for example
            // 15''.
            val m = mHomeworkResultBean!!.audioDuration.toInt() / 60
            val s = mHomeworkResultBean!!.audioDuration.toInt() % 60
            if (m == 0) {
                textAudioLength.text = "$s''"
            } else {
                textAudioLength.text = "$m" + "'" + "$s''"
            }

            // A click pauses question audio and its timer and resets the animation. It then stops
            // the comment if it is playing, or loads it otherwise; the prepared listener then
            // starts it.
            btnPlayAudio.setOnClickListener {
                if (mAudioPlayer.isPlaying) {
                    audioPause()
                    mSubscription?.cancel()
                }
                stopPlayAnimU()
                if (mCommentAudioPlayer.isPlaying)
                    mCommentAudioPlayer.reset()
                else
                    mCommentAudioPlayer.setDataSource(Uri.parse(mHomeworkResultBean?.audio))
            }
        }
        // One to four flowers each get their own message, five or more share the last message, and
        // zero or less hides the row.
        val flowerNum = mHomeworkResultBean!!.flowerNum
        if (flowerNum > 0) {
            containerFlower.visibility = View.VISIBLE
            sb.setStarCount(flowerNum)
            val star = when (flowerNum) {
                1 -> "继续加油吧！"
                2 -> "很有进步哦！"
                3 -> "老师看好你！"
                4 -> "好优秀呀！"
                else -> "太棒了！"
            }
            textFlower.text = star
        } else {
            containerFlower.visibility = View.GONE
        }
        textContent.text = mHomeworkResultBean?.comment
        // The comment section is filled, so the dialog raised in init can close.
        dismissProgressDialog()
    }

    override fun showNetworkErrorWorkComment(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWorkComment")
        // The comment request failed, so the dialog is dismissed to leave the result visible.
        dismissProgressDialog()
    }
}
