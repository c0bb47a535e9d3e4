/*
 * Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): a layout around one scrolling
 * child. Pulling down while the child is at its top calls onRefresh; pulling up while it is at its
 * end calls onLoadmore (unless all is loaded). It keeps and reports its refreshing/loading state.
 * Once all is loaded its footer, a plain text under the content, says 没有更多数据.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean loadmoreFinished;
    private float downY;
    private final int pullDistance;
    private final TextView footer;
    private final int footerHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        footer = new TextView(context);
        footer.setText("没有更多数据");
        footer.setTextColor(Color.GRAY);
        footer.setGravity(Gravity.CENTER);
        footer.setVisibility(GONE);
        footerHeight = Math.round(40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
    }

    /** Load-more ends (or starts again); the footer shows under the content while it has ended. */
    private void noMoreData(boolean finished) {
        loadmoreFinished = finished;
        footer.setVisibility(finished ? VISIBLE : GONE);
        View content = getChildAt(0);
        if (content != null && content != footer) {
            ((MarginLayoutParams) content.getLayoutParams()).bottomMargin = finished ? footerHeight : 0;
            content.requestLayout();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public boolean autoRefresh() {
        if (refreshing || loading || refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.onRefresh(this);
        return true;
    }

    private boolean autoLoadmore() {
        if (refreshing || loading || loadmoreFinished || loadmoreListener == null) {
            return false;
        }
        loading = true;
        loadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return true;
    }

    /** Follows a gesture; true once it has pulled the layout (and the pull has been answered). */
    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            if (dy > pullDistance && (child == null || !child.canScrollVertically(-1))) {
                downY = ev.getY();
                return autoRefresh();
            }
            if (dy < -pullDistance && (child == null || !child.canScrollVertically(1))) {
                downY = ev.getY();
                return autoLoadmore();
            }
        }
        return false;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishRefresh(boolean success) {
        refreshing = false;
    }

    @Override
    public void finishLoadmore(boolean success) {
        loading = false;
    }

    @Override
    public void finishLoadmoreWithNoMoreData() {
        loading = false;
        noMoreData(true);
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        noMoreData(finished);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
