/*
 * Toggle switch drawn entirely in onDraw from one boolean. A tap goes through performClick, which
 * flips the state and tells the listener. setChecked changes the state only and redraws.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS 风格的开关：开为绿色轨道、滑块在右，关为灰色轨道、滑块在左。点击切换并通知监听；setChecked 不通知。
 */
public class SwitchIosButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchIosButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchIosButton(Context context) {
        this(context, null);
    }

    public SwitchIosButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets View's own touch handling call performClick on a tap.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state is flipped before the listener is told, so it receives the new value. super
        // then runs any OnClickListener.
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pill track with corner radius h/2. The white thumb has radius r - 3 and is centred at r
        // when off or w - r when on.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? Color.parseColor("#43A047") : Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
