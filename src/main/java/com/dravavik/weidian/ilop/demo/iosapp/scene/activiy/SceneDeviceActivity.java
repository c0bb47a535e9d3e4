/*
 * Lists devices that can be added to a scene as a condition or a task, leaving out devices already
 * in it. initView reads scene_action_type and "condition_action" from the intent and asks
 * SceneDevicePresenter to load. The presenter answers through updataList, which filters the result
 * and hands it to initRecycle. Pull-to-refresh, the empty view and its refresh button all reload
 * with the same type. Tapping a device starts SceneActionActivity with activity_type 1 and
 * finishes this page; that page's back button rebuilds this one from the same extras.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.SceneDevicesAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters.SceneDevicePresenter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.SceneDeviceViewInter;

import java.util.ArrayList;
import java.util.List;

public class SceneDeviceActivity extends BaseActivity implements SceneDeviceViewInter, View.OnClickListener {

    TextView tvToolbar;
    ImageButton drawableLeft;  //用作返回
    TextView title;
    ImageButton drawableRight;
    RecyclerView rvDevices;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    private SceneDevicesAdapter devicesAdapter;
    private SceneDevicePresenter sceneDevicePresenter;
    /**
     * The filtered list most recently shown.
     */
    private List<SceneDevice> sceneDevices;
    private int scene_action_type = 1;  //在条件和任务中的标识（条件是1，任务是2）
    /**
     * Devices already in the scene. It is passed on unchanged to the action page, so going back
     * can rebuild the same filter.
     */
    List<SceneDevice> all;

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        rvDevices = findViewById(R.id.rv_devices);
        refreshLayout = findViewById(R.id.refreshLayout);
        btRefresh = findViewById(R.id.bt_refresh);
        rlNothing = findViewById(R.id.rl_nothing);
        drawableLeft.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.drawableLeft:
                finish();
                break;
            case R.id.bt_refresh:
                // The refresh button on the empty view reloads as a tap on the empty view does.
                showProgressDialog("加载");
                sceneDevicePresenter.initLists(scene_action_type);
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_scene_device;
    }

    @Override
    protected void initView() {
        // Missing extras give 0 here, which the action page treats as a task.
        scene_action_type = getIntent().getExtras().getInt("scene_action_type");
        all = getIntent().getExtras().getParcelableArrayList("condition_action");
        // Created before the first load; every refresh path below reuses this instance.
        sceneDevicePresenter = new SceneDevicePresenter(this);
        sceneDevicePresenter.initLists(scene_action_type);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1.0f).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected void initBaseData() {
        // Each reload passes the type read in initView, so a refresh never switches between
        // conditions and tasks.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                sceneDevicePresenter.initLists(scene_action_type);
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog("加载");
                sceneDevicePresenter.initLists(scene_action_type);
            }
        });
    }

    @Override
    public void updataList(List<SceneDevice> sceneDevices) {
        //去除已经添加过的设备
        if (all != null && all.size() > 0) {  //已经有设备了
            List<SceneDevice> newDevices = new ArrayList<>();
            for (int i = 0; i < sceneDevices.size(); i++) {
                boolean isHava = false;//设备是否已经加入
                for (int j = 0; j < all.size(); j++) {
                    if (sceneDevices.get(i).getDeviceName().equals(all.get(j).getDeviceName())) {
                        isHava = true;
                        break;
                    }
                }
                if (!isHava) {  //没有添加
                    newDevices.add(sceneDevices.get(i));
                }
            }
            this.sceneDevices = newDevices;

        } else {
            // With nothing in the scene yet, the loaded list is shown as is.
            this.sceneDevices = sceneDevices;
        }
        initRecycle(this.sceneDevices);
    }

    private void initRecycle(List<SceneDevice> sceneDevices) {
        // An empty or null list swaps the list for the empty view, which is tappable to reload.
        if (sceneDevices != null && sceneDevices.size() > 0) {
            if (rvDevices != null)
                rvDevices.setVisibility(View.VISIBLE);
            if (rlNothing != null)
                rlNothing.setVisibility(View.GONE);
        } else {
            if (rlNothing != null)
                rlNothing.setVisibility(View.VISIBLE);
            if (rvDevices != null)
                rvDevices.setVisibility(View.GONE);
        }
        // Every result, empty or not, stops the pull spinner and the progress dialog that the
        // manual reloads opened.
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();
        dissmissProgressDialog();
        // The adapter is built only once; later loads go through update so the layout manager and
        // the listener are not replaced.
        if (devicesAdapter == null) {
            rvDevices.setLayoutManager(new LinearLayoutManager(this));
            devicesAdapter = new SceneDevicesAdapter(this, sceneDevices);
            devicesAdapter.setOnItemClickListener(new SceneDevicesAdapter.OnItemClickListener() {
                @Override
                public void call(SceneDevice sceneDevice, int position) {
                    Intent intent = new Intent(SceneDeviceActivity.this, SceneActionActivity.class);
                    intent.putExtra("sceneDevice", sceneDevice);
                    intent.putExtra("scene_action_type", scene_action_type);
                    intent.putExtra("activity_type", 1);
                    // all came from getParcelableArrayList, which returns an ArrayList, so this
                    // cast holds. It may be null, and null is passed on as is.
                    intent.putParcelableArrayListExtra("condition_action", (ArrayList<SceneDevice>) all);
                    startActivity(intent);
                    // Finishing is what lets the action page's back button start a fresh copy of
                    // this page instead of leaving two.
                    finish();
                }
            });
            rvDevices.setAdapter(devicesAdapter);
            ((SimpleItemAnimator) rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            devicesAdapter.update(sceneDevices);
        }
    }
}
