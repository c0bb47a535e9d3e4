/*
 * Grid layout manager starting with one span, which gives a plain vertical list.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.recycleViewWiget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 列表的竖直布局：默认每行一项；setSpanCount 可改为每行多格（设备页的场景显示）
 */
public class MLayoutManager extends GridLayoutManager {

    public MLayoutManager(Context context) {
        super(context, 1);
    }
}
