/*
 * Draws a row of rating stars: every slot gets the empty-star drawable, then a fill image is
 * painted over the first stars up to the score, with the last one cut to the fractional part. init
 * reads size, spacing, count and drawables from XML attributes and turns the fill drawable into a
 * bitmap shader on the shared Paint. onMeasure and onDraw share one size rule:
 * starWidth/starHeight when both are non-zero, otherwise the square starSize. Touch, when enabled,
 * maps the x position to a whole-star score through setStarMark, which stores the score, notifies
 * the listener and redraws.
 */
package com.braroro.magicpotato.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braroro.magicpotato.R;

/**
 * @describe Star rating control
 */
public class StarBar extends View {
    private Drawable starEmptyDrawable;
    /**
     * Rasterized once in init at the star size and used only through the paint shader; stays null
     * when no fill drawable is set, and onDraw then draws nothing.
     */
    private Bitmap starFillBitmap;
    private int starCount;//Total stars
    private float starMark;//star score
    private int starDistance = 0;//star distance
    /**
     * Used only when both starWidth and starHeight are non-zero; if either is 0 every size
     * calculation falls back to the square starSize.
     */
    private int starHeight;//Star height
    private int starWidth;//star width
    private int starSize;    //Star size, width and height sizes are the same
    private boolean touchAble;
    /**
     * Read only by setStarMark(float); the int overload and touch input always give whole stars
     * anyway.
     */
    private boolean integerMark;
    private Paint paint;
    private OnStarChangeListener onStarChangeListener;

    /**
     * The defaults set here are overwritten by init, whose attribute fallbacks also give 5 stars.
     */
    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starCount = 5;
        integerMark = false;
        starMark = 0;
        init(context, attrs);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        starCount = 5;
        integerMark = false;
        starMark = 0;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        // Attribute indices within R.styleable.RatingBar
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starDistance = (int) mTypedArray.getDimension(1, 0);
        // Fallbacks: no spacing, 20px square stars, no separate width or height, 5 stars, touch
        // off.
        starSize = (int) mTypedArray.getDimension(5, 20);
        starWidth = (int) mTypedArray.getDimension(7, 0);
        starHeight = (int) mTypedArray.getDimension(4, 0);
        starCount = mTypedArray.getInteger(0, 5);
        starEmptyDrawable = mTypedArray.getDrawable(2);
        // Must come after the size attributes are read, because drawableToBitmap sizes the bitmap
        // from starWidth/starHeight/starSize.
        starFillBitmap = drawableToBitmap(mTypedArray.getDrawable(3));
        touchAble = mTypedArray.getBoolean(6, false);
        mTypedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP with a rect no larger than the bitmap means each filled rect shows the star image
        // from its left edge, so a narrower rect shows a horizontally cut star.
        paint.setShader(new BitmapShader(starFillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public int getStarCount() {
        return starCount;
    }

    /**
     * Requests a new layout because the measured width grows with the count.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
        requestLayout();
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * Rounds up to a whole star when integerMark is set (2.1 becomes 3), otherwise to one decimal:
     * 3.46 gives round(34.6)=35, so 3.5. The listener is told on every call, even if the score did
     * not change.
     */
    public void setStarMark(float mark) {
        if (integerMark) {
            this.starMark = (int) Math.ceil(mark);
        } else {
            this.starMark = Math.round(mark * 10) * 1.0f / 10;
        }
        if (onStarChangeListener != null) {
            this.onStarChangeListener.onStarChange(this.starMark);
        }
        invalidate();
    }

    /**
     * Math.ceil of an int returns the same value, so the mark is stored as given and integerMark
     * has no effect.
     */
    public void setStarMark(int mark) {
        this.starMark = (int) Math.ceil(mark);
        if (onStarChangeListener != null) {
            this.onStarChangeListener.onStarChange(this.starMark);
        }
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (starWidth != 0 && starHeight != 0) {
            // Example: starSize 20, 5 stars, spacing 4 gives 5*20 + 4*4 = 116 wide and 20 high;
            // the parent's measure spec is ignored.
            setMeasuredDimension(starWidth * starCount + starDistance * (starCount - 1), starHeight);
        } else {
            setMeasuredDimension(starSize * starCount + starDistance * (starCount - 1), starSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starFillBitmap == null || starEmptyDrawable == null) {
            return;
        }

        //draw a rating empty star
        for (int i = 0; i < starCount; i++) {
            if (starWidth != 0 && starHeight != 0) {
                starEmptyDrawable.setBounds((starDistance + starWidth) * i, 0, ((starDistance + starWidth) * i) + starWidth, starHeight);
                starEmptyDrawable.draw(canvas);
            } else {
                starEmptyDrawable.setBounds((starDistance + starSize) * i, 0, ((starDistance + starSize) * i) + starSize, starSize);
                starEmptyDrawable.draw(canvas);
            }
        }

        //Draw the filled part of the score
        if (starMark > 1) {
            if (starWidth != 0 && starHeight != 0) {
                canvas.drawRect(0, 0, starWidth, starHeight, paint);
            } else {
                canvas.drawRect(0, 0, starSize, starSize, paint);
            }
            if (starMark - (int) starMark == 0) {
                for (int i = 1; i < starMark; i++) {
                    if (starWidth != 0 && starHeight != 0) {
                        canvas.translate(starDistance + starWidth, 0);
                        canvas.drawRect(0, 0, starWidth, starHeight, paint);
                    } else {
                        canvas.translate(starDistance + starSize, 0);
                        canvas.drawRect(0, 0, starSize, starSize, paint);
                    }
                }
            } else {
                // For 3.5: the first star is drawn above, the loop draws slots 1 and 2 (i < 2.5),
                // and the last step draws slot 3 at half width. For 1.5 the loop runs zero times.
                for (int i = 1; i < starMark - 1; i++) {
                    if (starWidth != 0 && starHeight != 0) {
                        canvas.translate(starDistance + starWidth, 0);
                        canvas.drawRect(0, 0, starWidth, starHeight, paint);
                    } else {
                        canvas.translate(starDistance + starSize, 0);
                        canvas.drawRect(0, 0, starSize, starSize, paint);
                    }
                }
                if (starWidth != 0 && starHeight != 0) {
                    canvas.translate(starDistance + starWidth, 0);
                    // The fractional part is rounded to one decimal, so 3.46 fills 0.5 of the last
                    // star's width.
                    canvas.drawRect(0, 0, starWidth * (Math.round((starMark - (int) starMark) * 10) * 1.0f / 10), starHeight, paint);
                } else {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize * (Math.round((starMark - (int) starMark) * 10) * 1.0f / 10), starSize, paint);
                }
            }
        } else {
            if (starWidth != 0 && starHeight != 0) {
                // A score of 1 or less fills only the first star proportionally; 0.5 fills half of
                // it and 0 draws an empty rect.
                canvas.drawRect(0, 0, starWidth * starMark, starHeight, paint);
            } else {
                canvas.drawRect(0, 0, starSize * starMark, starSize, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping x to 0..measured width keeps the computed score between 0 and starCount.
        if (touchAble) {
            int touchPositionX = (int) event.getX();
            if (touchPositionX < 0) {
                touchPositionX = 0;
            }
            if (touchPositionX > this.getMeasuredWidth()) {
                touchPositionX = this.getMeasuredWidth();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // x divided by one slot's share of the width, rounded up: width 100, 5 stars,
                    // x 43 gives 43/20 = 2.15, so 3 stars.
                    float mark = touchPositionX * 1.0f / ((this.getMeasuredWidth() * 1.0f) / (starCount));
                    int sk = (int) Math.ceil(mark);
                    this.setStarMark(sk);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float mark = touchPositionX * 1.0f / ((this.getMeasuredWidth() * 1.0f) / (starCount));
                    int sk = (int) Math.ceil(mark);
                    this.setStarMark(sk);
                    break;
                }
            }
            invalidate();
        }
        // setClickable(true) in init makes the base View consume the gesture, so ACTION_MOVE
        // events keep arriving after ACTION_DOWN.
        return super.onTouchEvent(event);
    }

    /**
     * Draws the drawable into a new ARGB_8888 bitmap sized by the same width/height-or-starSize
     * rule as onMeasure; returns null for a null drawable.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            Canvas mCanvas;
            if (starWidth != 0 && starHeight != 0) {
                bitmap = Bitmap.createBitmap(starWidth, starHeight, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, starWidth, starHeight);
            } else {
                bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, starSize, starSize);
            }
            drawable.draw(mCanvas);
        }
        return bitmap;
    }

    public interface OnStarChangeListener {
        public void onStarChange(float mark);
    }
}
