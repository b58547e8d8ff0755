// Stand-in for Umeng Share (com.umeng.socialize.media): an image; its URL is kept when it was given one.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
        super(url);
    }

    public UMImage(Context context, int resId) {
        super(null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
    }
}
