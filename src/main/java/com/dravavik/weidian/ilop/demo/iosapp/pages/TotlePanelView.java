/*
 * A panel that shows a device name and up to two date/total rows, inflated from its own layout.
 * setData(source, 0) puts the other count in the first total and the good count in the second, and
 * shows the second total and totle_2_1. Any other index puts the good count in the first total and
 * hides that second pair. setDate sets the first date label and shows the second label only when
 * date2 is non-null, so the two setters together decide how many rows appear.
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

public class TotlePanelView extends RelativeLayout {

    TextView mNameTv;
    TextView tv_2019_1;
    TextView tv_2020_1;
    TextView totle_2019_1;
    TextView totle_2020_1;
    TextView totle_2_1;



    public TotlePanelView(Context context) {
        this(context, null);
    }

    public TotlePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.aa_totle_panel_view, this);
        mNameTv = (TextView) findViewById(R.id.device_name_1);
        tv_2019_1 = (TextView) findViewById(R.id.tv_2019_1);
        tv_2020_1 = (TextView) findViewById(R.id.tv_2020_1);
        totle_2019_1 = (TextView) findViewById(R.id.totle_2019_1);
        totle_2020_1 = (TextView) findViewById(R.id.totle_2020_1);
        totle_2_1 = (TextView) findViewById(R.id.totle_2_1);
    }

    public void setmNameTv(String name){
        if (mNameTv != null && name != null){
            mNameTv.setText(name);
        }
    }
    /**
     * Both totals use DeviceDetailsBFragment.getFloatValueToStr with a " kW·h" suffix, so the
     * first total shows the same value as the second row only when i is not 0.
     */
    public void setData(SourceEntity.Source source, int i){
        if (totle_2019_1 != null && source != null ){
            if (i == 0){
                totle_2019_1.setText(DeviceDetailsBFragment.getFloatValueToStr(source.getOtherCount())+" kW·h");
            }else {
                totle_2019_1.setText(DeviceDetailsBFragment.getFloatValueToStr(source.getGoodCount())+" kW·h");
            }
        }

        // With source non-null and i = 0 both rows are filled and visible; with i = 2 only the
        // first total changes and the second pair is hidden.
        if (totle_2020_1 != null && source != null ){
            if (i == 0){
                totle_2020_1.setText(DeviceDetailsBFragment.getFloatValueToStr(source.getGoodCount())+" kW·h");
                totle_2020_1.setVisibility(VISIBLE);
                totle_2_1.setVisibility(VISIBLE);
            }else {
                totle_2020_1.setVisibility(GONE);
                totle_2_1.setVisibility(GONE);
            }
        }else {
            totle_2020_1.setVisibility(GONE);
            totle_2_1.setVisibility(GONE);
        }
    }

    public void setDate(String date1,String date2){
        if (tv_2019_1 != null && date1 != null){
            tv_2019_1.setText(date1);
        }
        // setDate(a, null) sets the first label to a and hides the second; a later call with a
        // non-null date2 makes it visible again.
        if (tv_2020_1 != null && date2 != null){
            tv_2020_1.setText(date2);
            tv_2020_1.setVisibility(VISIBLE);
        }else {
            tv_2020_1.setVisibility(GONE);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
