/* Stand-in for SimpleRatingBar (com.willy.ratingbar), not served by any registry:
 * a View drawing 5 stars, filled up to the rating; a touch sets the rating in whole stars. */
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library's rating bar, which reads its star count, rating, step size and star
 * drawables from layout attributes, this stub reads none of them. It always draws five grey stars,
 * filled gold up to the rating.
 */
public class BaseRatingBar extends View {
    private static final int NUM_STARS = 5;

    private float mRating;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public BaseRatingBar(Context context) {
        super(context);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRating() {
        return mRating;
    }

    /**
     * The library can report rating changes to an OnRatingChangeListener. This stub keeps no
     * listener, so a new rating, from a touch or a call, only triggers a redraw.
     */
    public void setRating(float rating) {
        mRating = Math.max(0f, Math.min(NUM_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) (20 * getResources().getDisplayMetrics().density);
        int w = resolveSize(NUM_STARS * star + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                setRating((float) Math.ceil((event.getX() - getPaddingLeft()) / (width / NUM_STARS)));
            }
            if (action == MotionEvent.ACTION_UP) performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
        float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float r = size / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, r);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawPath(mStar, mPaint);
            float fill = Math.max(0f, Math.min(1f, mRating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                mPaint.setColor(0xFFFFB400);
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        mStar.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float rad = k % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (rad * Math.cos(angle));
            float y = cy - (float) (rad * Math.sin(angle));
            if (k == 0) mStar.moveTo(x, y);
            else mStar.lineTo(x, y);
        }
        mStar.close();
    }
}
