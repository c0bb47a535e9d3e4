/*
 * Custom-drawn slider with a float progress clamped between min and max. Touches map the finger's
 * x to a whole value and report each change to the listener, marked as coming from the user.
 * setProgress takes the same path through set but reports fromUserTouch as false. Drawing places
 * the track, the filled part, the thumb and the rounded value from the same progress.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.IndicatorSeek;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取值 min..max 的拖动条：按下开始拖动，移动时更新进度，抬起结束；进度显示在滑块上方。
 */
public class IndicatorSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * progress stays a float within [min, max]. The listener and the label get it rounded by
     * getProgress.
     */
    private float min = 0, max = 100, progress = 0;
    private OnSeekBarChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28);
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setMin(float min) {
        this.min = min;
        invalidate();
    }

    /**
     * Clamps and redraws like a touch does, but tells the listener fromUserTouch is false.
     */
    public void setProgress(float progress) {
        set(progress, false);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    private void set(float value, boolean fromUser) {
        // Clamps the value. For example, with min 0 and max 100, 130 becomes 100 and -5 becomes 0.
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would divide by zero in the mapping below.
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        // Maps x across the width to a whole value. With width 400, min 0 and max 100, x 100 gives
        // 25. Touches past either edge are clamped in set.
        float value = Math.round(min + event.getX() / getWidth() * (max - min));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent containers from intercepting the rest of this drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    // The thumb position argument is always 0 here.
                    listener.onStartTrackingTouch(this, 0);
                }
                set(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                set(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                set(value, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), y = getHeight() * 2 / 3f;
        // Thumb x is proportional to progress. When max is not above min it stays at 0, which
        // avoids dividing by zero.
        float x = max > min ? (progress - min) / (max - min) * w : 0;
        paint.setColor(Color.parseColor("#BDBDBD"));
        canvas.drawRect(0, y - 3, w, y + 3, paint);
        paint.setColor(Color.parseColor("#1E88E5"));
        canvas.drawRect(0, y - 3, x, y + 3, paint);
        canvas.drawCircle(x, y, 12, paint);
        String text = String.valueOf(getProgress());
        // The label sits 18 px above the track, starts 20 px left of the thumb, and is kept within
        // 0 and the view's width.
        canvas.drawText(text, Math.max(0, Math.min(w - paint.measureText(text), x - 20)), y - 18, paint);
    }
}
