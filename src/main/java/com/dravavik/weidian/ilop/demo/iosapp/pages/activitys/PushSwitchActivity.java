/*
 * Lists the push notification switches of one device and offers a single button that turns all of
 * them on or off. Message 1 fetches the switches through QueryUitls.getPushSwitches, reverses
 * their order, and queues message 0 to build or refresh the RecyclerView. initAll then counts the
 * enabled entries to set isAll and the button label. Pressing that button sends isAll to
 * QueryUitls.setAllPushSwitches and reloads with message 1 on success. Row changes made in the
 * adapter come back through its B callback, which recounts from the adapter's own list.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.PushSwitchAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.Collections;
import java.util.List;

public class PushSwitchActivity extends BaseActivity implements View.OnClickListener {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    TextView drawableRight;
    RecyclerView recyclerView;
    private PushSwitchAdapter aAdapter;
    /**
     * Holds the latest list, either from the server or from the adapter, and initAll counts over
     * it.
     */
    List<PushEventSwitchBean> pushEventSwitchBeans;
    private DeviceInfoBean deviceInfoBean;
    /**
     * Message 0 builds or refreshes the rows from pushEventSwitchBeans. Message 1 reloads that
     * list from the server.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initRecycle(pushEventSwitchBeans);
                    break;
                case 1:
                    QueryUitls.getPushSwitches(deviceInfoBean.getIotId(), new CallBack1<List<PushEventSwitchBean>>() {
                        @Override
                        public void listener(List<PushEventSwitchBean> back, int code) {
                            pushEventSwitchBeans = back;
                            // Reverses in place the list the callback received, so the adapter and
                            // initAll both see the reversed order.
                            Collections.reverse(pushEventSwitchBeans);
                            handler.sendEmptyMessage(0);
                            // Runs before message 0 is handled, which is fine because it needs
                            // only the list and not the adapter.
                            initAll();
                        }
                    });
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
        recyclerView = findViewById(R.id.recycler_view);
        drawableLeft.setOnClickListener(this);
        drawableRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.drawableRight:
                showProgressDialog("设置");
                // Sends isAll as left by the last initAll, which matches the label the button
                // shows.
                QueryUitls.setAllPushSwitches(deviceInfoBean.getIotId(), isAll, new CallBack1<Boolean>() {
                    @Override
                    public void listener(Boolean back, int code) {
                        dissmissProgressDialog();
                        // A true result triggers a full reload, so the rows and the label follow
                        // the new server state.
                        if (back) {
                            handler.sendEmptyMessage(1);
                        } else {
                            Toast.makeText(PushSwitchActivity.this, "一键失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    public void initAll() {
        int oPenNum = 0;
        for (int i = 0; i < pushEventSwitchBeans.size(); i++) {
            if (pushEventSwitchBeans.get(i).isNoticeEnabled()) {
                oPenNum++;
            }
        }

        // Integer division: with 5 switches and 3 enabled, 3 > 2 gives "一键关". With 4 switches and
        // 2 enabled, 2 > 2 is false, giving "一键开". An empty list also gives "一键开".
        if (oPenNum > pushEventSwitchBeans.size() / 2) {
            isAll = false;
            drawableRight.setText("一键关");
        } else {
            isAll = true;
            drawableRight.setText("一键开");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_push_switch;
    }

    @Override
    protected void initView() {
        deviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        // Loading starts right after the bean is read, through message 1.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }


    private void initRecycle(List<PushEventSwitchBean> faultInfos) {

        // The layout manager and adapter are created once. Later loads only pass the new list to
        // update.
        if (aAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            aAdapter = new PushSwitchAdapter(this, deviceInfoBean, faultInfos);
            aAdapter.setBack(new PushSwitchAdapter.B() {
                @Override
                public void back(String faultInfo) {
                    // Takes the adapter's list as current, so the label follows row toggles
                    // without a server reload.
                    pushEventSwitchBeans = aAdapter.getAdapterDate();
                    initAll();
                }
            });
            recyclerView.setAdapter(aAdapter);
        } else {//刷新适配器控件
            aAdapter.update(faultInfos);
        }
    }

    /**
     * Defaults to true until initAll counts the first loaded list.
     */
    private boolean isAll = true;

}
