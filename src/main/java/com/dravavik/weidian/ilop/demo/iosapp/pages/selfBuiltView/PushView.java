package com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

/**
 * 推送事件动作控件
 */
public class PushView extends RelativeLayout {

    /**
     * oldState is the last push state the device accepted, and newState is the pending one.
     */
    private boolean oldState = false, newState = false;

    private TextView tv_name;

    private SwitchIosButton switch_button;

    private Handler mHandler = new Handler();
    private PushEventSwitchBean mPush;
    private DeviceInfoBean mDeviceInfoBean;

    public PushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_push, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        switch_button = (SwitchIosButton) findViewById(R.id.switch_button);


    }

    public PushView(Context context) {
        this(context, null);
    }

    private void initPush() {

        setName(mPush.getEventName() + "推送是否开启");

        // updata calls this each time, so the listener is replaced rather than added.
        switch_button.setChecked(oldState);
        switch_button.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, final boolean isChecked) {

                newState = isChecked;

                // A request is sent only on a change from the bean, which holds the state last
                // sent (the accepted one once no write is pending); so a flip back while a write is
                // pending is sent too, and the setChecked(oldState) rollback sends nothing more.
                if (mPush.isNoticeEnabled() != newState) {
                    // The bean is changed before the request so that setPushSwitch sends the new flag. It
                    // is restored if the write fails.
                    mPush.setNoticeEnabled(isChecked);
                    openOrClose();

                }
            }
        });


    }

    /**
     * Call this before the switch is used. It sets the accepted state from the bean.
     */
    public void updata(PushEventSwitchBean push, DeviceInfoBean deviceInfoBean) {
        mPush = push;
        mDeviceInfoBean = deviceInfoBean;

        oldState = push.isNoticeEnabled();
        initPush();


    }

    private void setName(String name) {
        if (name != null && !name.equals("")) {
            tv_name.setText(name);
        } else {
            tv_name.setText("数据错误，退出后，重新进入");
        }
    }


    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    private void openOrClose() {
        // Nothing is sent until updata has supplied both beans.
        if (mPush == null || mDeviceInfoBean == null)
            return;
        final boolean sent = mPush.isNoticeEnabled();
        QueryUitls.setPushSwitch(mDeviceInfoBean.getIotId(), mPush, new CallBack1<Boolean>() {
            @Override
            public void listener(Boolean back, final int code) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For this call success is code 6, not 0 as elsewhere; the device then
                        // holds the state this write sent. Any other code rolls back the bean, the
                        // state and the switch.
                        if (code == 6) {
                            oldState = sent;
                        } else {
                            newState = oldState;
                            mPush.setNoticeEnabled(oldState);
                            switch_button.setChecked(oldState);
                        }

                    }
                });

            }
        });

    }

}
