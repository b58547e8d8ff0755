// Stand-in for GSYVideoPlayer v6 (com.shuyu.gsyvideoplayer): the standard player's UI steps.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Cover, top bar and start button follow the state; the subclass names its layout and draws the progress. */
public abstract class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void changeUiToNormal() {
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setVisibility(View.VISIBLE);
        mStartButton.setSelected(false);
    }

    @Override
    protected void changeUiToPlayingShow() {
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setVisibility(View.GONE);
        mTopContainer.setVisibility(View.VISIBLE);
        mStartButton.setSelected(true);
    }

    @Override
    protected void changeUiToPauseShow() {
        mTopContainer.setVisibility(View.VISIBLE);
        mStartButton.setSelected(false);
    }
}
