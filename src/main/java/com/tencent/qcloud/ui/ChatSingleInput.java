/*
 * Compound chat input bar that inflates chat_input_single and combines a text field, an emoticon
 * button, an image button and a paged emoticon panel. The inputMode field is the shared state:
 * updateView first undoes the current mode (hides the keyboard or the panel) and then enters the
 * new one. Text events go to the ChatView: sending while the field is non-empty, showAtList when a
 * single "@" is typed, and sendText on any editor action. Names in mList are treated as "@name "
 * tokens that one delete keypress removes whole. setChatView must be called before the user types
 * or taps, because these handlers call chatView without a null check.
 */
package com.tencent.qcloud.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入界面
 */
public class ChatSingleInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    private static final String TAG = "ChatInput";
    /**
     * updateView only does work for TEXT and EMOTICON; any other mode just records itself after
     * undoing the previous one.
     */
    public enum InputMode {TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE}

    private LinearLayout textPanel;
    private ImageButton btnEmotion;
    private EditText editText;
    private ImageButton btnImage;

    private LinearLayout emoticonPanel;//表情控制面板
    private EmotionPagerAdapter emotionPagerGvAdapter;//每个表情页的公用控件

    /**
     * Starting at NONE means the first updateView always passes the state check, and
     * leavingCurrentState has nothing to undo.
     */
    private InputMode inputMode = InputMode.NONE;
    private boolean isSendVisible;
    /**
     * Guards the one-time build of the emoticon pages in prepareEmoticon.
     */
    private boolean isEmoticonReady;
    private boolean isHoldVoiceBtn;

    private ChatView chatView;
    private Context mContext;

    /**
     * All permission requests use this code. The request methods return false after asking, so the
     * guarded action runs only on a later tap once access is granted.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * One-based number of the visible emoticon page, kept in step by onPageSelected.
     */
    private int emojiPage = 1;
    /**
     * Mention names; each one is matched in the text as "@" + name + " ".
     */
    private ArrayList<String> mList = new ArrayList<>();

    private ViewPager vp_complate_emotion_layout;//可横向滑动的表情控件
    private EmojiIndicatorView ll_point_group;//水平滑动的页面的 指示器

    public ChatSingleInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.chat_input_single, this);
        initView();
    }

    private void initView() {
        textPanel = (LinearLayout) findViewById(R.id.text_panel);

        btnEmotion = (ImageButton) findViewById(R.id.btnEmoticon);
        btnEmotion.setOnClickListener(this);

        btnImage = (ImageButton) findViewById(R.id.btnImage);
        btnImage.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.input);
        editText.addTextChangedListener(this);
        // Focusing the field switches to TEXT, which also hides the emoticon panel if it was open.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });
        // Lets long text wrap instead of scrolling sideways; after four lines the field scrolls.
        editText.setHorizontallyScrolling(false);
        //设置最大的行数
        editText.setMaxLines(4);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action sends the text; returning false lets the default action
                // handling continue.
                chatView.sendText();
                return false;
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Example: text "hi @Tom there" with "Tom" in mList gives curItem "@Tom " at
                // lastPos 3, length 5. A cursor at 8 satisfies 3 < 8 <= 8, so characters 3 to 7
                // are cut, giving "hi there"; Tom leaves mList and the cursor moves to 3.
                // Returning true consumes the key, so the normal one-character delete does not
                // also run. Only the first occurrence found by indexOf is checked, and a cursor at
                // 3 falls through to an ordinary delete.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    int curPosition = editText.getSelectionStart();
                    int lastPos = 0;
                    for (int i = 0 ; i < mList.size() ; ++ i){
                        String curItem = "@"+mList.get(i)+" ";
                        lastPos = editText.getText().toString().indexOf(curItem);
                        if (lastPos != -1) {
                            if (curPosition != 0 && curPosition > lastPos && curPosition <= lastPos + curItem.length()) {
                                String text = editText.getText().toString();
                                editText.setText(text.substring(0, lastPos) + text.substring(lastPos + curItem.length()));
                                mList.remove(i);
                                editText.setSelection(lastPos);
                                return true;
                            }
                        }else {
                            lastPos = lastPos + curItem.length();
                        }
                    }
                }
                return false;
            }
        });

        isSendVisible = editText.getText().length() != 0;
        emoticonPanel = (LinearLayout) findViewById(R.id.emoticonPanel);
        vp_complate_emotion_layout = (ViewPager) findViewById(R.id.vp_complate_emotion_layout);
        ll_point_group = (EmojiIndicatorView) findViewById(R.id.ll_point_group);

        vp_complate_emotion_layout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This field lives in the anonymous listener and holds the previous page, so the
            // indicator can animate from the old page to the new one.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //切换页面时调用
                ll_point_group.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
                emojiPage = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void updateView(InputMode state) {
        // A request for the current mode is ignored, so toggling must compute the opposite mode,
        // as onClick does for the emoticon button.
        if (state != inputMode) {
            leavingCurrentState();
            inputMode = state;
            switch (state) {
                case TEXT:
                    // The soft keyboard is requested only when the field actually took focus.
                    if (editText.requestFocus()) {
                        InputMethodManager imm =
                                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    break;
                case EMOTICON:
                    if (!isEmoticonReady) {
                        prepareEmoticon();
                    }
                    emoticonPanel.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    private void leavingCurrentState() {
        switch (inputMode) {
            case TEXT:
                // getContext() must be an Activity. The keyboard is hidden with the window token
                // of the currently focused view, and focus is then cleared.
                View view = ((Activity) getContext()).getCurrentFocus();
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                editText.clearFocus();
                break;
            case EMOTICON:
                emoticonPanel.setVisibility(GONE);
                break;
        }
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
        // Attaching a new chat view discards the mentions that belonged to the old one.
        mList.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // sending is called on every change while the text is non-empty, not just on the first
        // character.
        isSendVisible = s != null && s.length() > 0;
        if (isSendVisible) {
            chatView.sending();
        }
        // count == 1 means exactly one character was inserted, so an "@" pasted together with
        // other text does not open the list.
        if (count == 1 && s.subSequence(start, start + count).toString().equals("@")){
            chatView.showAtList();
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * If the panel view is missing, the ready flag stays false and the build is tried again the
     * next time EMOTICON is entered.
     */
    private void prepareEmoticon() {
        if (emoticonPanel != null) {
            initEmotion();
            isEmoticonReady = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Casting throws ClassCastException when the context is not an Activity.
        Activity activity = (Activity) getContext();
        int id = v.getId();
        // With &&, storage is asked for only after the camera is already granted, so on a fresh
        // install the first tap asks for the camera, the second asks for storage, and the third
        // opens the picker.
        if (id == R.id.btnImage && activity != null
                        && requestCamera(activity) && requestStorage(activity)) {
            chatView.showSelectPhoto();
        }
        if (id == R.id.btn_photo && activity != null
                        && requestCamera(activity) ) {
            chatView.sendPhoto();
        }
        if (id == R.id.btn_image && activity != null
                        && requestStorage(activity)) {
            chatView.sendImage();
        }
        // Toggles: from EMOTICON it goes back to TEXT; from any other mode it opens the panel.
        if (id == R.id.btnEmoticon)
            updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String str) {
        editText.setText(str);
        // Moves the cursor to the end of the new text; a null str throws a NullPointerException
        // here.
        editText.setSelection(str.length());
    }

    public void setInputMode(InputMode state) {
        updateView(state);
    }

    /**
     * Collects the missing camera and audio permissions and asks for them in one request,
     * returning false whenever it had to ask.
     */
    private boolean requestVideo(Activity activity) {
        boolean ret = true;
        if (afterM()) {
            List<String> applyList = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (applyList.size() != 0) {
                activity.requestPermissions(applyList.toArray(new String[applyList.size()])
                        , REQUEST_CODE_ASK_PERMISSIONS);
                ret = false;
            } else {
                int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_ASK_PERMISSIONS);
                    ret = false;
                }
            }
        }
        return ret;
    }

    private boolean requestCamera(Activity activity) {
        boolean ret = true;
        if (afterM()) {
            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_PERMISSIONS);
                ret = false;
            }
        }
        return ret;
    }

    private boolean requestAudio(Activity activity) {
        boolean ret = true;
        if (afterM()) {
            int audioPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_ASK_PERMISSIONS);
                ret = false;
            }
        }
        return ret;
    }

    private boolean requestStorage(Activity activity) {
        boolean ret = true;
        if (afterM()) {
            int storagePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Runtime permissions start at API 23 (M); on older versions each request method returns true
     * at once.
     */
    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    //*********************************************初始化表情**************

    /**
     * 初始化表情
     */
    private void initEmotion() {
        //屏幕的宽度
        int screenWidth = DisplayUtils.getScreenWidthPixels((Activity) mContext);
        //表情的间隔
        int spacing = DisplayUtils.dp2px(mContext, 12);
        //每个表情item的宽度、高度
        int itemWidth = (screenWidth - spacing * 5) / 4;
        // Example: with screenWidth 1080 and spacing 36, itemWidth = (1080 - 180) / 4 = 225 and
        // gvHeight = 450 + 144 = 594. The five spacings are two side paddings plus three gaps
        // between four columns; the four in gvHeight are top and bottom padding plus the double
        // vertical gap between the two rows.
        int gvHeight = itemWidth * 2 + spacing * 4;

        //在加载gridView时，采用每页显示8个item表情，也要分页显示
        List<GridView> gvList = new ArrayList<>();
        List<String> itemList = new ArrayList<>();
        // Keys are cut into pages of eight in the map's iteration order; for example 20 keys give
        // pages of 8, 8 and 4.
        for (String key : EmotionUtils.getEmojiMap(1).keySet()) {
            itemList.add(key);
            if (itemList.size() == 8) {
                //显示8个表情
                GridView gv = createEmotionGridView(itemList, screenWidth, spacing, itemWidth, gvHeight);
                gvList.add(gv);
                itemList = new ArrayList<>();//清空
            }
        }
        //最后不够8个的情况
        if (itemList.size() > 0) {
            GridView gv = createEmotionGridView(itemList, screenWidth, spacing, itemWidth, gvHeight);
            gvList.add(gv);
        }

        //初始化指示器
        ll_point_group.initIndicator(gvList.size());
        //设置适配器
        emotionPagerGvAdapter = new EmotionPagerAdapter(gvList);
        // The indicator above is given the same page count as this adapter, which keeps its dots
        // in step with the pages.
        vp_complate_emotion_layout.setAdapter(emotionPagerGvAdapter);
        //设置表情控件的布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout.LayoutParams assumes the ViewPager's parent is a LinearLayout; the pager is
        // as wide as the screen.
        vp_complate_emotion_layout.setLayoutParams(layoutParams);

    }

    /**
     * 创建显示表情的GridView
     */
    private GridView createEmotionGridView(List<String> itemList, int screenWidth, int spacing, int itemWidth, int gvHeight) {

        //创建GridView
        GridView gv = new GridView(mContext);
        //設置点击背景透明
        gv.setSelector(android.R.color.transparent);
        //设置4列
        gv.setNumColumns(4);
        //设置GridView的details
        gv.setPadding(spacing, spacing, spacing, spacing);
        gv.setHorizontalSpacing(spacing);
        // The vertical gap is twice the horizontal one, which matches the spacing * 4 term in
        // gvHeight.
        gv.setVerticalSpacing(spacing*2);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, gvHeight);
        gv.setLayoutParams(params);
        //给GridView设置适配器
        EmotionGridViewAdapter adapter = new EmotionGridViewAdapter(mContext, itemList, itemWidth, 1);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter gvAdapter = parent.getAdapter();
                if (gvAdapter instanceof EmotionGridViewAdapter) {
                    EmotionGridViewAdapter emotionGvAdapter = (EmotionGridViewAdapter) gvAdapter;
                    // The tapped key names the asset loaded from "emoticon/" + imageRes; the
                    // stream is closed in finally even if decoding throws.
                    String emotionName = emotionGvAdapter.getItem(position);
                    SpannableString str = new SpannableString(emotionName);
                    int cursor = editText.getSelectionStart();
                    try {
                        String imageRes = EmotionUtils.getImgByName(1, emotionName);
                        AssetManager as =  mContext.getAssets();
                        InputStream is = as.open("emoticon/" + imageRes);
                        Bitmap bitmap;
                        try {
                            bitmap= BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                        // The cast applies before the multiply, so a 40.5f text size gives 40 * 13
                        // / 10 = 52 pixels.
                        int size = (int) editText.getTextSize()*13/10;
                        bitmap = Bitmap.createScaledBitmap(bitmap,size , size, true);
                        ImageSpan span = new ImageSpan(getContext(), bitmap);
                        // The span covers the whole name, so the text still carries the name while
                        // showing the image. The result goes straight to sendEmoji rather than
                        // into the EditText.
                        str.setSpan(span, 0, emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        chatView.sendEmoji(str);
                    }catch (Exception e){}
                }
            }
        });

        return gv;
    }


}
