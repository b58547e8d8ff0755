// Stand-in for GSYVideoPlayer v6 (com.shuyu.gsyvideoplayer): the video cache folder.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    public static File getIndividualCacheDirectory(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "video-cache");
    }
}
