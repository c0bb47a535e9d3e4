/*
 * Shows on/off switches for a device's protection and warning features, backed by a string of
 * '0'/'1' characters passed in as the extra "warning_protect_switch" together with a
 * DeviceInfoBean. DeviceTypePara.getParaType picks the mapping: types 1 and 5 show four rows tied
 * to positions 4, 5, 7 and 14, and any other type shows five rows tied to 14, 15, 7, 16 and 17. A
 * switch change and the next button both end in handler message 1, which writes the switch flags
 * into the string and sends it through ParaSettingAModel. The model's answer comes back as message
 * 2 or 3. For types 1 and 5 the string is sent as two base-2 numbers, pws and spws, not as a
 * whole.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.ParaSettingAModel;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.HashMap;
import java.util.Map;

public class OtherSettingsActivity extends BaseActivity implements View.OnClickListener {

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    SwitchIosButton switch0;
    SwitchIosButton switch1;
    SwitchIosButton switch2;
    SwitchIosButton switch3;
    SwitchIosButton switch4;
    Button btNext;
    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;
    TextView label5;
    LinearLayout row1;
    LinearLayout row2;
    LinearLayout row3;
    LinearLayout row4;
    LinearLayout row5;
    private ParaSettingAModel model;
    /**
     * warning_protect_switch is the working string that every send rewrites in place.
     * warning_protect_switchOld gets the loaded text at start and the sent text after each
     * accepted request.
     */
    private String warning_protect_switch, warning_protect_switchOld;
    /**
     * loadedSb0..loadedSb4 hold the values loaded when the screen opened. They are the baseline
     * that the button state and the "same as before" check compare against.
     */
    private boolean loadedSb0, loadedSb1, loadedSb2, loadedSb3, loadedSb4;
    /**
     * checkedSb0..checkedSb4 hold the current switch positions. They are what gets written back
     * into warning_protect_switch.
     */
    private boolean checkedSb0, checkedSb1, checkedSb2, checkedSb3, checkedSb4;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * pwsOld is chars 4 to 12 of the string read as a base-2 number, and spwsOld is chars 13 to
     * 19, as last loaded or accepted. They are set only for types 1 and 5. Message 1 sends a field
     * only when its new value differs from these. For example "110100000" gives 256 + 128 + 32 =
     * 416.
     */
    private int pwsOld;//k1使能设置
    private int spwsOld;
    /**
     * Message codes: 0 repaints the next button, 1 applies the switch flags and sends them, 2
     * handles an accepted request with msg.obj naming the key, and 3 handles a rejected one. The
     * no-argument Handler uses the looper of the thread that creates the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updateButtonState();
                    break;
                case 1:
                    // Queued, so the repaint runs after this message finishes, using the flags the
                    // switch listener already set.
                    handler.sendEmptyMessage(0);
                    char[] alarmSwitchsArray = warning_protect_switch.toCharArray();
                    // Same position mapping as in onClick and initAll. The string needs at least
                    // 18 characters for the five-switch mapping and 20 for the pws/spws split
                    // below.
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        alarmSwitchsArray[4] = checkedSb0 ? '1' : '0';      //过欠压自动重合闸
                        alarmSwitchsArray[5] = checkedSb1 ? '1' : '0';   //打火保护功能
                        alarmSwitchsArray[7] = checkedSb2 ? '1' : '0';   //电费保护功能
                        alarmSwitchsArray[14] = checkedSb3 ? '1' : '0';  //电费预警功能
                    } else {
                        alarmSwitchsArray[14] = checkedSb0 ? '1' : '0';      //短路保护功能
                        alarmSwitchsArray[15] = checkedSb1 ? '1' : '0';   //打火保护功能
                        alarmSwitchsArray[7] = checkedSb2 ? '1' : '0';   //打火预警功能
                        alarmSwitchsArray[16] = checkedSb3 ? '1' : '0';  //故障锁定功能
                        alarmSwitchsArray[17] = checkedSb4 ? '1' : '0';  //本地锁定功能
                    }
                    warning_protect_switch = String.valueOf(alarmSwitchsArray);
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        // spws is 7 digits (chars 13 to 19) and pws is 9 digits (chars 4 to 12).
                        // Position 14 falls in spws, so on these types switch 3 changes only spws
                        // and switches 0 to 2 change only pws. A character other than '0' or '1'
                        // in either range makes parseInt throw NumberFormatException.
                        int spwsNew = Integer.parseInt(warning_protect_switch.substring(13, 20), 2);
                        int pwsNew = Integer.parseInt(warning_protect_switch.substring(4, 13), 2);
                        Log.e("K1使能设置", "warning_protect_switch=" + warning_protect_switch + "---" + warning_protect_switch.substring(13, 20) + "---" + warning_protect_switch.substring(4, 13));
                        Log.e("K1使能设置", "warning_protect_switchOld=" + warning_protect_switch);
                        // Each changed field starts its own request, and each request answers with
                        // message 2 or 3. When neither field changed, the dialog is closed instead.
                        if (pwsOld != pwsNew) {
                            setPara("pws", pwsNew);
                        } else if (spwsOld == spwsNew) {
                            dissmissProgressDialog();
                        }
                        // When both fields changed, two requests run side by side, and each one's
                        // message 2 or 3 closes the dialog on its own.
                        if (spwsOld != spwsNew) {
                            setPara("spws", spwsNew);
                        } else if (pwsOld == pwsNew) {
                            dissmissProgressDialog();
                        }
                    } else {
                        // Other types send the whole string under one key, so message 2 leaves
                        // pwsOld and spwsOld as they were.
                        setPara();
                    }
                    break;
                case 3:
                    // Nothing is rolled back here: the string and the checked flags keep the
                    // rejected values, and the baselines keep the previous ones.
                    dissmissProgressDialog();
                    showToast("设置失败");
                    break;
                // The device accepted the request, so the sent string becomes the new baseline for
                // later comparisons, and the details page gets it as this screen's result. For
                // types 1 and 5 only the field that was sent (msg.obj) takes the new baseline.
                case 2:
                    warning_protect_switchOld = warning_protect_switch;
                    setResult(1000, new Intent().putExtra("warning_protect_switch", warning_protect_switch));
                    // msg.obj is the key captured in setPara. "warning_protect_switch" matches
                    // neither test, so only types 1 and 5 move these baselines.
                    if ("pws".equals(msg.obj))
                        pwsOld = Integer.parseInt(warning_protect_switch.substring(4, 13), 2);
                    if ("spws".equals(msg.obj))
                        spwsOld = Integer.parseInt(warning_protect_switch.substring(13, 20), 2);
                    dissmissProgressDialog();
                    showToast("设置成功");
                    break;
            }

        }
    };

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        switch0 = findViewById(R.id.sb_0);
        switch1 = findViewById(R.id.sb_1);
        switch2 = findViewById(R.id.sb_2);
        switch3 = findViewById(R.id.sb_3);
        switch4 = findViewById(R.id.sb_4);
        btNext = findViewById(R.id.bt_next);
        label1 = findViewById(R.id.tv_1);
        label2 = findViewById(R.id.tv_2);
        label3 = findViewById(R.id.tv_3);
        label4 = findViewById(R.id.tv_4);
        label5 = findViewById(R.id.tv_5);
        row1 = findViewById(R.id.ll_1);
        row2 = findViewById(R.id.ll_2);
        row3 = findViewById(R.id.ll_3);
        row4 = findViewById(R.id.ll_4);
        row5 = findViewById(R.id.ll_5);

        // Only the back and next controls use this listener. The switches report through the
        // listeners attached in initAll.
        drawableLeft.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.bt_next:

                // All five flags are compared. On types 1 and 5, checkedSb4 and loadedSb4 both
                // stay false, so they always match.
                if (checkedSb0 == loadedSb0 && checkedSb1 == loadedSb1 && checkedSb2 == loadedSb2 && checkedSb3 == loadedSb3 && checkedSb4 == loadedSb4) {
                    showToast("与原设置相同");
                } else {
                    // Message 1 repeats this rewrite from the same flags, so the string comes out
                    // the same after both.
                    char[] alarmSwitchsArray = warning_protect_switch.toCharArray();
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        alarmSwitchsArray[4] = checkedSb0 ? '1' : '0';      //过欠压自动重合闸
                        alarmSwitchsArray[5] = checkedSb1 ? '1' : '0';   //打火保护功能
                        alarmSwitchsArray[7] = checkedSb2 ? '1' : '0';   //电费保护功能
                        alarmSwitchsArray[14] = checkedSb3 ? '1' : '0';  //电费预警功能
                    } else {
                        alarmSwitchsArray[14] = checkedSb0 ? '1' : '0';      //短路保护功能
                        alarmSwitchsArray[15] = checkedSb1 ? '1' : '0';   //打火保护功能
                        alarmSwitchsArray[7] = checkedSb2 ? '1' : '0';   //打火预警功能
                        alarmSwitchsArray[16] = checkedSb3 ? '1' : '0';  //故障锁定功能
                        alarmSwitchsArray[17] = checkedSb4 ? '1' : '0';  //本地锁定功能
                    }

                    warning_protect_switch = String.valueOf(alarmSwitchsArray);
                    // Closed by message 2 or 3, or by message 1 itself when neither pws nor spws
                    // changed.
                    showProgressDialog("设置");
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_device_other_settings;
    }

    @Override
    protected void initView() {
        model = new ParaSettingAModel();
        // Both extras are read without checks, so the caller must supply the string and the
        // DeviceInfoBean.
        warning_protect_switch = getIntent().getExtras().getString("warning_protect_switch");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        warning_protect_switchOld = warning_protect_switch + "";
        // Only types 1 and 5 send pws and spws, so only they need these baselines.
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            pwsOld = Integer.parseInt(warning_protect_switch.substring(4, 13), 2);
            spwsOld = Integer.parseInt(warning_protect_switch.substring(13, 20), 2);
        }

        // Shows the nickname unless it is empty, otherwise the device name, followed by "-其他设置".
        title.setText((mDeviceInfoBean.getNickName().equals("") ? mDeviceInfoBean.getDeviceName() : mDeviceInfoBean.getNickName()) + "-其他设置");
        showProgressDialog("加载中");
        // initAll runs 2000 ms later on mHandler while the loading dialog stays open. Until then
        // the switches have no listeners and all checked flags are false.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAll();
                dissmissProgressDialog();

            }
        }, 2000L);

    }

    /**
     * Reads the flags from the string, copies them into both the checked and loaded fields, and
     * shows them. Only then does it attach the listeners, so the setChecked calls made before that
     * point cannot reach them.
     */
    private void initAll() {

        char[] array = warning_protect_switch.toCharArray();
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            // Row 5 is hidden for these types. switch4, checkedSb4 and loadedSb4 keep their
            // defaults.
            row5.setVisibility(View.GONE);
            label1.setText("过欠压自动重合闸功能是否开启");
            label2.setText("打火保护功能是否开启");
            label3.setText("电费保护功能是否开启");
            label4.setText("电费预警功能是否开启");
            label5.setText("");

            // A flag is on only when its character is exactly '1'.
            checkedSb0 = String.valueOf(array[4]).equals("1");
            checkedSb1 = String.valueOf(array[5]).equals("1");
            checkedSb2 = String.valueOf(array[7]).equals("1");
            checkedSb3 = String.valueOf(array[14]).equals("1");
            loadedSb0 = checkedSb0;
            loadedSb1 = checkedSb1;
            loadedSb2 = checkedSb2;
            loadedSb3 = checkedSb3;

            switch0.setChecked(loadedSb0);
            switch1.setChecked(loadedSb1);
            switch2.setChecked(loadedSb2);
            switch3.setChecked(loadedSb3);

        } else {
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            row5.setVisibility(View.VISIBLE);
            label1.setText("短路保护功能是否开启");
            label2.setText("打火保护功能是否开启");
            label3.setText("打火预警功能是否开启");
            label4.setText("故障锁定功能是否开启");
            label5.setText("本地锁定功能是否开启");

            checkedSb0 = String.valueOf(array[14]).equals("1");
            checkedSb1 = String.valueOf(array[15]).equals("1");
            checkedSb2 = String.valueOf(array[7]).equals("1");
            checkedSb3 = String.valueOf(array[16]).equals("1");
            checkedSb4 = String.valueOf(array[17]).equals("1");
            loadedSb0 = checkedSb0;
            loadedSb1 = checkedSb1;
            loadedSb2 = checkedSb2;
            loadedSb3 = checkedSb3;
            loadedSb4 = checkedSb4;
            switch0.setChecked(loadedSb0);
            switch1.setChecked(loadedSb1);
            switch2.setChecked(loadedSb2);
            switch3.setChecked(loadedSb3);
            switch4.setChecked(loadedSb4);
        }
        updateButtonState();

        // Each isFirstN flag lets the first callback of its switch run without opening the
        // progress dialog. That callback still sends message 1, and later callbacks open the
        // dialog first.
        isFirst1 = true;
        isFirst2 = true;
        isFirst3 = true;
        isFirst4 = true;
        isFirst5 = true;
        // Every toggle is sent immediately through message 1, without waiting for the next button.
        switch0.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                checkedSb0 = isChecked;
                if (!isFirst1) {
                    showProgressDialog("设置");
                }
                isFirst1 = false;
                handler.sendEmptyMessage(1);
            }
        });
        switch1.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                checkedSb1 = isChecked;
                if (!isFirst2) {
                    showProgressDialog("设置");
                }
                isFirst2 = false;
                handler.sendEmptyMessage(1);
            }
        });
        switch2.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                checkedSb2 = isChecked;
                if (!isFirst3) {
                    showProgressDialog("设置");
                }
                isFirst3 = false;
                handler.sendEmptyMessage(1);
            }
        });
        switch3.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                checkedSb3 = isChecked;
                if (!isFirst4) {
                    showProgressDialog("设置");
                }
                isFirst4 = false;
                handler.sendEmptyMessage(1);
            }
        });
        switch4.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                checkedSb4 = isChecked;
                if (!isFirst5) {
                    showProgressDialog("设置");
                }
                isFirst5 = false;
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    /**
     * Reset to true in initAll, and each one is cleared by the first callback of its switch.
     */
    public boolean isFirst1 = true, isFirst2 = true, isFirst3 = true, isFirst4 = true, isFirst5 = true;
    /**
     * Used only for the delayed initAll in initView. Request traffic goes through handler.
     */
    private Handler mHandler = new Handler();

    /**
     * Uses ic_bg_round_head1 when switches 0 to 2 match their loaded values and ic_bg_round_head
     * otherwise. Switches 3 and 4 do not take part, and the loaded values are not moved after a
     * successful send.
     */
    private void updateButtonState() {
        if (checkedSb0 == loadedSb0 && checkedSb1 == loadedSb1 && checkedSb2 == loadedSb2) {
            btNext.setBackgroundResource(R.drawable.ic_bg_round_head1);
        } else {
            btNext.setBackgroundResource(R.drawable.ic_bg_round_head);
        }
    }

    /**
     * Sends the whole string under the key warning_protect_switch. Message 1 uses this for types
     * other than 1 and 5.
     */
    public void setPara() {
        setPara("warning_protect_switch", warning_protect_switch);
    }

    /**
     * Sends a single key/value map for the device's IoT id. A result code of 0 becomes message 2
     * carrying the key; any other code becomes message 3.
     */
    public void setPara(String key, Object values) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, values);
        // The callback captures key and returns it as msg.obj, which lets message 2 tell a pws
        // reply from an spws reply.
        model.setPara(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {
                if (code == 0) {
                    handler.obtainMessage(2, key).sendToTarget();
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
}
