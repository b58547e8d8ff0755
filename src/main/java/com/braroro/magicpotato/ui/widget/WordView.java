/*
 * Draws one string centred in the view over four horizontal guide lines, and can colour an
 * inclusive range of character indexes in a highlight colour. Setters store text, size or colours
 * and invalidate; onMeasure stores the measure-spec sizes that drawImpl uses. On each draw,
 * drawImpl finds the content bounds and baseline centre and shrinks the text size until the string
 * fits the width. drawLine and drawText then both read the shared baseline, font metrics and
 * measured text width.
 */
package com.braroro.magicpotato.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.braroro.magicpotato.R;

public class WordView extends View {
    private String mText;//要绘制的文本
    private TextPaint mTextPaint;//绘制文字所用的画笔
    private Paint mLinePaint;//绘制文字线所用的画笔
    private float mTextSize; // 绘制的文字大小
    private float mLineStrokeWidth;//绘制文字线的宽度
    private int mTextColor;
    private int mHightlightColor;
    /**
     * Raw sizes from the measure specs in onMeasure, padding included; drawing uses them as the
     * view size.
     */
    private float mWidth;
    private float mHeight;
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    private float baselineX;//基线的X坐标
    private float baselineY;//基线的Y坐标
    private Paint.FontMetrics mFontMetrics;//绘制文本的测量对象
    private int textLength; // 文字长度
    /**
     * Ink width of the whole string at the final text size, set in drawImpl and used by drawText
     * to centre the characters.
     */
    private int textWidth; // 文字宽度
    public static final int DEFAULT_TEXT_SIZE_PX = 150;
    private static final int DEFAULT_STROKE_WIDTH_PX = 4;
    private Context mContext;
    /**
     * Inclusive character index range coloured with mHightlightColor when needHightlight is true.
     */
    private int hightlightStart = 0;
    private int hightlightEnd = 0;
    private boolean needHightlight = false;

    public WordView(Context context) {
        super(context);
        init(context);
    }

    public WordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mTextSize = DEFAULT_TEXT_SIZE_PX;
        mLineStrokeWidth = DEFAULT_STROKE_WIDTH_PX;
        mTextColor = Color.parseColor("#666666");
        mHightlightColor = Color.parseColor("#653456");
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        // Overwritten for every character in drawText by the text or highlight colour.
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(mLineStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImpl(canvas);
    }

    private void drawImpl(Canvas canvas) {
        // 尚未设置文字时不绘制
        if (mText == null) {
            return;
        }
        startX = getPaddingLeft();
        endX = mWidth - getPaddingRight();
        startY = getPaddingTop();
        endY = mHeight - getPaddingBottom();
        baselineX = (endX + startX) / 2;
        // The text is centred on this point: baselineY is the midpoint of the padded vertical
        // range, not a value from font metrics.
        baselineY = (startY + endY) / 2;

        // 逐步缩小字号，直到文字宽度不超过控件宽度
        {

            textLength = mText.length();
            textWidth = 0;
            // Starts one above mTextSize because the loop decrements first, so the first size
            // tried is mTextSize itself. Example: if the string measures 400px at 150px and mWidth
            // is 360, the size drops 1px at a time until the bounds are 360px or less.
            float textSize = mTextSize + 1;
            Rect rectLeft = new Rect();
            Rect rectRight = new Rect();
            do {
                textSize--;
                mTextPaint.setTextSize(textSize);
                mTextPaint.getTextBounds(mText, 0, textLength, rectLeft);
                textWidth = (rectLeft.right - rectLeft.left) +
                        (rectRight.right - rectRight.left);
            } while (textWidth > mWidth);
            mTextPaint.setTextSize(textSize);
            mFontMetrics = mTextPaint.getFontMetrics();
            drawLine(canvas);
            drawText(canvas);
        }

    }


    /**
     * 绘制文本的格线
     *
     * @param canvas
     */
    public void drawLine(Canvas canvas) {
        //绘制第一条线，也就是最顶端的线
        startY = (baselineY + mFontMetrics.top);
        mLinePaint.setColor(ContextCompat.getColor(mContext, R.color.color_line));
        canvas.drawLine(startX, startY, endX, startY, mLinePaint);

        //绘制第二条线，也就是文本的上线
        startY = (baselineY + mFontMetrics.top / 2);
        mLinePaint.setColor(ContextCompat.getColor(mContext, R.color.color_line));
        canvas.drawLine(startX, startY, endX, startY, mLinePaint);

        //绘制第三条线，也就是文本的基线
        startY = (baselineY);
        mLinePaint.setColor(ContextCompat.getColor(mContext, R.color.color_line));
        canvas.drawLine(startX, startY, endX, startY, mLinePaint);

        //绘制第四条线，也就是文本的下线
        startY = (baselineY - mFontMetrics.top / 2);
        mLinePaint.setColor(ContextCompat.getColor(mContext, R.color.color_line));
        canvas.drawLine(startX, startY, endX, startY, mLinePaint);

    }

    public void drawText(Canvas canvas){
        // Left edge that centres textWidth in the width left after padding.
        float singelWordStartX = (mWidth - getPaddingLeft() - getPaddingRight() - textWidth) / 2;//需要把整个文字居中
        if(mText!=null&&mText.length() > 0){
            float[] widths = new float[textLength];
            mTextPaint.getTextWidths(mText, widths);
            int offset = 0;
            mTextPaint.setTextAlign(Paint.Align.CENTER);// 居中
            // Each character is drawn on its own so each can take its own colour.
            for (int i = 0; i < textLength; i++)
            {
                //判断是否需要高亮显示
                if (needHightlight && i >= hightlightStart && i <= hightlightEnd) {//设置颜色
                    mTextPaint.setColor(mHightlightColor);
                } else {
                    mTextPaint.setColor(mTextColor);
                }
                // offset is the right edge of character i from whole-pixel advances; subtracting
                // half the advance (integer division) gives the slot centre for CENTER alignment.
                // Widths 30.2 and 40 give x = start+16 and start+51.
                offset += Math.ceil(widths[i]);
                canvas.drawText(mText.substring(i, i + 1), singelWordStartX
                        + offset - (int) Math.ceil(widths[i]) / 2, baselineY, mTextPaint);
            }
        }
    }

    /**
     * 设置要绘制的文字
     * @param text
     */
    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    /**
     * 设置要绘制文字的大小
     * @param textSize
     */
    public void setTextSize(float textSize){
        this.mTextSize = textSize;
        invalidate();
    }

    /**
     * 设置文字的颜色
     * @param color
     */
    public void setTextColor(int color){
        this.mTextColor = color;
        invalidate();
    }

    /**
     * 设置文字高亮的颜色
     * @param color
     */
    public void setHightlightColor(int color){
        this.mHightlightColor = color;
        invalidate();
    }

    /**
     * 设置是否需要高亮显示
     * @param need
     */
    public void setNeedHightlight(boolean need){
        // Does not invalidate, so the change shows on the next redraw, for example after
        // setHightlightArea.
        this.needHightlight = need;
    }

    /**
     * Both ends are inclusive: start 1, end 2 colours the second and third characters.
     */
    public void setHightlightArea(int start, int end) {
        this.hightlightStart = start;
        this.hightlightEnd = end;
        invalidate();
    }
}
