// Stand-in for PictureSelector 2.x (com.luck.picture.lib): full-screen preview of one media file; a tap closes it.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureExternalPreviewActivity extends Activity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        List<LocalMedia> medias = (List<LocalMedia>) getIntent().getSerializableExtra(PictureSelector.EXTRA_MEDIA);
        // Only the media at the given position is shown, with no paging to the others as in the
        // library's preview.
        Glide.with(this).load(medias.get(getIntent().getIntExtra(PictureSelector.EXTRA_POSITION, 0)).getPath()).into(image);
    }
}
