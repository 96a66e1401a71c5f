/*
 * Draws a capsule-shaped bar: the full track first, then a fill whose width is mProgress as a
 * share of mTotalProgress. Each setter stores its value and calls invalidate, so the bar redraws
 * with the new numbers.
 */
package cn.com.belsalor.cms.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belsalor.cms.R;

/**
 * 存储空间进度条. A horizontal rounded bar: the used part of mTotalProgress drawn over the track;
 * a progress above the total fills the bar.
 */
public class CustomProgress extends View {

    /**
     * Defaults to 100, so setProgress alone works as a percentage.
     */
    private int mTotalProgress = 100;
    private int mProgress;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CustomProgress(Context context) {
        this(context, null);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(getResources().getColor(R.color.res_progress_track));
        mProgressPaint.setColor(getResources().getColor(R.color.res_progress_used));
    }

    public void setmTotalProgress(int totalProgress) {
        mTotalProgress = totalProgress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully rounded ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // Skipping a zero or negative total avoids dividing by zero; zero or negative progress
        // draws only the track.
        if (mTotalProgress > 0 && mProgress > 0) {
            // For example, a 200px wide bar with 30 of 100 draws a fill 60px wide; 150 of 100 is
            // clamped to 1 and fills all 200px.
            mRect.right = getWidth() * Math.min(1f, mProgress / (float) mTotalProgress);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
