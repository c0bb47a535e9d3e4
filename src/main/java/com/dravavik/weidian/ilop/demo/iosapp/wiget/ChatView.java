/*
 * Floating bottom-right control that attaches itself to the activity's content frame as soon as it
 * is built, and stays hidden until show() is called. Tapping tv_chat opens or closes a panel, and
 * the list of fault rows is rebuilt each time the panel opens. Tapping tv_akey closes the panel
 * and starts AKeyActivity with a copy of the current device list. The fault rows, the one-key
 * intent and the setter all share the faultInfos field.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.DevicesAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.AKeyActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.DeviceDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备页右下角的悬浮按钮。点开后列出有故障的设备（故障栏），并可进入一键开关（AKeyActivity，带上设备列表）。
 */
public class ChatView extends LinearLayout {
    private final Activity activity;
    private final LinearLayout panel;
    private final LinearLayout faults;
    /**
     * Never null once set through setfaultInfos. It is read only when the panel opens or the
     * one-key button is tapped, so a new list shows up the next time the panel opens.
     */
    private List<DeviceInfoBean> faultInfos = new ArrayList<>();

    public ChatView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        LayoutInflater.from(activity).inflate(R.layout.view_chat, this, true);
        panel = findViewById(R.id.ll_chat_panel);
        faults = findViewById(R.id.ll_faults);
        // Opening always rebuilds the rows first. Rows are therefore current at the moment of
        // opening, but changes made while the panel is open do not appear.
        findViewById(R.id.tv_chat).setOnClickListener(v -> {
            if (panel.getVisibility() == VISIBLE) {
                panel.setVisibility(GONE);
            } else {
                showFaults();
                panel.setVisibility(VISIBLE);
            }
        });
        findViewById(R.id.tv_akey).setOnClickListener(v -> {
            panel.setVisibility(GONE);
            // The list is copied into an ArrayList because putParcelableArrayListExtra takes that
            // type. The panel is closed before the new screen starts.
            activity.startActivity(new Intent(activity, AKeyActivity.class)
                    .putParcelableArrayListExtra("faultInfos", new ArrayList<>(faultInfos)));
        });
        // Starts hidden even though it is added to the content frame just below.
        setVisibility(GONE);
        // Anchored bottom-right in the content frame. The 64 dp margin is converted to pixels, for
        // example 192 px at density 3.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // 浮在底部导航之上
        params.bottomMargin = (int) (64 * getResources().getDisplayMetrics().density);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }

    /**
     * 故障栏：每台有故障（或本地锁控）的设备一行
     */
    private void showFaults() {
        // Cleared first so rows are not added again on every opening. Beans whose fault text is 正常
        // get no row, and tapping a row opens that device's details.
        faults.removeAllViews();
        for (final DeviceInfoBean bean : faultInfos) {
            if ("正常".equals(DevicesAdapter.fault(bean))) {
                continue;
            }
            TextView row = new TextView(activity);
            row.setText(DevicesAdapter.name(bean) + " " + DevicesAdapter.fault(bean));
            row.setTextColor(ContextCompat.getColor(activity, R.color.colorFault));
            row.setPadding(0, 8, 0, 8);
            row.setOnClickListener(v -> activity.startActivity(new Intent(activity, DeviceDetailsActivity.class).putExtra("DeviceInfoBean", bean)));
            faults.addView(row);
        }
    }

    public void setfaultInfos(List<DeviceInfoBean> faultInfos) {
        // A null list becomes an empty one, so showFaults and the intent never see null. A
        // non-null list is kept as the same reference.
        this.faultInfos = faultInfos == null ? new ArrayList<>() : faultInfos;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Raises the view above siblings that were added to the content frame after it.
        bringToFront();
    }

    public void hide() {
        // Also collapses the panel, so the next show() starts closed.
        panel.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void destory() {
        // Detaches the view from its parent. When it has no parent, the call does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
