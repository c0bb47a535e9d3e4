/*
 * A raw-typed holder that adds no state or behaviour to BaseViewHolder.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.adapter.mvp;

import android.view.View;

import com.dravavik.weidian.ilop.demo.mvpPage.adapter.base.BaseViewHolder;

public class DeviceItemView extends BaseViewHolder {


    public DeviceItemView(View itemView) {
        super(itemView);
    }
}
