/*
 * ViewPager turned vertical. A page transformer stacks the pages top to bottom, and touch
 * coordinates are swapped so ViewPager reads a vertical drag as a horizontal one. Interception
 * also takes over an upward drag once the current page can no longer scroll down, unless it is the
 * last page.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.slideDetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 竖向翻页的 ViewPager：页面上下排列，上下滑动翻页（把触摸的横纵坐标互换交给 ViewPager）。
 */
public class VerViewPager extends ViewPager {
    private final int touchSlop;
    private float downY;

    public VerViewPager(Context context) {
        this(context, null);
    }

    public VerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels ViewPager's horizontal offset and moves the page by its height instead.
                // Position -1 is one page above and 1 is one page below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    private MotionEvent swap(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        // Maps y onto the width and x onto the height. With w 1080 and h 1920, (0, 960) becomes
        // (540, 0). Applying it twice gives back the original point.
        ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        boolean intercepted = super.onInterceptTouchEvent(swap(ev));
        // Swaps again to undo the change to the shared event before the checks below.
        swap(ev);
        // 页内的 ScrollView 一过触摸阈值就不让父 View 拦截：当前页已滚到底时，上滑在它之前由翻页接手
        return intercepted || ev.getActionMasked() == MotionEvent.ACTION_MOVE && getAdapter() != null
                && getCurrentItem() < getAdapter().getCount() - 1 && !currentPage().canScrollVertically(1)
                && downY - ev.getY() > touchSlop;
    }

    /**
     * 当前页：停稳时其左边与横向滚动位置对齐
     */
    private View currentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getLeft() == getScrollX()) {
                return getChildAt(i);
            }
        }
        // Falls back to the pager itself when no child lines up, for example mid-scroll.
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swap(ev));
    }
}
