/*
 * Shows the details of one wrongly answered exercise. onCreate sets up the screen and both audio
 * players, shows a progress dialog and asks the presenter for the record whose id came in the
 * intent. The presenter answers through getExerciseErrorDetailsSuccessful, which fills the title,
 * image, option list, result, explanation and knowledge point, or through
 * showNetworkErrorExerciseErrorDetails; both close the dialog. Question audio and explanation
 * audio each have their own player, completion flag, length, progress bar and one-second ticker
 * subscription, and tapping either container first pauses the other player and cancels its ticker.
 * onDestroy cancels both tickers, unsubscribes the presenter and releases both players.
 */
package com.braroro.magicpotato.ui.activity

import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bumptech.glide.Glide
import com.devbrackets.android.exomedia.AudioPlayer
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.StatusBarUtil
import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorBean
import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorBeanWrap
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseErrorDetailsPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseErrorDetailsView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExerciseTQOParse
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_error_details.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class ErrorDetailsActivity : BaseActivity(), ExerciseErrorDetailsView {

    /**
     * Read from the intent on first use, which is the presenter request in onCreate.
     */
    private val mWrongId by lazy { intent.getStringExtra(WRONG_ID) }

    /**
     * Built from data on first access, so it must not be touched before
     * getExerciseErrorDetailsSuccessful assigns data; reading the lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    private val mAdapterExerciseTQOParse: AdapterExerciseTQOParse by lazy { AdapterExerciseTQOParse(data.options.toMutableList(), data.answer, data.trueAnswer) }

    /**
     * Assigned only when the request succeeds; after a network error it stays unset and no click
     * handler or adapter that reads it is installed.
     */
    lateinit var data: ExerciseErrorBean

    /**
     * Holds the most recent question ticker so click handlers and onDestroy can cancel it; each
     * call to timer overwrites it.
     */
    private var mSubscription: Subscription? = null
    private var mSubscriptionParse: Subscription? = null

    /*题目音频*/
    private val mAudioPlayer: AudioPlayer by lazy { AudioPlayer(this) }
    /**
     * True means there is no prepared playback to resume, so the next tap loads the source again
     * through setDataSource; it starts true, becomes false in onPrepared and returns to true on
     * completion or error.
     */
    private var mAudioPlayCompletion: Boolean = true
    /**
     * Whole seconds, truncated: a 125500 ms clip gives 125.
     */
    private var mAudioLength: Int = 0
    private var mAudioCurrentPosition: Int = 0
    /*解析音频*/
    private val mAudioPlayerParse: AudioPlayer by lazy { AudioPlayer(this) }
    private var mAudioPlayCompletionParse: Boolean = true
    private var mAudioLengthParse: Int = 0
    private var mAudioCurrentPositionParse: Int = 0

    /**
     * Gets its own CompositeDisposable and this activity as the view; it is unsubscribed in
     * onDestroy.
     */
    private val mExerciseErrorDetailsPresenter: ExerciseErrorDetailsPresenter by lazy { ExerciseErrorDetailsPresenter(CompositeDisposable(), this) }

    companion object {
        /**
         * Intent extra key under which callers pass the id of the wrong answer to show.
         */
        val WRONG_ID = "WRONG_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_details)

        init()

        mExerciseErrorDetailsPresenter.getErrorDetails(mLoginStatus.token, mWrongId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the tickers stops them from writing to progress views after the activity is
        // gone.
        if (mSubscription != null) {
            mSubscription?.cancel()
        }
        if (mSubscriptionParse != null) {
            mSubscriptionParse?.cancel()
        }

        mExerciseErrorDetailsPresenter.unSubscribe()

        mAudioPlayer.release()
        mAudioPlayerParse.release()
    }

    private fun initAudioPlayer() {
        //题目音频
        mAudioPlayer.setOnPreparedListener {
            mAudioPlayCompletion = false

            mAudioLength = mAudioPlayer.duration.toInt() / 1000
            mAudioCurrentPosition = 0

            progress?.max = mAudioLength
            progress?.progress = 0

            val min = mAudioLength / 60
            val sec = mAudioLength % 60

            textProgress?.text = "${String.format("%02d", min)}:${String.format("%02d", sec)}"

            audioPlay()

            dismissProgressDialog()
        }
        // Marking completion makes the next tap reload the source rather than resume at the end.
        mAudioPlayer.setOnCompletionListener {
            mAudioPlayCompletion = true
            audioPause()
        }
        // Returning true reports the error as handled; the flag is reset so a later tap tries
        // setDataSource again.
        mAudioPlayer.setOnErrorListener {
            mAudioPlayCompletion = true

            audioPause()
            dismissProgressDialog()

            true
        }
        //解析音频
        mAudioPlayerParse.setOnPreparedListener {
            mAudioPlayCompletionParse = false

            mAudioLengthParse = mAudioPlayerParse.duration.toInt() / 1000
            mAudioCurrentPositionParse = 0

            progressParse?.max = mAudioLengthParse
            progressParse?.progress = 0

            val min = mAudioLengthParse / 60
            val sec = mAudioLengthParse % 60

            textProgressParse?.text = "${String.format("%02d", min)}:${String.format("%02d", sec)}"

            audioPlayParse()

            dismissProgressDialog()
        }
        mAudioPlayerParse.setOnCompletionListener {
            mAudioPlayCompletionParse = true
            audioPauseParse()
        }
        mAudioPlayerParse.setOnErrorListener {
            mAudioPlayCompletionParse = true

            audioPauseParse()
            dismissProgressDialog()

            true
        }
    }

    /**
     * Switches the button to the pause icon, starts a ticker for the remaining time and starts the
     * player; it serves both first start and resume.
     */
    private fun audioPlay() {
        btnPlay?.setImageResource(R.drawable.ic_test_pause)

        // remaining seconds: length is in seconds, position in milliseconds
        val remain = mAudioLength - mAudioPlayer.currentPosition / 1000

        // Example: length 125 and position 30500 ms give 125 - 30 = 95, so the ticker runs 99
        // ticks. When nothing remains, the bar is filled and no ticker starts.
        if (remain > 0) {
            timer(remain + 4)
        } else {
            progress?.progress = mAudioLength
        }

        mAudioPlayer.start()
    }

    private fun audioPause() {
        btnPlay?.setImageResource(R.drawable.ic_test_play)
        mAudioPlayer.pause()
    }

    /**
     * Explanation twin of audioPlay, using the parse player, bar and ticker.
     */
    private fun audioPlayParse() {
        btnPlayParse?.setImageResource(R.drawable.ic_test_pause)

        // remaining seconds: length is in seconds, position in milliseconds
        val remain = mAudioLengthParse - mAudioPlayerParse.currentPosition / 1000

        if (remain > 0) {
            timerParse(remain + 4)
        } else {
            progressParse?.progress = mAudioLengthParse
        }

        mAudioPlayerParse.start()
    }

    private fun audioPauseParse() {
        btnPlayParse?.setImageResource(R.drawable.ic_test_play)
        mAudioPlayerParse.pause()
    }

    /**
     * interval emits from 0 every second starting at once, and take limits it to count ticks. The
     * mapped countdown value is ignored in onNext, which reads the player position instead.
     * observeOn moves the view updates onto the main thread.
     */
    private fun timer(count: Long) {
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(count)
                .map { count - it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    // Keeps this subscriber's own subscription, so onComplete cancels this ticker
                    // and not a newer one stored in mSubscription.
                    private var mOwnSubscription: Subscription? = null

                    override fun onSubscribe(s: Subscription?) {
                        mOwnSubscription = s
                        mSubscription = s
                        // Requests an unbounded number of ticks; take still ends the stream after
                        // count.
                        mSubscription?.request(Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        // Progress is in seconds, matching the max set in onPrepared.
                        progress?.progress = (mAudioPlayer.currentPosition / 1000).toInt()
                    }

                    override fun onComplete() {
                        mOwnSubscription?.cancel()
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }
                })
    }

    /**
     * Same ticker as timer, but stored in mSubscriptionParse and updating progressParse from the
     * explanation player.
     */
    private fun timerParse(count: Long) {
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(count)
                .map { count - it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    private var mOwnSubscription: Subscription? = null

                    override fun onSubscribe(s: Subscription?) {
                        mOwnSubscription = s
                        mSubscriptionParse = s
                        mSubscriptionParse?.request(Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        progressParse?.progress = (mAudioPlayerParse.currentPosition / 1000).toInt()
                    }

                    override fun onComplete() {
                        mOwnSubscription?.cancel()
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }
                })
    }

    /**
     * Listeners are registered here, before any tap can call setDataSource. The dialog shown here
     * is closed by whichever presenter callback arrives.
     */
    private fun init() {
        StatusBarUtil.setStatusBarColor1(this, R.color.red_test)

        initAudioPlayer()

        btnBack.onClick { onBackPressed() }

        showProgressDialog()
    }

    /**
     * data is assigned first because the lazy adapter and the click handlers read it.
     */
    override fun getExerciseErrorDetailsSuccessful(response: ExerciseErrorBeanWrap) {
        data = response.content

        textTitleExercise.text = data.category
        textTitle.text = data.title

        //音频
        val audioUrl = data.audio
        // Without an audio URL the container is hidden and no click handler is installed.
        if (audioUrl.isNullOrEmpty()) {
            containerAudio.visibility = View.GONE
        } else {
            containerAudio.visibility = View.VISIBLE

            // Pausing the explanation player and cancelling its ticker keeps only one clip
            // playing. Then there are three cases: with no prepared playback, show the dialog and
            // load the source, and onPrepared starts it; while playing, pause and stop the ticker;
            // while paused, audioPlay resumes and starts a new ticker.
            containerAudio.onClick {
                audioPauseParse()
                mSubscriptionParse?.cancel()

                if (mAudioPlayCompletion) {
                    showProgressDialog()

                    mAudioPlayer.setDataSource(Uri.parse(data.audio))
                } else {
                    if (mAudioPlayer.isPlaying) {
                        audioPause()
                        mSubscription?.cancel()
                    } else {
                        audioPlay()
                    }
                }
            }
        }
        //图片
        val imageUrl = data.img
        if (imageUrl.isNullOrEmpty()) {
            containerImage.visibility = View.GONE
        } else {
            containerImage.visibility = View.VISIBLE

            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(imageCenter)
        }
        //选项
        recyclerView.layoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter receives the options together with the user's answer and the correct answer.
        recyclerView.adapter = mAdapterExerciseTQOParse
        mAdapterExerciseTQOParse.notifyDataSetChanged()
        //正误
        val answer = data.answer
        // Kotlin == compares with equals, so equal answer text counts as correct.
        if (answer == data.trueAnswer) {
            textResult.setTextColor(resources.getColor(R.color.green_test))
            textResult.text = "回答正确，你真棒！"

            containerAnswerMe.visibility = View.GONE
        } else {
            textResult.setTextColor(resources.getColor(R.color.red_test))
            textResult.text = "回答错误！"

            val answerMe = data.answer
            // Example: if the user gave no answer and trueAnswer is set, the result reads as wrong
            // but the line with the user's answer stays hidden.
            if (answerMe.isNullOrEmpty()) {
                containerAnswerMe.visibility = View.GONE
            } else {
                containerAnswerMe.visibility = View.VISIBLE

                textAnswerMe.text = data.answer
            }
        }
        // The correct answer is shown in both branches.
        textAnswerCorrect.text = data.trueAnswer
        //解析音频
        val audioUrlParse = data.explainAudio
        if (audioUrlParse.isNullOrEmpty()) {
            containerAudioParse.visibility = View.GONE
        } else {
            containerAudioParse.visibility = View.VISIBLE

            // Mirror of the question audio handler: pause the question player, cancel its ticker,
            // then load, pause or resume the explanation player.
            containerAudioParse.onClick {
                audioPause()
                mSubscription?.cancel()

                if (mAudioPlayCompletionParse) {
                    showProgressDialog()

                    mAudioPlayerParse.setDataSource(Uri.parse(data.explainAudio))
                } else {
                    if (mAudioPlayerParse.isPlaying) {
                        audioPauseParse()
                        mSubscriptionParse?.cancel()
                    } else {
                        audioPlayParse()
                    }
                }
            }
        }
        //解析文字
        textParse.text = data.explain
        //考察点
        textPoint.text = data.knowledge
        //时长
        textDuration.text = "${data.duration}秒，再接再厉哦！"

        // Closes the dialog shown in init once all views are filled.
        dismissProgressDialog()
    }

    /**
     * Passes the error with a tag to the shared handler and closes the dialog. data stays unset,
     * so the audio and option views get no handlers or adapter.
     */
    override fun showNetworkErrorExerciseErrorDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseErrorDetails")
        dismissProgressDialog()
    }
}
