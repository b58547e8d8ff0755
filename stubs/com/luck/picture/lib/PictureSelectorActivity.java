// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker screen; it returns PictureSelector.nextPicked as the picked media at once.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Each path becomes a LocalMedia that holds only its path, whether or not a file exists
        // there; the real picker offers only media it finds on the device.
        for (String path : PictureSelector.nextPicked) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            picked.add(media);
        }
        PictureSelector.nextPicked.clear();
        if (picked.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_MEDIA, picked));
        finish();
    }
}
