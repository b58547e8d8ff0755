/*
 * Shows a grid of share targets over a background that closes the screen when tapped, and sends
 * one fixed web link to whichever target is chosen. onCreate calls initBaseData first, which
 * builds the single UMWeb (app name as title, fixed URL and description, drawable thumbnail) that
 * every later share reuses. initView fills the grid from the parallel names and icon arrays, and a
 * tap at position i passes names[i] to shareItemClick. shareItemClick switches on that label to
 * pick a SHARE_MEDIA platform and starts a ShareAction whose MyUMShareListener reports the outcome
 * with toasts. onActivityResult hands activity results back to UMShareAPI.
 */
package com.braroro.share.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.braroro.share.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends FragmentActivity {
    /**
     * These labels serve both as the text shown in the grid and as the switch keys in
     * shareItemClick, so renaming one changes both the display and the dispatch.
     */
    public static final String SHARE_WECHAT = "微信好友";
    public static final String SHARE_CIRCLE = "朋友圈";
    public static final String SHARE_QQ = "QQ好友";
    public static final String SHARE_QZONE = "QQ空间";
    public static final String SHARE_SINA = "新浪";
    public static String
            SHARE_TITLE = "share_title",
            SHARE_CONTENT = "share_content",
            SHARE_URL = "share_url",
            SHARE_LOGO = "share_logo";

    private RelativeLayout canLayout;
    private GridView mShareGrid;

    /**
     * names and icon are parallel arrays read by the same index in initView, so they must stay the
     * same length and order, or icon[i] throws ArrayIndexOutOfBoundsException.
     */
    String[] names = {SHARE_WECHAT, SHARE_CIRCLE, SHARE_QQ, SHARE_QZONE};
    int[] icon = {R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle
            , R.drawable.umeng_socialize_qq, R.drawable.umeng_socialize_qzone};
    private UMWeb mUMWeb;
    String mShareTitle;
    String mShareContent;
    String mShareUrl;
    int mShareLogo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initBaseData();

        initView();

    }

    private void initBaseData() {
        mShareTitle = getResources().getString(R.string.app_name);
        mShareUrl = "http://www.baidu.com";
        mShareContent = "恋爱，约会、吸引、搭讪 、女生聊天技巧、上52陪聊";
        mShareLogo = R.drawable.umeng_socialize_wechat;

        // Built once and passed to every ShareAction, so all platforms receive the same title,
        // description, thumbnail and URL.
        mUMWeb = new UMWeb(mShareUrl);
        mUMWeb.setTitle(mShareTitle);
        mUMWeb.setDescription(mShareContent);
        mUMWeb.setThumb(new UMImage(this, mShareLogo));
    }

    private void initView() {
        canLayout = ((RelativeLayout) findViewById(R.id.canLayout));
        canLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mShareGrid = ((GridView) findViewById(R.id.share_grid));

        // ColorDrawable(0) is fully transparent, which removes the visible pressed highlight on
        // grid cells.
        mShareGrid.setSelector(new ColorDrawable(0));

        ArrayList<HashMap<String, Object>> item = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", icon[i]);
            map.put("itemName", names[i]);
            item.add(map);
        }
        // The keys in the from-array must match the map keys above; SimpleAdapter places the
        // Integer under itemImage into the ImageView as a drawable resource id.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, item, R.layout.item_share_grid
                , new String[]{"itemImage", "itemName"}, new int[]{R.id.itemImage, R.id.itemName}) {};
        mShareGrid.setAdapter(simpleAdapter);
        mShareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position indexes names directly, so the grid order must match the
                // switch labels.
                shareItemClick(names[i]);
            }
        });

    }

    /**
     * A label that matches no case does nothing. Each case builds a new ShareAction with a new
     * listener, and only the SHARE_MEDIA constant differs between cases.
     */
    public void shareItemClick(String shareWho) {

        switch (shareWho){
            case SHARE_WECHAT:
                //微信好友
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(new MyUMShareListener())
                        .withMedia(mUMWeb)
                        .share();
                break;

            case SHARE_CIRCLE:
                //微信朋友圈
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new MyUMShareListener())
                        .withMedia(mUMWeb)
                        .share();
                break;

            case SHARE_QQ:
                //QQ好友
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(new MyUMShareListener())
                        .withMedia(mUMWeb)
                        .share();
                break;

            case SHARE_QZONE:
                //QQ空间
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(mUMWeb)
                        .setCallback(new MyUMShareListener())
                        .share();
                break;

            case SHARE_SINA:
                //微博
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(mUMWeb)
                        .setCallback(new MyUMShareListener())
                        .share();
                break;
        }
    }

    /**
     * Only a successful result finishes the activity; on an error or a cancel the user sees a
     * toast and stays on the grid to try again. onStart does nothing.
     */
    public class MyUMShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(ShareActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ShareActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ShareActivity.this, "分享取消啦", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI receives platform replies that come back as activity results here; this
        // forwarding comes after the super call.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
