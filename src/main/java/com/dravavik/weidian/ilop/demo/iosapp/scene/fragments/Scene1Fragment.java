/*
 * Lists scenes from SceneFPresenter in a RecyclerView wrapped in a pull-to-refresh layout.
 * initView calls autoRefresh, which starts the refresh animation and fires the refresh listener,
 * so the first load takes the same path as a manual pull. The presenter answers through
 * updataList, which passes the list straight to initRV without switching to a placeholder view.
 * Tapping a scene opens SceneCreateActivity with that scene's id.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.scene.activiy.SceneCreateActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.adapters.Scene1Adapter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters.SceneFPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.SceneFViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;

import java.util.List;

public class Scene1Fragment extends BaseFragment implements SceneFViewInter, View.OnClickListener {
    /**
     * Bound in findById; initView reads tvTitle and refreshLayout, so findById must run first.
     */
    TextView tvToolbar;
    TextView tvTitle;
    LinearLayout drawerLayout;
    RecyclerView rv;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    SceneFPresenter mscenePresenter;
    Button bt_add;
    private Scene1Adapter sceneAdapter;

    @Override
    public void findById() {
        tvToolbar = (TextView) view.findViewById(R.id.tv_toolbar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        drawerLayout = (LinearLayout) view.findViewById(R.id.drawer_layout);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        btRefresh = (TextView) view.findViewById(R.id.bt_refresh);
        rlNothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
        bt_add = (Button) view.findViewById(R.id.bt_add);
        // bt_add is the only view here with a click listener; btRefresh and rlNothing are bound
        // but get none.
        bt_add.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add:
                x += 2;
                break;
        }
    }

    int x = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_scene1;
    }

    @Override
    protected void initView() {
        // Sets the title text shown in the toolbar.
        tvTitle.setText("场景");
        mscenePresenter = new SceneFPresenter(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mscenePresenter.initLists();
            }
        });
        // autoRefresh plays the refresh animation and invokes the listener above, which starts the
        // first initLists.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }

    /**
     * Ends the running refresh, which matters most for the autoRefresh started in initView. Builds
     * the layout manager and adapter once; later lists go to the existing adapter's updataList.
     */
    public void initRV(List<Scene01> scene01s) {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        // The adapter is created on the first delivered list, whatever its size.
        if (sceneAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(getContext());
            rv.setLayoutManager(mLayoutManager);
            sceneAdapter = new Scene1Adapter(getActivity(), scene01s);
            sceneAdapter.setCall(new Scene1Adapter.call() {
                @Override
                public void back(String id) {

                    // Tapping a scene opens SceneCreateActivity with its id under "sceneId".
                    Intent intent = new Intent(getActivity(), SceneCreateActivity.class);
                    intent.putExtra("sceneId", id);
                    startActivity(intent);

                }
            });

            // The second item callback has an empty body, so its events are ignored here.
            sceneAdapter.setCall1(new Scene1Adapter.call1() {
                @Override
                public void back(String iotid, boolean isCheck) {

                }
            });
            // The adapter is attached before change animations are turned off on the item
            // animator.
            rv.setAdapter(sceneAdapter);
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            sceneAdapter.updataList(scene01s);
        }
    }

    @Override
    public void updataList(List<Scene01> scene01s) {
        // Every presenter result goes straight to initRV.
        initRV(scene01s);
    }
}
