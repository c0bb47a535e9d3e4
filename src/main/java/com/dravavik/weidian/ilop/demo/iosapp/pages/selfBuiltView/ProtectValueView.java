/*
 * Editable row for one device parameter: range labels, an on/off switch that writes the shared
 * "errp" property, and a seek bar that writes the parameter's own property. The caller binds data
 * with initViewValue and then calls setType, which sets visibility and, for any type but 3,
 * installs listeners and fills the controls. Each control keeps an old value, the last one the
 * device accepted, and a new value, the user's choice; a write is sent only when they differ. The
 * setProperties callback, posted to mHandler, either adopts the new value or restores the old one
 * in both field and widget.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.ParaSettingsSXActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.HashMap;
import java.util.Map;

public class ProtectValueView extends RelativeLayout {


    /**
     * Rollback copies old into new, so after a failed write both hold the accepted state again.
     */
    private boolean oldSwitchStart = false, newSwitchStart = false;
    private int oldValue = 0, newValue = 0;
    private String oldProtectSwitch, newProtectSwitch;

    private TextView tv_name, tv_min, tv_max, tv_name_f;


    private SwitchIosButton switch_button;
    private IndicatorSeekBar sb;

    private LinearLayout ll_sab, ll_1;

    private Handler mHandler = new Handler();
    /**
     * setType decides: 1 hides the switch, 2 hides ll_sab and installs no seek-bar listener, 3
     * hides ll_1 and skips all initialisation.
     */
    private int type = 0;
    private ParaSXOnebean mParaSXOne;
    private DeviceInfoBean mDeviceInfo;

    /**
     * mParaSXOne must already be bound. Old and new are both reset, so the next toggle is compared
     * against the reloaded flag.
     */
    public void setErrp(long errp) {
        mParaSXOne.setErrpEnabled(errp);
        oldSwitchStart = mParaSXOne.getErrpSwitch();
        newSwitchStart = oldSwitchStart;
        if (switch_button != null) {
            switch_button.setChecked(oldSwitchStart);
        }
    }

    /**
     * Receives tip texts: for a toggle, the on or off word when it starts and that word plus
     * success or failure when it ends; for a value write, an empty string first and then a result
     * text.
     */
    public interface ShowTip {
        void back(String s);
    }

    public ProtectValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_protect_value, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_max = (TextView) findViewById(R.id.tv_max);

        switch_button = (SwitchIosButton) findViewById(R.id.switch_button);
        ll_sab = (LinearLayout) findViewById(R.id.ll_sab);

        sb = (IndicatorSeekBar) findViewById(R.id.sb_1);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_name_f = (TextView) findViewById(R.id.tv_name_f);


    }

    private ShowTip showTip;
    private int index = 0;
    /**
     * Set only by this constructor. setSwitchPara reads it, so a view inflated through the
     * two-argument constructor must never toggle its switch.
     */
    private ParaSettingsSXActivity mContext;


    public ProtectValueView(ParaSettingsSXActivity context) {
        this(context, null);
        mContext = context;
    }

    public void initViewValue(DeviceInfoBean mDevice, ParaSXOnebean mPara) {
        mDeviceInfo = mDevice;
        oldProtectSwitch = mPara.getProtectSwitch();
        newProtectSwitch = mPara.getProtectSwitch();
        mParaSXOne = mPara;
        oldValue = mPara.getValue();

        oldSwitchStart = mPara.getErrpSwitch();
        newSwitchStart = oldSwitchStart;

    }


    /**
     * Leaves the switch state untouched, so on a new view it starts unchecked unless setErrp is
     * called.
     */
    public void initViewValue(DeviceInfoBean mDevice, ParaSXOnebean mPara, int index) {
        mDeviceInfo = mDevice;
        oldProtectSwitch = mPara.getProtectSwitch();
        newProtectSwitch = mPara.getProtectSwitch();
        mParaSXOne = mPara;
        oldValue = mPara.getValue();
    }


    /**
     * Must follow initViewValue, because initView and updataData read mParaSXOne and oldValue.
     */
    public void setType(int type) {
        this.type = type;
        if (type != 2) {
            ll_sab.setVisibility(VISIBLE);
        } else {
            ll_sab.setVisibility(GONE);
        }
        if (type != 1) {
            switch_button.setVisibility(VISIBLE);
        } else {
            switch_button.setVisibility(INVISIBLE);
        }
        if (type == 3) {
            ll_1.setVisibility(INVISIBLE);
        } else {
            ll_1.setVisibility(VISIBLE);
            // Listeners go in before updataData sets the switch and the progress. Any callback
            // fired then sees values equal to the old ones, so no write is sent.
            initView();
            updataData();
        }

    }


    private void initView() {
        setName(mParaSXOne.getName());
        if (type != 2) {
            setMax(mParaSXOne.getMax() + mParaSXOne.getUnit());
            setMin(mParaSXOne.getMin() + mParaSXOne.getUnit());
        }


        if (type != 1) {
            switch_button.setChecked(oldSwitchStart);
            switch_button.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, final boolean isChecked) {
                    newSwitchStart = isChecked;
                    // Sends only on a change from the accepted state. A rollback's
                    // setChecked(oldSwitchStart) therefore sends nothing.
                    if (oldSwitchStart != newSwitchStart) {
                        setSwitchPara(newSwitchStart);
                    }


                }
            });
        }

        if (type != 2) {
            sb.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                    newValue = progress;
                }

                @Override
                public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    // Writes only when the drag ends. A drag that returns to the accepted value
                    // sends nothing.
                    if (oldValue != newValue)
                        setPara(newValue);

                }
            });

        }


    }

    private void updataData() {
        if (type != 1) {
            switch_button.setChecked(oldSwitchStart);
        }
        if (type != 2) {
            // This row ignores the bean's range and uses a fixed -40 to 0 scale.
            if (mParaSXOne.getName().equals("低温保护")) {
                sb.setMax(0);
                sb.setMin(-40);
                sb.setProgress(oldValue);
            } else {
                // For example, max "60" and min "10" give a 10 to 60 bar with the thumb at
                // oldValue.
                sb.setMax(TimeUtil.strToLong(mParaSXOne.getMax()));
                sb.setMin(TimeUtil.strToLong(mParaSXOne.getMin()));
                sb.setProgress(oldValue);
            }
        }
    }

    private void setName(String name) {
        setContent(tv_name, name);
    }

    private void setMax(String max) {
        setContent(tv_max, max);
    }

    private void setMin(String min) {
        setContent(tv_min, min);
    }

    private void setContent(TextView textView, String content) {
        if (content != null) {
            textView.setText(content);
        } else {
            textView.setText("数据错误，退出后，重新进入");
        }
    }


    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }


    public void setShowTip(ShowTip showTip) {
        this.showTip = showTip;
    }

    public void setSwitchPara(final boolean newSwitchStart) {


        Map<String, Object> params = new HashMap<>();
        // Loads the activity-wide errp first, so the value sent builds on what other rows last
        // stored through mContext.setErrp and not on this bean's older copy.
        mParaSXOne.setErrpEnabled(mContext.getErrp());
        params.put("errp", mParaSXOne.setErrpSwitch(newSwitchStart));
        // showTip is used here without a null check, so setShowTip must come before any toggle.
        showTip.back(this.newSwitchStart ? "开启" : "关闭");
        QueryUitls.setProperties(mDeviceInfo.getIotId(), params, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            ProtectValueView.this.showTip.back((ProtectValueView.this.newSwitchStart ? "开启" : "关闭") + "失败");
                            // The bean and the activity keep their previous errp, so only the
                            // field and the switch need restoring.
                            ProtectValueView.this.newSwitchStart = oldSwitchStart;
                            switch_button.setChecked(oldSwitchStart);
                        } else {

                            // oldSwitchStart, the bean and the activity take the new errp at
                            // once, so another row toggled right after builds on it; only the
                            // success tip waits 1000 ms.
                            oldSwitchStart = ProtectValueView.this.newSwitchStart;
                            mParaSXOne.setErrpEnabled(mParaSXOne.setErrpSwitch(oldSwitchStart));
                            mContext.setErrp(mParaSXOne.setErrpSwitch(oldSwitchStart));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTip.back((oldSwitchStart ? "开启" : "关闭") + "成功");
                                }
                            }, 1000);

                        }
                    }
                });

            }
        });

    }


    private void setPara(long newValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(mParaSXOne.getValueName(), newValue);

        if (showTip != null)
            showTip.back("");

        QueryUitls.setProperties(mDeviceInfo.getIotId(), params, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            // Both the field and the bar return to the last accepted value, so the
                            // next drag is compared against it.
                            ProtectValueView.this.newValue = oldValue;
                            sb.setProgress(oldValue);
                            if (showTip != null)
                                showTip.back("参数设置失败");
                        } else {
                            // The value this write sent, not one dragged to since.
                            oldValue = (int) newValue;
                            if (showTip != null)
                                showTip.back("参数设置成功");
                        }

                    }
                });

            }
        });
    }

}
