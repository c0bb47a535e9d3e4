/*
 * Edit text with a clear button drawn from a resource bitmap with a text label painted on it. The
 * button is placed as the right compound drawable only while the field has focus and text. A touch
 * released over it empties the field. Focus and text callbacks keep the button in step.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.dravavik.weidian.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点它清空输入。
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 清除按钮：图形上写“清除”
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_clear).copy(Bitmap.Config.ARGB_8888, true);
        // The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw into a
        // mutable bitmap. The label size is 40% of the bitmap width.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF424242);
        p.setTextSize(b.getWidth() * 0.4f);
        p.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
        // text's middle meets the bitmap's middle.
        new Canvas(b).drawText(getResources().getString(R.string.bar_clear), b.getWidth() / 2f, (b.getHeight() - p.ascent() - p.descent()) / 2, p);
        clear = new BitmapDrawable(getResources(), b);
        // Bounds must be set here, because setCompoundDrawables does not set them (unlike the
        // intrinsic-bounds variant).
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        showClear(false);
    }

    private void showClear(boolean show) {
        // The text callback can run from the superclass constructor before clear is assigned.
        if (clear == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and changes only the right one.
        setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        showClear(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release inside the right padding area, where the clear drawable sits, empties the text
        // and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
