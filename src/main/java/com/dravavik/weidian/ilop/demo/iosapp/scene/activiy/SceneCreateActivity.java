/*
 * Edits one scene in memory and sends it to the cloud as a whole. In edit mode, initView loads the
 * scene into conditions and actions. The add buttons open the device picker, and the local
 * receiver places each chosen device state into the matching list and redraws both lists. Saving
 * turns both lists into the request shape through params and items, and done handles each save or
 * delete result on the main thread.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.activiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.scene.Utiles;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneInfo;
import com.dravavik.weidian.ilop.demo.iosapp.scene.fragments.Scene2Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建场景，或编辑 extra "sceneId" 的场景：名称、条件和任务。
 * 条件/任务：SceneDeviceActivity 选设备，SceneActionActivity 选状态后以广播 device_scene / device_scene_action 送回；
 * 保存用 /scene/create 或 /scene/update，删除用 /scene/delete，之后发 UPDATA_SCENE_DEVICE 让场景列表刷新。
 */
public class SceneCreateActivity extends BaseActivity implements View.OnClickListener {

    TextView tvToolbar;
    ImageButton drawableLeft;  //用作返回
    TextView title;
    TextView drawableRight;  //用作保存
    EditText etName;
    TextView btAddCondition;
    LinearLayout llConditions;
    TextView btAddAction;
    LinearLayout llActions;
    Button btDelete;
    private String sceneId;  //为空时是新建
    /**
     * Condition and action entries, with at most one per device name in each list, because the
     * receiver replaces matches.
     */
    private ArrayList<SceneDevice> conditions = new ArrayList<>();
    private ArrayList<SceneDevice> actions = new ArrayList<>();
    /**
     * Moves results from Utiles callbacks onto the main thread before any view is touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        etName = findViewById(R.id.et_name);
        btAddCondition = findViewById(R.id.bt_add_condition);
        llConditions = findViewById(R.id.ll_conditions);
        btAddAction = findViewById(R.id.bt_add_action);
        llActions = findViewById(R.id.ll_actions);
        btDelete = findViewById(R.id.bt_delete);
        drawableLeft.setOnClickListener(this);
        drawableRight.setOnClickListener(this);
        btAddCondition.setOnClickListener(this);
        btAddAction.setOnClickListener(this);
        btDelete.setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_scene_create;
    }

    @Override
    protected void initView() {
        sceneId = getIntent().getStringExtra("sceneId");
        IntentFilter filter = new IntentFilter();
        filter.addAction(SceneActionActivity.SCENE_DEVICE);
        filter.addAction(SceneActionActivity.SCENE_DEVICE_ACTIONG);
        // Registered before the early return, so the receiver works for both new and existing
        // scenes. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(sceneDeviceRece, filter);
        if (sceneId == null) {
            title.setText("新建场景");
            // A new scene has nothing to delete, so the delete branch in onClick only runs for an
            // existing sceneId.
            btDelete.setVisibility(View.GONE);
            return;
        }
        title.setText("编辑场景");
        showProgressDialog("加载");
        // The status code is not checked here, and the result is applied on the main thread.
        Utiles.getSceneInfo(sceneId, null, new CallBack1<SceneInfo>() {
            @Override
            public void listener(final SceneInfo back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProgressDialog();
                        etName.setText(back.getName());
                        if (back.getCondition() != null)
                            conditions = new ArrayList<>(back.getCondition());
                        if (back.getAction() != null)
                            actions = new ArrayList<>(back.getAction());
                        showDevices();
                    }
                });
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1.0f).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView. Without it, the receiver would keep this
        // activity reachable after it closes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sceneDeviceRece);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.drawableLeft) {
            finish();
        } else if (id == R.id.bt_add_condition || id == R.id.bt_add_action) {
            //已在场景中的设备（条件和任务）不再列出
            ArrayList<SceneDevice> all = new ArrayList<>(conditions);
            all.addAll(actions);
            Intent intent = new Intent(this, SceneDeviceActivity.class);
            // Type 1 means condition and 2 means action, the same codes that showDevices passes on
            // to SceneActionActivity.
            intent.putExtra("scene_action_type", id == R.id.bt_add_condition ? 1 : 2);
            intent.putParcelableArrayListExtra("condition_action", all);
            startActivity(intent);
        } else if (id == R.id.drawableRight) {
            // A name made only of spaces counts as empty.
            if (etName.getText().toString().trim().equals("")) {
                showToast("请输入场景名称");
                return;
            }
            showProgressDialog("保存");
            // One callback serves both create and update; only the failure text differs from the
            // delete path.
            CallBack1<String> back = done("保存失败");
            // sceneId decides the call: null creates a scene, and any other value updates the
            // scene with that id.
            if (sceneId == null)
                Utiles.createScene(params(), back);
            else
                Utiles.updateScene(params(), back);
        } else if (id == R.id.bt_delete) {
            showProgressDialog("删除");
            Utiles.deleteScene(sceneId, done("删除失败"));
        }
    }

    /**
     * 保存/删除的结果：成功（0）时通知场景列表刷新并关闭，失败时提示
     */
    private CallBack1<String> done(final String fail) {
        return new CallBack1<String>() {
            @Override
            public void listener(String back, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed first, in both branches.
                        dissmissProgressDialog();
                        // On 0, the scene list is told to reload before this screen closes. Any
                        // other code keeps the screen open with the entered data.
                        if (code == 0) {
                            LocalBroadcastManager.getInstance(SceneCreateActivity.this).sendBroadcast(new Intent(Scene2Fragment.UPDATA_SCENE_DEVICE));
                            finish();
                        } else {
                            showToast(fail);
                        }
                    }
                });
            }
        };
    }

    /**
     * /scene/create 与 /scene/update 的参数，条件和任务的每项与 /scene/info/get 读回的形式相同
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        // sceneId is sent only for updates; create gets the name and the two lists.
        if (sceneId != null)
            params.put("sceneId", sceneId);
        // The name is trimmed again, matching the empty check in onClick.
        params.put("name", etName.getText().toString().trim());
        params.put("caConditionsJson", items(conditions));
        params.put("actionsJson", items(actions));
        return params;
    }

    /**
     * Keeps list order. Each device becomes {status, params}, where params holds the device's ids
     * and names, the chosen property, its value and that value's display text.
     */
    private List<Map<String, Object>> items(List<SceneDevice> devices) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (SceneDevice device : devices) {
            Map<String, Object> params = new HashMap<>();
            params.put("iotId", device.getIotId());
            params.put("productKey", device.getProductKey());
            params.put("deviceNickName", device.getNickName());
            params.put("deviceName", device.getDeviceName());
            params.put("identifier", device.getParName());
            params.put("compareValue", device.getValue());
            params.put("productImage", device.getImage());
            params.put("localizedCompareValueName", device.getValueStr());
            Map<String, Object> item = new HashMap<>();
            item.put("status", device.getStatus());
            item.put("params", params);
            items.add(item);
        }
        return items;
    }

    /**
     * 列出条件和任务，点击一项重新选择它的状态
     */
    private void showDevices() {
        showDevices(llConditions, conditions, 1);
        showDevices(llActions, actions, 2);
    }

    /**
     * Clears and rebuilds one list's rows. Each row sends its device and its list type to
     * SceneActionActivity so a new value can be picked.
     */
    private void showDevices(LinearLayout layout, List<SceneDevice> devices, final int type) {
        layout.removeAllViews();
        for (final SceneDevice device : devices) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.aa_item_scene_device, layout, false);
            // The nickname is used when set; a null or empty nickname falls back to deviceName.
            String name = device.getNickName() != null && !device.getNickName().equals("") ? device.getNickName() : device.getDeviceName();
            item.setText(name + "：" + device.getValueStr());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SceneCreateActivity.this, SceneActionActivity.class);
                    intent.putExtra("sceneDevice", device);
                    intent.putExtra("scene_action_type", type);
                    intent.putExtra("activity_type", 2);
                    startActivity(intent);
                }
            });
            layout.addView(item);
        }
    }

    //SceneActionActivity 选好的条件或任务：同一设备替换原来的一项
    private BroadcastReceiver sceneDeviceRece = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SceneDevice device = intent.getParcelableExtra("sceneDevice");
            // SCENE_DEVICE goes to conditions; any other action, which here is
            // SCENE_DEVICE_ACTIONG, goes to actions.
            List<SceneDevice> devices = SceneActionActivity.SCENE_DEVICE.equals(intent.getAction()) ? conditions : actions;
            for (int i = 0; i < devices.size(); i++) {
                // Entries are matched by deviceName. Picking a new state for a device already in
                // actions replaces that entry in place and keeps its position, while a device not
                // yet in the list is appended.
                if (devices.get(i).getDeviceName().equals(device.getDeviceName())) {
                    devices.set(i, device);
                    // Both lists are redrawn after each change.
                    showDevices();
                    return;
                }
            }
            devices.add(device);
            showDevices();
        }
    };
}
