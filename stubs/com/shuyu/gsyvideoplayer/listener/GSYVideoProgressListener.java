// Stand-in for GSYVideoPlayer v6 (com.shuyu.gsyvideoplayer): progress listener type read by SampleCoverVideo.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
