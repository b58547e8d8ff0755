/*
 * Shows the graded results of a finished exercise set as a swipeable banner, one page per
 * question, with a bottom-sheet answer card for jumping to a question or opening the report. The
 * result list comes from ExerciseResultPresenter, whose success callback fills the shared question
 * list, wires the banner, and turns to the page passed in the intent. Each page has two
 * independent audio tracks, the question audio and the explanation audio, each with its own
 * player, play button, SeekBar, time label and Rx ticker. The widget references are rebound from
 * the current page view, and each page change resets both players. The toolbar and status bar
 * colour reflects whether the current question was timed and answered correctly.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.StatusBarUtil
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseResultView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.AdapterCardParse
import com.braroro.magicpotato.ui.adapter.BannerAdapterTrainParse
import com.zhouwei.mzbanner.MZBannerView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_train_parse.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class TrainParseActivity : BaseActivity(), ExerciseResultView {

    companion object {
        /**
         * Intent extra key for the starting page index, read by mPosition with a default of 0.
         */
        val POSITIN = "POSITIN"
    }

    /**
     * 结果id
     */
    private val mResultId by lazy { intent.getStringExtra(TrainDoneActivity.RESULT_ID) }

    /**
     * 文章id
     */
    private val mExerciseId by lazy { intent.getStringExtra(TrainActivity.EXERCISE_ID) }

    /**
     * 套题id
     */
    private val mTrainId by lazy { intent.getStringExtra(TrainActivity.TRAIN_ID) }

    /**
     * 带过来的位置
     */
    private val mPosition: Int by lazy { intent.getIntExtra(POSITIN, 0) }

    /**
     * The presenter reports back through getExerciseResultSuccessful or
     * showNetworkErrorExerciseResult, since this activity is passed as its view.
     */
    private val mExerciseResultPresenter: ExerciseResultPresenter by lazy { ExerciseResultPresenter(CompositeDisposable(), this) }

    /**
     * Shared by the banner, the answer card adapter and the page listeners; it is cleared and
     * refilled on each successful result.
     */
    private val mExerciseTrainQList: MutableList<ExerciseTrainQBean> = mutableListOf()

    /**
     * 轮播图适配器
     */
    private val mBannerAdapterTrainParse: BannerAdapterTrainParse by lazy { BannerAdapterTrainParse(mExerciseTrainQList.size) }

    /**
     * 答题卡适配器
     */
    private val mAdapterCard: AdapterCardParse by lazy { AdapterCardParse(mExerciseTrainQList) }

    /**
     * 音频播放器
     */
    private val mAudioPlayer: AudioPlayer by lazy { AudioPlayer(this) }
    /**
     * 音频播放完毕
     */
    private var mAudioPlayCompletion: Boolean = true

    /**
     * 音频播放器
     */
    private val mAudioPlayer1: AudioPlayer by lazy { AudioPlayer(this) }
    /**
     * 音频播放完毕
     */
    private var mAudioPlayCompletion1: Boolean = true

    /**
     * 音频播放按钮
     */
    var btnPlay: ImageView? = null

    /**
     * SeekBar of the first track, measured in 100 ms steps; it and the other widget fields point
     * into whichever page was last bound.
     */
    var progress: SeekBar? = null

    /** 播放或者暂停的时候节点*/
    private var mAudioCurrentPosition: Int = 0

    /** 音频时长*/
    private var mAudioLength: Int = 0

    /**
     * Shows the first track's total length as mm:ss, not the elapsed time.
     */
    var textProgress: TextView? = null

    /**
     * 音频播放按钮
     */
    var btnPlay1: ImageView? = null

    /**
     * SeekBar of the second track, also measured in 100 ms steps.
     */
    var progress1: SeekBar? = null

    /** 播放或者暂停的时候节点*/
    private var mAudioCurrentPosition1: Int = 0

    /** 音频1时长*/
    private var mAudioLength1: Int = 0

    /**
     * Total length label for the second track, as mm:ss.
     */
    var textProgress1: TextView? = null

    /**
     * Handles of the running progress tickers, kept so page changes, pauses and onDestroy can stop
     * them.
     */
    private var mSubscription: Subscription? = null
    private var mSubscription1: Subscription? = null

    /**
     * The request is sent only after init() has wired the pager and players, so the success
     * callback finds them ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_parse)
        init()
        mExerciseResultPresenter.getExerciseResult(mLoginStatus.token, mExerciseId, mTrainId, mResultId)
    }

    /**
     * Stops both tickers and frees both players so no callback touches views after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSubscription?.cancel()
        mSubscription1?.cancel()
        mExerciseResultPresenter.unSubscribe()
        mExerciseResultPresenter.unSubscribe()
        mAudioPlayer.release()
        mAudioPlayer1.release()
        mCardDialog?.dismiss()
    }

    /**
     * Registers prepared, completion and error callbacks on both players; setDataSource in the
     * banner click handler leads to onPrepared, which starts playback.
     */
    private fun initAudioPlayer() {
        //初始化播放器
        mAudioPlayer.setOnPreparedListener(object : OnPreparedListener {
            // The duration is stored in 100 ms steps: 65,000 ms gives 650, so minute = 650/10/60 =
            // 1 and second = 65 % 60 = 5, shown as "01:05".
            override fun onPrepared() {
                mAudioPlayCompletion = false
                mAudioLength = (mAudioPlayer.duration / 100).toInt()

                //最短按1秒计
                if (mAudioLength < 10) {
                    // Lengths under 10 steps, meaning under one second, are treated as one second.
                    mAudioLength = 10
                    progress?.max = 5
                    progress?.progress = 0

                } else {
                    progress?.max = mAudioLength
                    progress?.progress = 0
                }
                //节点归零
                mAudioCurrentPosition = 0
                val minute = mAudioLength / 10 / 60
                val second = mAudioLength / 10 % 60
                textProgress?.text = String.format("%02d", minute) + ":" + String.format("%02d", second)
                // Playback starts as soon as the track is ready, so one tap both loads and plays.
                audioPlay()
                //取消进度条
                dismissProgressDialog()
            }
        })

        //结束后逻辑
        mAudioPlayer.setOnCompletionListener(object : OnCompletionListener {
            override fun onCompletion() {
                // Marking it complete makes the next tap reload the source instead of resuming.
                mAudioPlayCompletion = true
                progress?.progress = progress!!.max
                audioPause()
            }
        })

        //出错后暂停并取消进度条
        mAudioPlayer.setOnErrorListener(object : OnErrorListener {
            override fun onError(e: Exception): Boolean {
                // Returning true tells the player the error has been handled; the completion flag
                // lets the next tap retry the load.
                mAudioPlayCompletion = true
                audioPause()
                dismissProgressDialog()
                return true
            }

        })

        //初始化播放器
        mAudioPlayer1.setOnPreparedListener(object : OnPreparedListener {
            // Same flow as the first player, but any length of zero or less becomes 10 steps.
            override fun onPrepared() {
                mAudioPlayCompletion1 = false
                mAudioLength1 = (mAudioPlayer1.duration / 100).toInt()
                if (mAudioLength1 <= 0) {
                    mAudioLength1 = 10
                    //todo 虚构长度不应该是10
                    progress1?.max = mAudioLength1
                    progress1?.progress = 0

                } else {
                    progress1?.max = mAudioLength1
                    progress1?.progress = 0
                }
                //节点归零
                mAudioCurrentPosition1 = 0
                val minute = mAudioLength1 / 10 / 60
                val second = mAudioLength1 / 10 % 60
                textProgress1?.text = "${String.format("%02d", minute)}:${String.format("%02d", second)}"
                audioPlay1()
                //取消进度条
                dismissProgressDialog()
            }
        })

        //结束后逻辑
        mAudioPlayer1.setOnCompletionListener(object : OnCompletionListener {
            // Pins the bar to its end and shows the play icon again.
            override fun onCompletion() {
                mAudioPlayCompletion1 = true
                progress1?.progress = progress1!!.max
                audioPause1()
            }
        })

        //出错后暂停并取消进度条
        mAudioPlayer1.setOnErrorListener(object : OnErrorListener {
            override fun onError(e: Exception): Boolean {
                mAudioPlayCompletion1 = true
                audioPause1()
                dismissProgressDialog()
                return true
            }

        })
    }

    /**
     * Starts the first player and a ticker for the remaining time, in 100 ms steps. With length
     * 650 and position 20,000 ms, time = 450 and timer(454) runs about 45 s. Short tracks get 1
     * extra tick and longer ones 4. If nothing remains, the bar is filled at once.
     */
    private fun audioPlay() {
        btnPlay?.setImageResource(R.drawable.ic_test_pause)
        //剩余时间,单位100毫秒
        val time = mAudioLength - (mAudioPlayer.currentPosition / 100)
        if (time > 0) {
            if (mAudioLength == 10) {
                timer(1 + time.toLong())
            } else {
                timer(4 + time.toLong())
            }
        } else {
            progress?.progress = mAudioLength
        }
        mAudioPlayer.start()
    }

    /**
     * Pauses only the player and icon; callers cancel the ticker themselves.
     */
    private fun audioPause() {
        btnPlay?.setImageResource(R.drawable.ic_test_play)
        mAudioPlayer.pause()
    }

    /**
     * Same as audioPlay for the explanation track, driving timer1.
     */
    private fun audioPlay1() {
        btnPlay1?.setImageResource(R.drawable.ic_test_pause)
        //剩余时间,单位100毫秒
        var time = mAudioLength1 - (mAudioPlayer1.currentPosition / 100)

        if (time > 0) {
            if (mAudioLength1 == 10) {
                timer1(1 + time.toLong())
            } else {
                timer1(4 + time.toLong())
            }
        } else {
            progress1?.progress = mAudioLength1
        }
        mAudioPlayer1.start()
    }

    private fun audioPause1() {
        btnPlay1?.setImageResource(R.drawable.ic_test_play)
        mAudioPlayer1.pause()
    }

    //倒计时
    private fun timer(time: Long) {

        Flowable.interval(0, 100, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .take(time)
                .map(object : Function<Long, Long> {
                    override fun apply(aLong: Long): Long {
                        return time - aLong
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        mSubscription = s
                        // Requests everything up front; onBackpressureBuffer holds ticks if the
                        // main thread falls behind.
                        s?.request(Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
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

    //倒计时
    private fun timer1(time: Long) {
        Flowable.interval(0, 100, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .take(time)
                .map(object : Function<Long, Long> {
                    override fun apply(aLong: Long): Long {
                        return time - aLong
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        mSubscription1 = s
                        s?.request(Long.MAX_VALUE)
                    }

                    override fun onComplete() {
                        mSubscription1?.cancel()

                    }

                    override fun onNext(aLong: Long?) {
                        progress1?.progress = (mAudioPlayer1.currentPosition / 100).toInt() + 1
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }

                })
    }

    /**
     * Sets the initial green bar colour, the player callbacks, the back and menu buttons, and the
     * page listener.
     */
    private fun init() {
        StatusBarUtil.setStatusBarColor1(this, R.color.green_test)
        //初始化音频播放器和监听
        initAudioPlayer()

        btnBack.onClick {
            onBackPressed()
        }
        btnMenu.onClick {
            showCardDialog()
        }

        //页面监听
        viewPager.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //滑动过程中
            }

            // ViewPager scroll states are 0 idle, 1 dragging and 2 settling. On the last page,
            // going from dragging straight to idle means the user tried to swipe past the end,
            // which opens the answer card. mLastState is updated only while on the last page.
            override fun onPageScrollStateChanged(state: Int) {
                myLogger.d("onPageScrollStateChanged:$state")
                if (mCurrentPagePosition == mExerciseTrainQList.size - 1) {
                    if (mLastState == 1 && state == 0) {
                        if (mCurrentPagePosition == mExerciseTrainQList.size - 1) {
                            showCardDialog()
                        }

                    }
                    mLastState = state
                }
            }

            // Stops both tickers and resets both players and their widgets, so audio never carries
            // over to another question.
            override fun onPageSelected(position: Int) {
                //选择之后
                mSubscription?.cancel()
                mSubscription1?.cancel()

                //第一套,控件归位
                btnPlay?.setImageResource(R.drawable.ic_test_play)
                progress?.progress = 0
                textProgress?.text = "00:00"
                mAudioPlayCompletion = true
                mAudioPlayer.reset()
                //第二套,控件归位
                btnPlay1?.setImageResource(R.drawable.ic_test_play)
                progress1?.progress = 0
                textProgress1?.text = "00:00"
                mAudioPlayCompletion1 = true
                mAudioPlayer1.reset()


                mCurrentPageBean = mExerciseTrainQList[position]
                mCurrentPagePosition = position

                //隐藏掉弹出框
                dismissProgressDialog()

                viewPager.postDelayed({}, 1000)
                // The colour is blue when duration is null, empty or zero or less. Otherwise it is
                // green when answer equals trueAnswer and red when it does not. duration must be
                // numeric text, because toInt parses it. Two null answers count as equal.
                if (mCurrentPageBean?.duration.isNullOrEmpty()) {
                    StatusBarUtil.setStatusBarColor1(this@TrainParseActivity, R.color.blue_test)
                    toolBar.setBackgroundDrawable(resources.getDrawable(R.color.blue_test))
                } else {
                    if (mCurrentPageBean?.duration?.toInt()!! <= 0) {
                        StatusBarUtil.setStatusBarColor1(this@TrainParseActivity, R.color.blue_test)
                        toolBar.setBackgroundDrawable(resources.getDrawable(R.color.blue_test))

                    } else {
                        if (mCurrentPageBean?.answer.equals(mCurrentPageBean?.trueAnswer)) {
                            StatusBarUtil.setStatusBarColor1(this@TrainParseActivity, R.color.green_test)
                            toolBar.setBackgroundDrawable(resources.getDrawable(R.color.green_test))
                        } else {
                            StatusBarUtil.setStatusBarColor1(this@TrainParseActivity, R.color.red_test)
                            toolBar.setBackgroundDrawable(resources.getDrawable(R.color.red_test))
                        }
                    }
                }
                //显示归类题目
                textTitleExercise.text = mCurrentPageBean?.category
                // Gives focus back to the inner pager, which arrowScroll navigation relies on.
                viewPager.getViewPager().requestFocus()
            }
        })
    }

    /**
     * Question shown on the current page; its fields choose the bar colour and the title.
     */
    private var mCurrentPageBean: ExerciseTrainQBean? = null

    //当前第几页
    private var mCurrentPagePosition: Int = 0

    /**
     * Last scroll state seen on the final page, used to spot an overscroll drag.
     */
    private var mLastState = 0

    /**
     * Fills the shared list and sets up the banner. An empty result only shows a toast and leaves
     * the pager empty.
     */
    override fun getExerciseResultSuccessful(response: ExerciseResultBean) {
        mExerciseTrainQList.clear()
        if (response.content.questionResults.isNotEmpty()) {
            mExerciseTrainQList.addAll(response.content.questionResults)

            //轮播图
            viewPager.setIndicatorRes(android.R.color.transparent, android.R.color.transparent)
            // Page buttons call back here. Next on the last page opens TrainDoneActivity with the
            // three ids; Previous on the first page goes back to ExerciseDetailsActivity;
            // otherwise each moves the inner pager by one page.
            mBannerAdapterTrainParse.setOnItemClickLitener(object : BannerAdapterTrainParse.OnItemChildClickLitener {
                override fun onItemClick(view: View, position: Int, dataBean: ExerciseTrainQBean) {
                    when (view.id) {
                        R.id.btnNext -> {
                            if (position == mExerciseTrainQList.size - 1) {
                                //交卷呀
                                val intent = Intent(this@TrainParseActivity, TrainDoneActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.putExtra(TrainActivity.EXERCISE_ID, mExerciseId)
                                intent.putExtra(TrainActivity.TRAIN_ID, mTrainId)
                                intent.putExtra(TrainDoneActivity.RESULT_ID, mResultId)
                                startActivity(intent)


                            } else {
                                viewPager.getViewPager().arrowScroll(View.FOCUS_RIGHT)
                            }

                        }
                        R.id.btnPrevious -> {
                            if (position == 0) {
                                val intent = Intent(this@TrainParseActivity, ExerciseDetailsActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.putExtra(ExerciseDetailsActivity.EXERCISE_ID, mExerciseId)
                                startActivity(intent)
                            } else {
                                viewPager.getViewPager().arrowScroll(View.FOCUS_LEFT)
                            }
                        }
                        // Binds the first track's widgets from the clicked page and silences the
                        // second track. If the track has no loaded source, it loads dataBean.audio
                        // behind a progress dialog, and onPrepared starts it. Otherwise the tap
                        // toggles play and pause.
                        R.id.flAudio -> {
                            //第一套音频控件初始化
                            btnPlay = view.findViewById<View>(R.id.btnPlay) as ImageView
                            progress = view.findViewById<View>(R.id.progress) as SeekBar
                            textProgress = view.findViewById<View>(R.id.textProgress) as TextView
                            audioPause1()
                            mSubscription1?.cancel()
                            //文章
                            if (mAudioPlayCompletion) {
                                showProgressDialog()
                                mAudioPlayer.setDataSource(Uri.parse(dataBean.audio))
                            } else {
                                if (mAudioPlayer.isPlaying()) {
                                    audioPause()
                                    mSubscription?.cancel()
                                } else {
                                    audioPlay()
                                }
                            }
                        }
                        // Mirror of the first track for dataBean.explainAudio, silencing the first
                        // track first.
                        R.id.flAudio1 -> {
                            //第二套音频控件初始化
                            btnPlay1 = view.findViewById<View>(R.id.btnPlay1) as ImageView
                            progress1 = view.findViewById<View>(R.id.progress1) as SeekBar
                            textProgress1 = view.findViewById<View>(R.id.textProgress1) as TextView

                            audioPause()
                            mSubscription?.cancel()
                            if (mAudioPlayCompletion1) {
                                showProgressDialog()
                                mAudioPlayer1.setDataSource(Uri.parse(dataBean.explainAudio))
                            } else {
                                if (mAudioPlayer1.isPlaying()) {
                                    audioPause1()
                                    mSubscription1?.cancel()
                                } else {
                                    audioPlay1()
                                }
                            }
                        }
                    }
                }

            })
            (viewPager as MZBannerView<ExerciseTrainQBean>).setPages(mExerciseTrainQList) { mBannerAdapterTrainParse }
            viewPager.getViewPager().setCurrentItem(mPosition)

            // getOrNull keeps an out-of-range starting position from throwing; the bar colour and
            // title then follow the null case.
            mCurrentPageBean = mExerciseTrainQList.getOrNull(mPosition)
            mCurrentPagePosition = mPosition

            // Waits one second so the banner has built the current page view before binding both
            // tracks' widgets from it.
            viewPager.postDelayed({
                //第一套音频控件初始化
                btnPlay = viewPager.getAdapter().currentView.findViewById<View>(R.id.btnPlay) as ImageView
                progress = viewPager.getAdapter().currentView.findViewById<View>(R.id.progress) as SeekBar
                textProgress = viewPager.getAdapter().currentView.findViewById<View>(R.id.textProgress) as TextView
                dismissProgressDialog()

                //第二套音频控件初始化
                btnPlay1 = viewPager.getAdapter().currentView.findViewById<View>(R.id.btnPlay1) as ImageView
                progress1 = viewPager.getAdapter().currentView.findViewById<View>(R.id.progress1) as SeekBar
                textProgress1 = viewPager.getAdapter().currentView.findViewById<View>(R.id.textProgress1) as TextView
            }, 1000)
            //toolbar显示
            if (mCurrentPageBean?.duration.isNullOrEmpty()) {
                StatusBarUtil.setStatusBarColor1(this, R.color.blue_test)
                toolBar.setBackgroundDrawable(resources.getDrawable(R.color.blue_test))
            } else {
                if (mCurrentPageBean?.duration?.toInt()!! <= 0) {
                    StatusBarUtil.setStatusBarColor1(this, R.color.blue_test)
                    toolBar.setBackgroundDrawable(resources.getDrawable(R.color.blue_test))

                } else {
                    if (mCurrentPageBean?.answer.equals(mCurrentPageBean?.trueAnswer)) {
                        StatusBarUtil.setStatusBarColor1(this, R.color.green_test)
                        toolBar.setBackgroundDrawable(resources.getDrawable(R.color.green_test))
                    } else {
                        StatusBarUtil.setStatusBarColor1(this, R.color.red_test)
                        toolBar.setBackgroundDrawable(resources.getDrawable(R.color.red_test))
                    }
                }
            }
            //显示归类题目
            textTitleExercise.text = mCurrentPageBean?.category
        } else {
            toast("网络错误")
        }
    }

    /**
     * 答题卡
     */
    private var mCardDialog: Dialog? = null
    private var mCardView: View? = null

    /**
     * The dialog and its view are built on the first call and only reshown after that. The
     * unanswered count, which counts questions whose answer is null or empty, is worked out only
     * when the dialog is first built.
     */
    private fun showCardDialog() {
        //打开框
        if (mCardDialog == null) {
            mCardDialog = Dialog(this, R.style.BottomDialogStyle)
            mCardView = layoutInflater.inflate(R.layout.layout_dialog_card, null)
            mCardView?.apply {
                findViewById<TextView>(R.id.btnSubmit).text = "查看报告"
            }
            var undoNum = 0
            mExerciseTrainQList.forEach {
                if (it.answer.isNullOrEmpty()) {
                    undoNum++
                }
            }
            if (undoNum > 0) {

                mCardView?.apply {
                    findViewById<TextView>(R.id.undoNum).text = "你还有 $undoNum 题未作答哦"
                }
            } else {
                mCardView?.apply {
                    findViewById<TextView>(R.id.undoNum).text = "全做完了~"
                }
            }

            mCardView!!.findViewById<RecyclerView>(R.id.cardRecyclerView).apply {
                // The left padding is 5% of the screen width, with 30 dp above and below, for the
                // horizontal row of question cards.
                setPadding((0.05 * this@TrainParseActivity.getScreenWidth()).toInt(), this@TrainParseActivity.dip(30), 0, this@TrainParseActivity.dip(30))
                layoutManager = LinearLayoutManager(this@TrainParseActivity, LinearLayoutManager.HORIZONTAL, false)
                mAdapterCard.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // Jumps the pager to the tapped question, which fires onPageSelected, and
                        // then closes the card.
                        viewPager.getViewPager().setCurrentItem(position)
                        mCardDialog!!.cancel()

                    }

                }
                adapter = mAdapterCard
            }
            // Opens the report screen with the same ids as the Next button on the last page.
            mCardView!!.findViewById<TextView>(R.id.btnSubmit).onClick {

                val intent = Intent(this@TrainParseActivity, TrainDoneActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra(TrainActivity.EXERCISE_ID, mExerciseId)
                intent.putExtra(TrainActivity.TRAIN_ID, mTrainId)
                intent.putExtra(TrainDoneActivity.RESULT_ID, mResultId)
                startActivity(intent)
            }
            mCardDialog!!.apply {
                setContentView(mCardView)
                // Anchors the dialog to the bottom of the screen at full screen width.
                window.setGravity(Gravity.BOTTOM)//底部
                val lp = window.attributes
                lp.width = this@TrainParseActivity.getScreenWidth()
                window.attributes = lp
            }
            mCardDialog!!.show()
        } else {
            mCardDialog!!.show()
        }
    }

    /**
     * Passes network failures to the shared handler with a tag naming this callback.
     */
    override fun showNetworkErrorExerciseResult(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseResult")
    }
}
