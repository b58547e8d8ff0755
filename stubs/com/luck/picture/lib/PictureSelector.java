// Stand-in for PictureSelector 2.x (com.luck.picture.lib): picking hands back the files a test put in nextPicked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/** forResult starts PictureSelectorActivity, which returns nextPicked as the picked media (none: RESULT_CANCELED). */
public class PictureSelector {
    static final String EXTRA_MEDIA = "com.luck.picture.lib.media";
    static final String EXTRA_POSITION = "com.luck.picture.lib.position";

    /** Test-only: paths of the files the next picker hands back (then emptied); empty means the user cancelled. */
    public static final List<String> nextPicked = new ArrayList<>();

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        activity.startActivity(new Intent(activity, PictureExternalPreviewActivity.class)
                .putExtra(EXTRA_MEDIA, new ArrayList<>(medias))
                .putExtra(EXTRA_POSITION, position));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> medias = (List<LocalMedia>) data.getSerializableExtra(EXTRA_MEDIA);
        return medias != null ? medias : new ArrayList<>();
    }
}
