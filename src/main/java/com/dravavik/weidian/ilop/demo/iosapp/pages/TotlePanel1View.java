/*
 * A compound view that shows a device name, one date label and one energy total, inflated from its
 * own layout. Callers fill each part separately through setmNameTv, setDate and setData, and each
 * setter does nothing when its argument or its target view is null. setData picks which count of
 * the source to show by the index: 0 shows getOtherCount and any other value shows getGoodCount.
 * The value is formatted by DeviceDetailsBFragment.getFloatValueToStr with a " kW·h" suffix.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.DeviceDetailsBFragment;
import com.dravavik.weidian.ilop.demo.iosapp.utils.charts.entity.SourceEntity;

public class TotlePanel1View extends RelativeLayout {

    TextView mNameTv;
    TextView tv_2019_1;
    TextView totle_2019_1;

    public TotlePanel1View(Context context) {
        this(context, null);
    }

    public TotlePanel1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below can only find them after this line.
        LayoutInflater.from(context).inflate(R.layout.aa_totle_panel1_view, this);
        mNameTv = (TextView) findViewById(R.id.device_name_1);
        tv_2019_1 = (TextView) findViewById(R.id.tv_2019_1);
        totle_2019_1 = (TextView) findViewById(R.id.totle_2019_1);
    }

    public void setmNameTv(String name){
        if (mNameTv != null && name != null){
            mNameTv.setText(name);
        }
    }

    /**
     * With i = 0 the total reads the formatted other count plus " kW·h"; with i = 1 or -1 it reads
     * the good count instead.
     */
    public void setData(SourceEntity.Source source,int i){
        if (totle_2019_1 != null && source != null ){
            if (i == 0){
                totle_2019_1.setText(DeviceDetailsBFragment.getFloatValueToStr(source.getOtherCount())+" kW·h");
            }else {
                totle_2019_1.setText(DeviceDetailsBFragment.getFloatValueToStr(source.getGoodCount())+" kW·h");
            }
        }
    }

    public void setDate(String date1,String date2){
        if (tv_2019_1 != null && date1 != null){
            tv_2019_1.setText(date1);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
