package com.dravavik.weidian.ilop.demo.iosapp.wiget.recycleViewWiget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 列表的竖直 LinearLayoutManager
 */
public class MLayoutManager extends LinearLayoutManager {

    public MLayoutManager(Context context) {
        super(context);
    }
}
