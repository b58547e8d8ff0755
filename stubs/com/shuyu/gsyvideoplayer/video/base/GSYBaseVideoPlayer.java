// Stand-in for GSYVideoPlayer v6 (com.shuyu.gsyvideoplayer): the player's views and its fullscreen copy.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * init inflates getLayoutId() and finds the player's views there by id name: start, title, back, fullscreen and
 * layout_top (required), thumb, progress, current, total, bottom_progressbar (optional).
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoView {
    /**
     * Generated at run time here, while the library uses a fixed constant id for its fullscreen
     * player.
     */
    public static final int FULLSCREEN_ID = View.generateViewId();

    private GSYBaseVideoPlayer mSmallPlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = find("start");
        mTitleTextView = (TextView) find("title");
        mBackButton = (ImageView) find("back");
        mFullscreenButton = (ImageView) find("fullscreen");
        mTopContainer = (ViewGroup) find("layout_top");
        mThumbImageViewLayout = (RelativeLayout) find("thumb");
        mProgressBar = (SeekBar) find("progress");
        mCurrentTimeTextView = (TextView) find("current");
        mTotalTimeTextView = (TextView) find("total");
        mBottomProgressBar = (ProgressBar) find("bottom_progressbar");
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
    }

    private View find(String idName) {
        return findViewById(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
    }

    public View getStartButton() {
        return mStartButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view);
    }

    /** Shows a fullscreen copy of this player (same class, fullFlag true) over the activity; it takes over playback. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here, while the library hides the action bar and
        // status bar as these flags ask.
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.setId(FULLSCREEN_ID);
        full.mSmallPlayer = this;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.takeOver(this);
        full.mFullscreenButton.setOnClickListener(v -> full.clearFullscreenLayout());
        full.mBackButton.setOnClickListener(v -> full.clearFullscreenLayout());
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** Closes this fullscreen copy; the player it came from takes playback back. */
    public void clearFullscreenLayout() {
        mSmallPlayer.takeOver(this);
        ((ViewGroup) getParent()).removeView(this);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, mSmallPlayer);
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }
}
