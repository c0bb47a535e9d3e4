/*
 * Shows scenes from Scene2FPresenter and switches between the list and an empty placeholder. A
 * load starts in four ways: directly from initView, on pull-to-refresh, on a tap of the
 * placeholder (which first shows a progress dialog) and on a local broadcast with the
 * UPDATA_SCENE_DEVICE action. The receiver is registered with LocalBroadcastManager in initView
 * and unregistered in onDestroy, so each registration is matched by one removal. Each result
 * arrives through updataList and goes to initRV, which closes the dialog, ends the refresh, sets
 * view visibility and creates or updates the adapter. Item taps open SceneCreateActivity with a
 * "sceneId"; the right toolbar button opens it with no extras.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.scene.activiy.SceneCreateActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.adapters.Scene2Adapter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters.Scene2FPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.Scene2FViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;

import java.util.List;

public class Scene2Fragment extends BaseFragment implements Scene2FViewInter, View.OnClickListener {
    TextView tvToolbar;
    TextView tvTitle;
    ImageButton drawableRight;
    LinearLayout drawerLayout;
    RecyclerView rv;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    Scene2FPresenter mscenePresenter;
    Button bt_add;
    private Scene2Adapter sceneAdapter;
    /**
     * A local broadcast with this action makes sceneDeviceRece reload the list.
     */
    public static final String UPDATA_SCENE_DEVICE = "UPDATA_SCENE_DEVICE";

    @Override
    public void findById() {
        tvToolbar = (TextView) view.findViewById(R.id.tv_toolbar);
        tvTitle = (TextView) view.findViewById(R.id.title);
        drawableRight = (ImageButton) view.findViewById(R.id.drawableRight);
        drawerLayout = (LinearLayout) view.findViewById(R.id.drawer_layout);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        btRefresh = (TextView) view.findViewById(R.id.bt_refresh);
        rlNothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
        bt_add = (Button) view.findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);
        drawableRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add:
                x++;
                break;
            case R.id.drawableRight:
                // This path passes no "sceneId", unlike the item tap in initRV.
                Intent intent = new Intent(getActivity(), SceneCreateActivity.class);
                startActivity(intent);
                break;

        }
    }

    int x = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_scene2;
    }

    private IntentFilter sceneFilter;
    @Override
    protected void initView() {
        // The receiver is registered here rather than at construction, so it stays paired with the
        // removal in onDestroy.
        sceneFilter=new IntentFilter();
        sceneFilter.addAction(UPDATA_SCENE_DEVICE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sceneDeviceRece,sceneFilter);
        tvTitle.setText("场景");
        mscenePresenter = new Scene2FPresenter(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mscenePresenter.initLists();
            }
        });
        // The progress dialog shown here is closed by dissmissProgressDialog at the start of
        // initRV when the reload arrives.
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog("场景加载");
                mscenePresenter.initLists();
            }
        });
        // The first load starts without autoRefresh, so no refresh animation plays for it.
        mscenePresenter.initLists();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed from the same LocalBroadcastManager instance, obtained from the
        // fragment's context, that it was registered with.
        if (sceneDeviceRece!=null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sceneDeviceRece);
        }
        super.onDestroy();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }

    public void initRV(List<Scene01> scene01s) {
        // Runs for every result, whether or not a dialog was shown.
        dissmissProgressDialog();

        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        // A list with at least one scene shows the list and hides the placeholder; a null or empty
        // list does the reverse.
        if (scene01s != null && scene01s.size() > 0) {
            // If a view reference is null, it is looked up again in the host activity's view
            // hierarchy by the same id.
            if (rlNothing == null) {
                rlNothing = (RelativeLayout) getActivity().findViewById(R.id.rl_nothing);
            }
            rlNothing.setVisibility(View.GONE);
            if (refreshLayout == null) {
                refreshLayout = (SmartRefreshLayout) getActivity().findViewById(R.id.refreshLayout);
            }
            // setVisibility is wrapped so that a failure here, such as the lookup above returning
            // null, is printed instead of thrown.
            try {
                refreshLayout.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            if (rlNothing == null) {
                rlNothing = (RelativeLayout) getActivity().findViewById(R.id.rl_nothing);
            }
            rlNothing.setVisibility(View.VISIBLE);
            if (refreshLayout == null) {
                refreshLayout = (SmartRefreshLayout) getActivity().findViewById(R.id.refreshLayout);
            }
            try {
                refreshLayout.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The adapter is built on the first result even when it is empty, so later lists,
        // including non-empty ones, reach it through updataList.
        if (sceneAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(getContext());
            rv.setLayoutManager(mLayoutManager);
            sceneAdapter = new Scene2Adapter(getActivity(), scene01s);
            sceneAdapter.setCall(new Scene2Adapter.call() {
                @Override
                public void back(String id) {

                    Intent intent = new Intent(getActivity(), SceneCreateActivity.class);
                    intent.putExtra("sceneId", id);
                    startActivity(intent);

                }
            });

            // The second item callback has an empty body, so its events are ignored.
            sceneAdapter.setCall1(new Scene2Adapter.call1() {
                @Override
                public void back(String iotid, boolean isCheck) {

                }
            });
            rv.setAdapter(sceneAdapter);
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            sceneAdapter.updataList(scene01s);
        }
    }
    // Reloads the scene list when a scene/device update is broadcast
    private BroadcastReceiver sceneDeviceRece=new BroadcastReceiver() {
        // Only UPDATA_SCENE_DEVICE starts a reload; any other action falls through to default and
        // is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case UPDATA_SCENE_DEVICE:
                    mscenePresenter.initLists();
                    break;

                default:

                    break;
            }

        }
    };
    @Override
    public void updataList(List<Scene01> scene01s) {
        // Every presenter result is handled by initRV.
        initRV(scene01s);
    }
}
