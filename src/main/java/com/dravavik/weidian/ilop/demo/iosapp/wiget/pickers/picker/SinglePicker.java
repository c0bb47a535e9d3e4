/*
 * Single-choice dialog over a list of items. Each item is labelled by getName() if it is a
 * WheelItem, and by String.valueOf otherwise. Confirming passes the chosen index and item to the
 * listener.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * 单项选择框：列出各项（实现 WheelItem 的项显示 getName()，其余显示 toString()），点“确定”交出选中的序号和项。
 */
public class SinglePicker<T> {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    /**
     * 列表中显示的名称
     */
    public interface WheelItem {
        String getName();
    }

    private final Activity activity;
    private final List<T> items;
    /**
     * Starts at 0. It is kept across shows and changes as soon as a row is tapped, even if the
     * dialog is then cancelled.
     */
    private int selectedIndex;
    private boolean canceledOnTouchOutside = true;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * 列表本就不循环滚动
     */
    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void show() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            T item = items.get(i);
            names[i] = item instanceof WheelItem ? ((WheelItem) item).getName() : String.valueOf(item);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, selectedIndex, (d, which) -> selectedIndex = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // The bounds check covers an index set out of range by setSelectedIndex, or a
                    // list that has shrunk since.
                    if (onItemPickListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
                        onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
