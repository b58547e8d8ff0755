/*
 * Shows a term the user has joined. The first time the fragment becomes visible it fetches the
 * term details, fills the teacher, cover and HTML description views, and picks the lesson to play
 * and its start offset. It then requests that lesson's video URL and starts the player. The shared
 * GSYVideoOptionBuilder is configured in getTermDetailsSuccessful but is only applied to the
 * player in getVideoUrlSuccessful, so the details response must arrive before the URL response.
 * RxBus events drive the rest: a LessonPosition switches the lesson and re-requests the URL from
 * offset zero, and a VideoRecord posts the watch position to the server. Player pause, resume and
 * release follow the fragment lifecycle and its visibility hint.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.DenisyUtil
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.SampleCoverVideo
import com.braroro.magicpotato.extension.classes.SampleListener
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.mvp.model.rx_bus_events.BuyTermDone
import com.braroro.magicpotato.mvp.model.rx_bus_events.LessonPosition
import com.braroro.magicpotato.mvp.model.rx_bus_events.TermStartTime
import com.braroro.magicpotato.mvp.model.rx_bus_events.VideoPrepared
import com.braroro.magicpotato.mvp.model.rx_bus_events.VideoRecord
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.term.LessonsBean
import com.braroro.magicpotato.mvp.model.term.SemesterBean
import com.braroro.magicpotato.mvp.model.term.TermDetails
import com.braroro.magicpotato.mvp.presenter.course.TermDetailsPresenter
import com.braroro.magicpotato.mvp.presenter.course.VideoUrlPresenter
import com.braroro.magicpotato.mvp.view.course.TermDetailsView
import com.braroro.magicpotato.mvp.view.course.VideoUrlView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.activity.TermDetailsJoinActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the view for both presenters: term details arrive through getTermDetailsSuccessful, and
 * each lesson URL arrives through getVideoUrlSuccessful.
 */
class TermDetailsJoinFragment : BaseFragment(), TermDetailsView, VideoUrlView {

    companion object {
        val ARGUMENT = "ARGUMENT_TERM_ID"
        val FROM_HISTORY = "FROM_HISTORY"
        val IS_FROM_HOME = "IS_FROM_HOME"
        val HISTORY_LESSON_ID = "HISTORY_LESSON_ID"
        val HISTORY_LESSON_POS = "HISTORY_LESSON_POS"

        /**
         * Both boolean flags must be non-null, because an explicit null throws at the !!. The
         * lesson id and position default to empty strings, and the position is read later as whole
         * seconds.
         */
        fun newInstance(argument: String, isFromHistory: Boolean? = false, isFromHome: Boolean? = false, lessonId: String? = "", lessonPos: String? = ""): TermDetailsJoinFragment {
            val bundle = Bundle()
            bundle.putString(ARGUMENT, argument)
            bundle.putBoolean(FROM_HISTORY, isFromHistory!!)
            bundle.putBoolean(IS_FROM_HOME, isFromHome!!)
            bundle.putString(HISTORY_LESSON_ID, lessonId)
            bundle.putString(HISTORY_LESSON_POS, lessonPos)
            val termDetailsJoinFragment = TermDetailsJoinFragment()
            termDetailsJoinFragment.arguments = bundle
            return termDetailsJoinFragment
        }
    }

    lateinit var gsyVideoPlayer: SampleCoverVideo
    /**
     * Each argument is read lazily on first access and is null when the fragment has no arguments
     * bundle.
     */
    private val mTermId: String? by lazy { arguments?.getString(ARGUMENT) }
    private val isFromHistory: Boolean? by lazy { arguments?.getBoolean(FROM_HISTORY, false) }
    private val isFromHome: Boolean? by lazy { arguments?.getBoolean(IS_FROM_HOME, false) }
    private val mHistroyLessonId: String? by lazy { arguments?.getString(HISTORY_LESSON_ID) }
    private val mHistoryLessonPos: String? by lazy { arguments?.getString(HISTORY_LESSON_POS) }
    /**
     * Each presenter gets its own CompositeDisposable, and both are unsubscribed in onDestroy.
     */
    private val mTermDetailsPresenter by lazy { TermDetailsPresenter(CompositeDisposable(), this) }
    private val mVideoUrlPresenter by lazy { VideoUrlPresenter(CompositeDisposable(), this) }
    /**
     * Ensures the term details request is made only on the first time the fragment becomes
     * visible.
     */
    private var firstInit = true
    var mSemesterBean: SemesterBean? = null
    var mLessons: List<LessonsBean>? = null
    var mReferrerId: String? = null
    var currentLesson: LessonsBean? = null
    var currentLessonTitle: String? = null
    var currentLessonUrl: String? = null
    /**
     * Start offset in milliseconds, passed to the player as its seek-on-start position.
     */
    var currentLessonPos: Long = 0L
    /**
     * Configured once in getTermDetailsSuccessful and built onto the player on every URL response,
     * so later lesson switches reuse the same options.
     */
    private val gsyVideoOptionBuilder = GSYVideoOptionBuilder()
    private val textStartTime: TextView? by lazy { view?.find<TextView>(R.id.textStartTime) }


    /**
     * msg.pos is used directly as an index into mLessons. If mLessons is still null, currentLesson
     * becomes null and the URL request goes out with a null lesson id.
     */
    private fun subscribeVideoChange(): Disposable = RxBus.toFlowable(LessonPosition::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                currentLesson = mLessons?.get(msg.pos)
                currentLessonTitle = currentLesson?.name
                // Resets the offset so that a switched-to lesson plays from its start; the reset
                // takes effect when the new URL arrives and setSeekOnStart runs.
                currentLessonPos = 0
                gsyVideoPlayer.title1 = currentLessonTitle
                mVideoUrlPresenter.getVideoUrl(mLoginStatus.token, currentLesson?.id)
            }


    private fun subscribeVideoPrepared(): Disposable = RxBus.toFlowable(VideoPrepared::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                gsyVideoPlayer.currentPos = 0
            }

    /**
     * Sends the semester, course and lesson ids together with the reported position as a string;
     * the outcome is only surfaced through debugToast.
     */
    private fun subscribePostVideoRecord(): Disposable = RxBus.toFlowable(VideoRecord::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                mRetrofitServiceHolder.mRetrofitService.postHistoryWatch(mLoginStatus.token, mSemesterBean?.id, currentLesson?.courseId, currentLesson?.id, "${msg.pos}").enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>?, t: Throwable?) {
                        debugToast("onFailure:${t?.message}")
                    }
                    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                        // Only status 200 counts as success, so any other code, including other
                        // 2xx codes, is reported as a failure.
                        if (response?.code() == 200) {
                            debugToast("同步观看记录成功")
                        } else {
                            debugToast("${response?.code()}同步观看记录失败")
                        }
                    }
                })
            }


    /**
     * The subscriptions start in onCreate, before onCreateView assigns gsyVideoPlayer. An event
     * that touches the player before the view exists would hit an uninitialized lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCompositeDisposable.add(subscribeVideoChange())
        mCompositeDisposable.add(subscribeVideoPrepared())
        mCompositeDisposable.add(subscribePostVideoRecord())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_term_join_details, container, false) as ViewGroup
        // Assigns the lateinit player that every subscriber and callback relies on.
        gsyVideoPlayer = rootView.find<SampleCoverVideo>(R.id.gsyVideoPlayer)


        return rootView
    }

    fun onBackPressed(): Boolean {
        // Delegates the back press to GSYVideoManager and returns its Boolean unchanged to the
        // caller.
        return GSYVideoManager.backFromWindowFull(activity);
    }

    private fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
    }


    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only while visible, so a hidden page in a pager does not restart playback.
        if (userVisibleHint) {
            GSYVideoManager.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTermDetailsPresenter.unSubscribe()
        mVideoUrlPresenter.unSubscribe()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * The first visible call triggers the details request; every later call just resumes or pauses
     * the shared player.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (firstInit) {
                mTermDetailsPresenter.getTermDetails(mLoginStatus.token, mTermId)
                firstInit = false
            }
            GSYVideoManager.onResume()
        } else {
            GSYVideoManager.onPause()
        }
    }

    override fun getTermDetailsSuccessful(response: TermDetails) {
        mSemesterBean = response.content?.semester
        // Requires the host to be a TermDetailsJoinActivity and the response to carry a semester,
        // because both are force-unwrapped.
        val parentActivity = activity as TermDetailsJoinActivity?
        parentActivity!!.setShareInfo(mSemesterBean!!)
        mLessons = response.content?.lessons
        mReferrerId = response.content?.referrer
        isFromHome!!
        /**确定当前播放的课时**/
        if (isFromHistory!!) {
            // History entry plays the lesson with the saved id. A normal entry plays the
            // semester's lessonId. Either falls back to the first lesson when the id is absent
            // from the list.
            currentLesson = mLessons?.firstOrNull { it.id == mHistroyLessonId }
            if (currentLesson == null) {
                currentLesson = mLessons?.firstOrNull()
            }
        } else {
            currentLesson = mLessons?.firstOrNull { it.id == mSemesterBean?.lessonId }
            if (currentLesson == null) {
                currentLesson = mLessons?.firstOrNull()
            }
        }

        currentLessonTitle = currentLesson?.name

        if (isFromHistory!!) {
            // Positions are stored as whole seconds in strings and are converted to milliseconds,
            // so "90" becomes 90000.
            if (mHistoryLessonPos.isNullOrEmpty()) {
                currentLessonPos = 0
            } else {
                currentLessonPos = mHistoryLessonPos?.toLong()!! * 1000L
            }

        } else {
            // When the lesson has no pos, currentLessonPos keeps its existing value, which is 0 on
            // the first load.
            if (currentLesson?.pos != null && currentLesson?.pos!!.length > 0) {
                currentLessonPos = currentLesson?.pos?.toLong()!! * 1000L
            }
        }
        gsyVideoPlayer.title1 = currentLessonTitle
        view?.find<TextView>(R.id.textTitleTerm)?.text = mSemesterBean?.name
        val requestOptions = RequestOptions().placeholder(R.drawable.ic_potato)
        Glide.with(this).asBitmap().load(mSemesterBean?.teacherImg).apply(requestOptions).into(view?.find<ImageView>(R.id.imageTeacher)!!)
        /**顶级封面**/
        val imageView = ImageView(activity)
        // -1 is MATCH_PARENT, so the cover fills its container and CENTER_CROP trims the overflow.
        imageView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this).asBitmap().load(mSemesterBean?.img).apply(requestOptions).into(imageView)
        /*是否可看？*/
        if (mSemesterBean?.accessable!!) {
            /**顶级播放**/
            gsyVideoOptionBuilder
                    .setIsTouchWiget(false)
                    .setThumbImageView(imageView)
                    .setUrl("")
                    .setSeekOnStart(currentLessonPos)
                    .setSetUpLazy(true)
                    .setVideoTitle(currentLessonTitle)
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setPlayTag("TAG")
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setPlayPosition(-22)
                    .setVideoAllCallBack(SampleListener())
            // Hides the title and back button on the inline player.
            val titleTextView = gsyVideoPlayer.titleTextView
            titleTextView.visibility = View.GONE
            val backButton = gsyVideoPlayer.backButton
            backButton.visibility = View.GONE
            gsyVideoPlayer.fullscreenButton.setOnClickListener {
                //直接横屏
                resolveFullBtn(gsyVideoPlayer)
            }
            // Playback does not start here; it starts once the URL response reaches
            // getVideoUrlSuccessful.
            mVideoUrlPresenter.getVideoUrl(mLoginStatus.token, currentLesson?.id)
        } else {
            // For a term that cannot be watched yet, the cover is shown with a toast on tap
            // instead of a player. The cover is inserted at index 0 of containerVideo, so it sits
            // beneath the existing children.
            imageView.onClick {
                Toast.makeText(activity, "当前课程尚未开课", Toast.LENGTH_SHORT).show()
            }
            /*创建未开播课程*/
            view?.find<FrameLayout>(R.id.containerVideo)?.addView(imageView, 0)
            // The begin time is broadcast for other subscribers; when it is missing, only an error
            // toast is shown.
            if (mSemesterBean?.beginTime != null) {
                RxBus.post(TermStartTime(mSemesterBean?.beginTime!!))
            } else {
                Toast.makeText(activity, "数据出错了~", Toast.LENGTH_SHORT).show()
            }

        }
        view?.find<TextView>(R.id.textTeacher)?.text = "${mSemesterBean?.teacherName}"
        view?.find<TextView>(R.id.textTeacherDetails)?.text = "${mSemesterBean?.teacherJob}"
        view?.find<TextView>(R.id.textTargetPeople)?.text = "${mSemesterBean?.target}"
        /**更新购买状态**/
        if (mSemesterBean?.paid!!) {
            // Broadcasts that the term is already bought so that listeners can update their
            // purchase state.
            RxBus.post(BuyTermDone())
        }
        /**课程详情**/
        val strXml = "<head><style>body{margin: 0; padding: 0;} p{ margin:0; padding: 0; width: 100%;} img{width:100%;}</style></head> "
        //去除字符"\"
        val data = strXml + mSemesterBean?.details?.filter { it != '\\' }
        // The prepended style header removes body and paragraph margins and stretches images to
        // full width, and backslashes are stripped from the details before loading.
        val textDetails = data
        val webView = view?.find<WebView>(R.id.textHtml)!!
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptEnabled = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // dip2px converts 12dp to pixels, and the result is used as the WebView's default font
        // size.
        webView.settings.defaultFontSize = DenisyUtil.dip2px(12f)    // 设置字体大小
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.isVerticalFadingEdgeEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalFadingEdgeEnabled = false
        webView.isHorizontalScrollBarEnabled = true
        // The null base URL means the HTML loads with no base for resolving relative links.
        webView.loadDataWithBaseURL(null, textDetails, "text/html", "UTF-8", null)
        if (isFromHistory!!) {
            // When coming from history, playback starts immediately by clicking the centre start
            // button.
            gsyVideoPlayer.btnStartCenter.callOnClick()
        }
    }


    /**
     * Applies the prepared builder to the player, sets the URL and title, sets the seek offset,
     * and then presses start. The same path runs on the first load and on every lesson switch.
     */
    override fun getVideoUrlSuccessful(response: SimpleResponse) {
        currentLessonUrl = response.content
        debugToast("${currentLessonUrl.toString()}")
        gsyVideoOptionBuilder
                .build(gsyVideoPlayer);
        gsyVideoPlayer.setUp(currentLessonUrl, true, currentLessonTitle)
        gsyVideoPlayer.setSeekOnStart(currentLessonPos)
        gsyVideoPlayer.startButton.callOnClick()
    }

    /**
     * Both error handlers pass the throwable to HttpResponseHandler with a tag that identifies
     * which request failed.
     */
    override fun showNetworkErrorTermDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTermDetails")
    }

    override fun showNetworkErrorVideoUrl(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorVideoUrl")
    }

}
