// Stand-in for GSYVideoPlayer v6 (com.shuyu.gsyvideoplayer): keeps the one current player and passes lifecycle calls to it.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {
    private static GSYVideoView sCurrent;

    /** The player that started playing; the one before it is released. */
    public static void setCurrent(GSYVideoView player) {
        if (sCurrent != null && sCurrent != player) sCurrent.release();
        sCurrent = player;
    }

    /** Closes the fullscreen player of this activity, if one is shown. */
    public static boolean backFromWindowFull(Context context) {
        View full = ((Activity) context).findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        if (!(full instanceof GSYBaseVideoPlayer)) return false;
        ((GSYBaseVideoPlayer) full).clearFullscreenLayout();
        return true;
    }

    public static void onPause() {
        if (sCurrent != null) sCurrent.onVideoPause();
    }

    public static void onResume() {
        if (sCurrent != null) sCurrent.onVideoResume();
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) sCurrent.release();
        sCurrent = null;
    }
}
