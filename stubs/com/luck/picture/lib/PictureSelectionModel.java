// Stand-in for PictureSelector 2.x (com.luck.picture.lib): picker options; forResult starts the stand-in picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/** The options only shape a real picker's screens; the stand-in picker has none, so they are taken and dropped. */
public class PictureSelectionModel {
    private final Activity activity;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel theme(int themeStyleId) { return this; }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) { return this; }

    public PictureSelectionModel minSelectNum(int minSelectNum) { return this; }

    public PictureSelectionModel selectionMode(int selectionMode) { return this; }

    public PictureSelectionModel previewImage(boolean enable) { return this; }

    public PictureSelectionModel previewVideo(boolean enable) { return this; }

    public PictureSelectionModel enablePreviewAudio(boolean enable) { return this; }

    public PictureSelectionModel isCamera(boolean isCamera) { return this; }

    public PictureSelectionModel enableCrop(boolean enable) { return this; }

    public PictureSelectionModel compress(boolean enable) { return this; }

    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }

    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }

    public PictureSelectionModel isGif(boolean isGif) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean enable) { return this; }

    public PictureSelectionModel showCropFrame(boolean show) { return this; }

    public PictureSelectionModel showCropGrid(boolean show) { return this; }

    public PictureSelectionModel openClickSound(boolean enable) { return this; }

    public PictureSelectionModel previewEggs(boolean enable) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    /**
     * The intent carries none of the options, so no limit, crop or compression is applied to what
     * the picker hands back; the library's picker applies them.
     */
    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class), requestCode);
    }
}
