/*
 * A video player view that extends the GSY standard player with a Glide-loaded cover image, an
 * extra start button, fallback enlarge/shrink icons and its own progress display. init binds the
 * extra views after the base init, so loadCoverImage only works once init has run and set
 * mCoverImage. During playback setProgressAndTime posts the position through RxBus in steps of at
 * least five seconds. Going fullscreen from the inline player copies title1 into the new window's
 * title view, and the inline player hides its top container while playing or paused.
 */
package com.braroro.magicpotato.extension.classes

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.StringUtil
import com.braroro.magicpotato.mvp.model.rx_bus_events.VideoRecord
import com.braroro.magicpotato.singleton.RxBus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

@SuppressLint("ViewConstructor")
class SampleCoverVideo : StandardGSYVideoPlayer {

    lateinit var mCoverImage: ImageView
    lateinit var mCoverOriginUrl: String
    internal var mDefaultRes: Int = 0
    lateinit var btnStart: ImageView
    lateinit var btnStartCenter: View
    /**
     * Last position, in whole seconds, posted through RxBus; starting at 0 means the first post
     * comes once playback reaches 5 s.
     */
    var currentPos = 0
    var title1: String? = null


    /**
     * fullFlag is force-unwrapped, so passing null throws a NullPointerException.
     */
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag!!) {}

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun init(context: Context) {
        super.init(context)

        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        btnStart = findViewById<View>(R.id.btnStart) as ImageView
        btnStartCenter = findViewById<View>(R.id.start)
        // Forwards clicks to the base startButton so both buttons run the same start/pause logic.
        btnStart.setOnClickListener { startButton.callOnClick() }
        // The thumbnail layout is shown only in state -1, the normal state or the error state.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == GSYVideoView.CURRENT_STATE_NORMAL || mCurrentState == GSYVideoView.CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.video_layout_cover
    }

    /**
     * 加载封面图
     */
    fun loadCoverImage(url: String, res: Int) {
        mCoverOriginUrl = url
        mDefaultRes = res
        // The same res serves as the placeholder while loading and as the fallback on error.
        val options = RequestOptions().centerCrop().error(res).placeholder(res)
        // Using the application context ties the Glide request to the application's lifetime
        // rather than to an activity.
        Glide.with(context.applicationContext).asBitmap().load(url).apply(options).into(mCoverImage)

    }


    override fun getEnlargeImageRes(): Int {
        // A value of -1 means no icon was set, so the app's own drawable is used.
        return if (mEnlargeImageRes == -1) R.drawable.ic_expand else mEnlargeImageRes
    }

    override fun getShrinkImageRes(): Int {
        return if (mShrinkImageRes == -1) R.drawable.ic_shrink_white else mShrinkImageRes
    }

    override fun clickStartIcon() {
        super.clickStartIcon()
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val sampleCoverVideo = super.startWindowFullscreen(context, actionBar, statusBar)
        // Checked on the source player, so the top bar and title are filled in only when going
        // fullscreen from the inline view.
        if (!mIfCurrentIsFullscreen) {
            sampleCoverVideo.findViewById<View>(R.id.layout_top).visibility = View.VISIBLE
            val tv = sampleCoverVideo.findViewById<View>(R.id.title) as TextView
            tv.text = title1

        }
        return sampleCoverVideo

    }

    override fun setProgressAndTime(progress: Int, secProgress: Int, currentTime: Int, totalTime: Int) {
        var secProgress = secProgress
        Log.d("SampleCoverVideo:", "" + currentTime / 1000)
        // Example: with currentPos 0, currentTime 5300 gives 5 - 0 >= 5, so currentPos becomes 5
        // and VideoRecord(5) is posted; at 9999, 9 - 5 = 4 and nothing is sent. After a backward
        // seek the difference is negative, so no posts come until playback passes currentPos + 5.
        if(currentTime/1000 - currentPos >= 5){
            currentPos = currentTime/1000
            RxBus.post(VideoRecord(currentPos))

        }
        // The listener is notified only while playing.
        if (mGSYVideoProgressListener != null && mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime)
        }
        if (mProgressBar == null || mTotalTimeTextView == null || mCurrentTimeTextView == null) {
            return
        }
        // Skipped while the user drags the bar. A zero progress is ignored so the bar is not
        // reset.
        if (!mTouchingProgressBar && progress != 0)
            mProgressBar!!.progress = progress
        // Buffering above 94 is shown as full. Secondary progress is not drawn when mCacheFile is
        // set.
        if (secProgress > 94) secProgress = 100
        if (secProgress != 0 && !mCacheFile) {
            mProgressBar!!.secondaryProgress = secProgress
        }
        mTotalTimeTextView!!.text = StringUtil.stringForTime(totalTime)
        if (currentTime > 0)
            mCurrentTimeTextView!!.text = StringUtil.stringForTime(currentTime)
        if (mBottomProgressBar != null) {
            if (progress != 0) mBottomProgressBar.progress = progress
            if (secProgress != 0 && !mCacheFile) {
                mBottomProgressBar.secondaryProgress = secProgress
            }
        }

    }


    /**
     * If any of the three views is missing, the method returns early and the bottom bar is left
     * untouched as well.
     */
    override fun resetProgressAndTime() {
        if (mProgressBar == null || mTotalTimeTextView == null || mCurrentTimeTextView == null) {
            return
        }
        mProgressBar!!.progress = 0
        mProgressBar!!.secondaryProgress = 0
        mCurrentTimeTextView!!.text = StringUtil.stringForTime(0)
        mTotalTimeTextView!!.text = StringUtil.stringForTime(0)

        if (mBottomProgressBar != null) {
            mBottomProgressBar.progress = 0
            mBottomProgressBar.secondaryProgress = 0
        }
    }

    override fun changeUiToPlayingShow() {

        super.changeUiToPlayingShow()
        // The top bar is hidden only inline; in fullscreen the base layout is kept.
        if (!mIfCurrentIsFullscreen) {
            mTopContainer.visibility = View.GONE
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        if (!mIfCurrentIsFullscreen) {
            mTopContainer.visibility = View.GONE
        }
    }

}
