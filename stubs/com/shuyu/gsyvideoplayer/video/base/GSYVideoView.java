// Stand-in for GSYVideoPlayer v6 (com.shuyu.gsyvideoplayer): a video view that plays nothing but keeps URL, state and position.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Nothing is decoded: starting "prepares" at once and plays from the seek-on-start position, which then advances with
 * SystemClock.uptimeMillis (Robolectric's clock) and is reported to setProgressAndTime every second while playing.
 * The VideoAllCallBack gets (url, title, player) at the matching steps.
 */
public abstract class GSYVideoView extends FrameLayout {
    /**
     * Nothing here ever sets the error state, and there is no auto-complete, so onPlayError and
     * onAutoComplete are never called, unlike in the library.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    // All fields live here, so their initial values are set before init(Context) runs.
    protected int mCurrentState = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected int mEnlargeImageRes = -1;
    protected int mShrinkImageRes = -1;
    protected boolean mCacheFile;
    protected boolean mTouchingProgressBar;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected VideoAllCallBack mVideoAllCallBack;
    protected String mUrl = "";
    protected String mTitle = "";
    protected long mSeekOnStart;
    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ViewGroup mTopContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ProgressBar mBottomProgressBar;

    private long mPosition;
    private long mPlayingSince;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            // Progress, secondary progress and total time are always 0 here, where the library
            // passes the percentage, the buffered percentage and the duration.
            setProgressAndTime(0, 0, (int) getCurrentPositionWhenPlaying(), 0);
            mHandler.postDelayed(this, 1000);
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected abstract void init(Context context);

    public abstract int getLayoutId();

    protected abstract void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime);

    protected abstract void resetProgressAndTime();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    /**
     * cacheWithPlay is ignored here, while the library uses it to cache the video as it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public long getCurrentPositionWhenPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING ? mPosition + SystemClock.uptimeMillis() - mPlayingSince : mPosition;
    }

    /** Start button: starts, pauses or resumes, as the state asks. */
    protected void clickStartIcon() {
        VideoAllCallBack cb = mVideoAllCallBack;
        if (mUrl == null || mUrl.isEmpty()) {
            if (cb != null) cb.onClickStartError(mUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (cb != null) {
                if (mIfCurrentIsFullscreen) cb.onClickStopFullscreen(mUrl, mTitle, this);
                else cb.onClickStop(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (cb != null) {
                if (mIfCurrentIsFullscreen) cb.onClickResumeFullscreen(mUrl, mTitle, this);
                else cb.onClickResume(mUrl, mTitle, this);
            }
            onVideoResume();
        } else {
            if (cb != null) cb.onClickStartIcon(mUrl, mTitle, this);
            startPlayLogic();
        }
    }

    /** Prepares (there is nothing to load) and plays from the seek-on-start position. */
    public void startPlayLogic() {
        // Both callbacks fire during this call, while the library calls onPrepared later, once the
        // media is ready.
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        GSYVideoManager.setCurrent(this);
        mPosition = mSeekOnStart;
        mSeekOnStart = 0;
        play();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mPosition = getCurrentPositionWhenPlaying();
        mHandler.removeCallbacks(mProgressTick);
        mCurrentState = CURRENT_STATE_PAUSE;
        changeUiToPauseShow();
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) play();
    }

    public void release() {
        mHandler.removeCallbacks(mProgressTick);
        mCurrentState = CURRENT_STATE_NORMAL;
        mPosition = 0;
        resetProgressAndTime();
        changeUiToNormal();
    }

    /** Takes over the playback of another player (fullscreen and back). */
    void takeOver(GSYVideoView from) {
        mUrl = from.mUrl;
        mTitle = from.mTitle;
        mSeekOnStart = from.mSeekOnStart;
        mVideoAllCallBack = from.mVideoAllCallBack;
        int state = from.mCurrentState;
        long position = from.getCurrentPositionWhenPlaying();
        if (state != CURRENT_STATE_PLAYING && state != CURRENT_STATE_PAUSE) return;
        GSYVideoManager.setCurrent(this);
        mPosition = position;
        if (state == CURRENT_STATE_PLAYING) {
            play();
        } else {
            mCurrentState = CURRENT_STATE_PAUSE;
            changeUiToPauseShow();
        }
    }

    private void play() {
        mPlayingSince = SystemClock.uptimeMillis();
        mCurrentState = CURRENT_STATE_PLAYING;
        changeUiToPlayingShow();
        mHandler.removeCallbacks(mProgressTick);
        mHandler.post(mProgressTick);
    }
}
