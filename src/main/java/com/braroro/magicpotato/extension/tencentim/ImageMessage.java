/*
 * Wraps a TIMMessage whose first element is an image element with a local path. A row shows a
 * 120dp centre-cropped thumbnail that Glide loads from that path. A click copies the file into the
 * app cache folder if it is not there yet and opens ImageViewActivity with the file name. save
 * copies the file to downloads through Message.saveFile.
 */
package com.braroro.magicpotato.extension.tencentim;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braroro.magicpotato.extension.FileUtil;
import com.braroro.magicpotato.ui.adapter.ChatAdapter;
import com.bumptech.glide.Glide;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.qcloud.ui.DisplayUtils;

import java.io.File;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOri send the original rather than a compressed copy; the in-memory IM cloud keeps the file as it is
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    private String getPath() {
        return ((TIMImageElem) message.getElement(0)).getPath();
    }

    /**
     * A thumbnail; a click shows the image full size in ImageViewActivity, which reads it from the cache folder.
     */
    @Override
    protected View getContentView(ChatAdapter.ViewHolder viewHolder, final Context context) {
        ImageView iv = new ImageView(context);
        int size = DisplayUtils.dp2px(context, 120);
        iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads from the path asynchronously into this newly made view.
        Glide.with(context).load(new File(getPath())).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets only the file name, not the path, so the file must already sit
                // in the cache folder under that name.
                String name = new File(getPath()).getName();
                if (!new File(FileUtil.getCacheFilePath(name)).exists()) {
                    // copyFile returns false on an I/O error instead of throwing, so the click
                    // goes on to start the activity either way.
                    copyFile(getPath(), FileUtil.getCacheFilePath(name));
                }
                Intent intent = new Intent();
                // The activity is named by a string, so renaming or moving it is not caught at
                // compile time.
                intent.setClassName(context, "com.braroro.magicpotato.ui.activity.ImageViewActivity");
                intent.putExtra("filename", name);
                context.startActivity(intent);
            }
        });
        return iv;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public void save() {
        saveFile(getPath());
    }
}
