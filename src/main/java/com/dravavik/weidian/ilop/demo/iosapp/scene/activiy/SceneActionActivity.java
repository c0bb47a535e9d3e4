/*
 * Lets the user pick one state of a single scene device, either as a condition or as a task, and
 * sends the choice back by local broadcast. initView reads the device, scene_action_type and
 * activity_type from the intent and builds the title. For the recognised product keys it shows one
 * or two check boxes, sets the property name and attaches listeners that write the chosen value
 * into the shared sceneDevice. Save broadcasts that object and closes the page. Back first reopens
 * the device list when this page was opened from it.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneDevice;

public class SceneActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent action used when scene_action_type is 1; SCENE_DEVICE_ACTIONG below is used for every
     * other type.
     */
    public static final String SCENE_DEVICE = "device_scene";
    public static final String SCENE_DEVICE_ACTIONG = "device_scene_action";
    /**
     * Passed to the immersion bar as its title bar.
     */
    TextView tvToolbar;
    ImageButton drawableLeft;  //用作返回
    TextView title;  //设置成某某条件
    TextView drawableRight;  //用作保存
    TextView tvname;   //第一个栏目名称
    AppCompatCheckBox nameSelect;  //第一个栏目状态
    TextView tvname1;  //第二个栏目名称
    AppCompatCheckBox nameSelect1;  //第二个栏目状态
    /**
     * Second option row; only the alarm-signal branch hides it.
     */
    LinearLayout llAction2;

    LinearLayout llAction1;

    LinearLayout llAction;
    private SceneDevice sceneDevice;   //当前的设备
    /**
     * Set to 0 or 1 by the check-box listeners, and back to -1 when a box is unchecked.
     */
    private int index = -1;  //当前的选择
    private int scene_action_type = 1;  //条件是1，任务是2
    /**
     * Read from the "activity_type" extra; any value other than 1 makes back simply finish.
     */
    private int activity_type = 1;  //Activity的来源，1 是从设备选择页跳转

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        llAction = findViewById(R.id.ll_action);
        tvname = findViewById(R.id.name);
        nameSelect = findViewById(R.id.name_select);
        llAction1 = findViewById(R.id.ll_action_1);
        tvname1 = findViewById(R.id.name_1);
        nameSelect1 = findViewById(R.id.name_select_1);
        llAction2 = findViewById(R.id.ll_action_2);
        drawableLeft.setOnClickListener(this);
        drawableRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.drawableLeft:
                // When opened from the device list, that list has already finished itself. Back
                // therefore reopens it with the same scene_action_type and devices already in the scene.
                if (activity_type == 1) {
                    Intent intent = new Intent(this, SceneDeviceActivity.class);
                    intent.putExtra("scene_action_type", scene_action_type);
                    intent.putParcelableArrayListExtra("condition_action", getIntent().getParcelableArrayListExtra("condition_action"));
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.drawableRight:
                // Unchecking a box resets value to "", so with no box checked this shows the toast
                // and the page stays open.
                if (sceneDevice.getValue() == null || sceneDevice.getValue().equals("")) {
                    showToast("未选择");
                } else {
                    Intent intent = new Intent();
                    // Type 1 goes out as a condition and any other type, including 0, goes out as
                    // a task action.
                    if (scene_action_type == 1)
                        intent.setAction(SCENE_DEVICE);
                    else
                        intent.setAction(SCENE_DEVICE_ACTIONG);
                    // Stamps the type on the object itself, so a receiver can tell a condition
                    // from a task from the device alone.
                    sceneDevice.setType(scene_action_type);
                    intent.putExtra("sceneDevice", sceneDevice);
                    intent.putExtra("scene_action_type", scene_action_type);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    // LocalBroadcastManager queues the broadcast for the main thread, so finishing
                    // right away does not drop it.
                    finish();
                }
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_scene_action;
    }

    @Override
    protected void initView() {
        sceneDevice = getIntent().getParcelableExtra("sceneDevice");
        // getInt returns 0 when the key is missing, which overwrites the default 1; a 0 then gives
        // a task title and a task action.
        scene_action_type = getIntent().getExtras().getInt("scene_action_type");
        activity_type = getIntent().getExtras().getInt("activity_type");
        String name = "";
        // The nickname wins unless it is null or empty. For example, an empty nickname with device
        // name "X" and type 1 gives the title "X-条件选择".
        if (sceneDevice.getNickName() != null && !sceneDevice.getNickName().equals(""))
            name = sceneDevice.getNickName();
        else
            name = sceneDevice.getDeviceName();
        if (scene_action_type == 1)
            name = name + "-条件选择";
        else
            name = name + "-任务选择";
        title.setText(name);
        // Covers two fixed product keys plus any key that DeviceTypePara rates as type 4 or 5, all
        // stored under property "bs". A key that matches no branch gets no rows set up and no
        // listeners, so the value stays as it was passed in.
        if (sceneDevice.getProductKey().equals("a1Q0aBOL1Fn") || sceneDevice.getProductKey().equals("a1rBVDckshL") ||
                DeviceTypePara.getParaType(sceneDevice.getProductKey()) == 4 ||
                DeviceTypePara.getParaType(sceneDevice.getProductKey()) == 5) {   //断路器
            llAction1.setVisibility(View.VISIBLE);
            llAction2.setVisibility(View.VISIBLE);
            if (sceneDevice.isNewCreater()) {  //新增状态的选择，不涉及到是否显示

            } else {
                // For an existing entry, "0" checks the first box and any other value checks the
                // second. This runs before the listeners are attached, so it does not rewrite the
                // value.
                if (sceneDevice.getValue().equals("0")) {
                    nameSelect.setChecked(true);
                    nameSelect1.setChecked(false);
                } else {
                    nameSelect.setChecked(false);
                    nameSelect1.setChecked(true);
                }
            }

            tvname.setText("分闸");
            sceneDevice.setParName("bs");
            tvname1.setText("合闸");
            // Checking one box unchecks its partner first. That fires the partner's listener,
            // which clears the value to "", and only then is "0" written. Reversing these two
            // steps would leave the value empty.
            nameSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        nameSelect1.setChecked(false);
                        sceneDevice.setValue("0");
                        sceneDevice.setValueStr("分闸");
                        index = 0;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }
                }
            });

            nameSelect1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        nameSelect.setChecked(false);
                        sceneDevice.setValue("1");
                        sceneDevice.setValueStr("合闸");
                        index = 1;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }
                }
            });

        } else if (sceneDevice.getProductKey().equals("a14RgBqVG2p")) {  //智能断路器
            llAction1.setVisibility(View.VISIBLE);
            llAction2.setVisibility(View.VISIBLE);
            tvname.setText("分闸");
            sceneDevice.setParName("CircuitBreakerReclosingState");
            tvname1.setText("合闸");

            // Labels are set before the initial check state here, but the check state is still
            // applied before the listeners are attached, so it stays silent.
            if (sceneDevice.isNewCreater()) {  //新增状态的选择，不涉及到是否显示

            } else {
                if (sceneDevice.getValue().equals("0")) {
                    nameSelect.setChecked(true);
                    nameSelect1.setChecked(false);
                } else {
                    nameSelect.setChecked(false);
                    nameSelect1.setChecked(true);
                }
            }

            nameSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        nameSelect1.setChecked(false);
                        sceneDevice.setValue("0");
                        sceneDevice.setValueStr("分闸");
                        index = 0;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }
                }
            });
            nameSelect1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        nameSelect.setChecked(false);
                        sceneDevice.setValue("1");
                        sceneDevice.setValueStr("合闸");
                        index = 1;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }
                }
            });
        } else if (sceneDevice.getProductKey().equals("a11MPTH5Z48")) {
            llAction1.setVisibility(View.VISIBLE);
            llAction2.setVisibility(View.GONE);
            tvname.setText("报警信号");
            sceneDevice.setParName("btn");

            // New entries, or any value other than "1", start unchecked. For new entries
            // isNewCreater short-circuits, so getValue is not read.
            if (!sceneDevice.isNewCreater() && sceneDevice.getValue().equals("1")) {
                nameSelect.setChecked(true);
            } else {
                nameSelect.setChecked(false);
            }
            nameSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        sceneDevice.setValue("1");
                        sceneDevice.setValueStr("报警信号");
                        index = 0;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }
                }
            });
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sets the title bar, primary status-bar colour and light status-bar text, the same as the
        // other scene pages.
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1.0f).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected void initBaseData() {

    }
}
