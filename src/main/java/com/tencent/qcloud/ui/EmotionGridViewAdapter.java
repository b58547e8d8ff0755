/*
 * Supplies cells for a grid of emoticons, one cell per name in the list it is given. Each cell is
 * built fresh as a vertical LinearLayout. The layout holds an ImageView decoded from an asset
 * under emoticon/, with a small grey caption below it. The image file name comes from
 * EmotionUtils.getImgByName using the stored map type, and the caption comes from
 * EmoticonUtil.emoticonData indexed by the numeric name.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

public class EmotionGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> emotionNames;
    private int itemWidth;
    /**
     * Passed unchanged to EmotionUtils.getImgByName, where only EMOTION_CLASSIC_TYPE resolves
     * names to real file names.
     */
    private int emotion_map_type;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth, int emotion_map_type) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
        this.emotion_map_type = emotion_map_type;
    }

    @Override
    public int getCount() {
        return emotionNames.size();
    }

    @Override
    public String getItem(int position) {
        return emotionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call allocates a new cell and decodes a new
        // bitmap.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);

        ImageView iv_emotion = new ImageView(context);
        // The image is a square of itemWidth pixels per side, centred horizontally in the cell.
        LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        paramsIv.gravity = Gravity.CENTER_HORIZONTAL;

        String emotionName = emotionNames.get(position);
        AssetManager am = null;
        try {
            am = context.getAssets();
            InputStream is = null;
            // Name "1" opens icon_01.png directly instead of its mapped file. With the classic
            // type, "5" opens emoticon/5.gif, while an unmapped name opens emoticon/-1, which
            // throws and leaves the image empty.
            if(emotionName.equals("1")) {
                is = am.open("emoticon/icon_01.png");
            }else {
                is = am.open("emoticon/" + EmotionUtils.getImgByName(
                        emotion_map_type, emotionName));
            }

                /* 获得输入流构造Bitmap */

            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            iv_emotion.setImageBitmap(bitmap);

        } catch (Exception e) {
            // a missing asset leaves the image empty
        }

        iv_emotion.setLayoutParams(paramsIv);

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTv.gravity = Gravity.CENTER_HORIZONTAL;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.parseColor("#AAAAAA"));


        // The caption lookup sits outside the try, so names must parse as integers from 1 upward.
        // For example, "3" reads emoticonData[2] with its square brackets stripped, and a
        // non-numeric or out-of-range name throws out of getView.
        tv.setText(EmoticonUtil.emoticonData[Integer.parseInt(emotionName) - 1].replace("[", "").replace("]", ""));
        tv.setLayoutParams(paramsTv);

        linearLayout.addView(iv_emotion);
        linearLayout.addView(tv);

        return linearLayout;
    }
}
