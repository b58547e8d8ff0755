package com.altefen.selectabletextview;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView that marks the tapped word in the select colour and reports it to its OnWordClickListener.
 */
public class SelectableTextView extends TextView {
    private int mSelectTextFrontColor;
    private OnWordClickListener mOnWordClickListener;

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectTextFrontColor(int color) {
        mSelectTextFrontColor = color;
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        mOnWordClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, BufferType.SPANNABLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectWordAt(getOffsetForPosition(event.getX(), event.getY()));
        }
        return true;
    }

    private void selectWordAt(int offset) {
        CharSequence text = getText();
        if (offset < 0 || offset >= text.length() || !Character.isLetter(text.charAt(offset))) return;
        int start = offset, end = offset;
        while (start > 0 && isWordChar(text.charAt(start - 1))) start--;
        while (end < text.length() && isWordChar(text.charAt(end))) end++;
        Spannable spannable = (Spannable) text;
        for (ForegroundColorSpan span : spannable.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            spannable.removeSpan(span);
        }
        spannable.setSpan(new ForegroundColorSpan(mSelectTextFrontColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mOnWordClickListener != null) mOnWordClickListener.onClick(text.subSequence(start, end).toString());
    }

    private static boolean isWordChar(char c) {
        return Character.isLetter(c) || c == '\'';
    }
}
