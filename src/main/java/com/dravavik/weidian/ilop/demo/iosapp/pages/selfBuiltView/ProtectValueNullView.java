/*
 * Placeholder with no behaviour: both constructors inflate view_protect_value_null into this
 * RelativeLayout and do nothing more.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dravavik.weidian.R;

/**
 * 保护值占位的控件
 */
public class ProtectValueNullView extends RelativeLayout {

    public ProtectValueNullView(Context context) {
        // Passes null attributes so that a view built in code inflates the same layout as one
        // built from XML.
        this(context, null);
    }

    public ProtectValueNullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_protect_value_null, this);
    }

}
