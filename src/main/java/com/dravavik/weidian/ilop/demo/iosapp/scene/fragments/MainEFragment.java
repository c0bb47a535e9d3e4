/*
 * Shows the scene list delivered by MainEFPresenter, switching between a pull-to-refresh list and
 * an empty-list placeholder. BaseFragment must run findById before initView, because initView uses
 * refreshLayout, which findById binds. The presenter answers each initLists call through
 * updataList, and that method decides between the placeholder and initRV. initRV builds the
 * RecyclerView adapter on the first non-empty list and passes later lists to that adapter. Reloads
 * come from pull-to-refresh, the placeholder's refresh button and any return from the routed scene
 * page.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.component.router.Router;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.scene.adapters.MainEFAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.presenters.MainEFPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.scene.mvp.view.MainEFViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;

import java.util.List;
import java.util.TimeZone;

public class MainEFragment extends BaseFragment implements MainEFViewInter, View.OnClickListener {
    /**
     * These views are bound in findById from the inflated layout and stay null until it runs.
     */
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    RecyclerView rv;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    LinearLayout drawerLayout;
    private MainEFAdapter mainEFAdapter;
    private MainEFPresenter mainEFPresenter;

    @Override
    public void findById() {
        drawableLeft = (ImageButton) view.findViewById(R.id.drawableLeft);
        title = (TextView) view.findViewById(R.id.title);
        drawableRight = (ImageButton) view.findViewById(R.id.drawableRight);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        btRefresh = (TextView) view.findViewById(R.id.bt_refresh);
        rlNothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
        drawerLayout = (LinearLayout) view.findViewById(R.id.drawer_layout);

        // Only drawableRight and btRefresh send clicks to onClick, which tells them apart by view
        // id.
        drawableRight.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_e_scene;
    }

    @Override
    protected void initView() {
        // The presenter gets this fragment as its view and answers initLists by calling
        // updataList.
        mainEFPresenter = new MainEFPresenter(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mainEFPresenter.initLists();
            }
        });
        // The first load calls the presenter directly rather than through autoRefresh, so no
        // refresh animation plays for it.
        mainEFPresenter.initLists();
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

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.drawableRight){
            // Opens the scene page through the router with request code 2; onActivityResult
            // reloads the list for any request and result code.
            String url = "link://router/scene";
            Bundle extra = new Bundle();
            extra.putString("sceneType", "ilop");
            Router.getInstance().toUrlForResult(getActivity(), url, 2, extra);
        } else if (view.getId() == R.id.bt_refresh) {
            // The refresh button on the empty placeholder reloads as a pull-to-refresh does.
            mainEFPresenter.initLists();
        }
    }

    /**
     * Holds whatever list updataList last received, null included.
     */
    List<Scene01> scenes;

    @Override
    public void updataList(List<Scene01> scene01s) {
        scenes = scene01s;
        // A null or empty list ends any pull-to-refresh, hides the list area and shows the
        // rlNothing placeholder. The adapter is only built or fed when there is at least one scene.
        if (scene01s != null && scene01s.size() > 0) {
            // In the non-empty branch the refresh is ended inside initRV rather than here.
            refreshLayout.setVisibility(View.VISIBLE);
            rlNothing.setVisibility(View.GONE);
            initRV(scene01s);
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.setVisibility(View.GONE);
            rlNothing.setVisibility(View.VISIBLE);

        }


    }


    /**
     * Returns the short display name of the default time zone, using its standard-time name even
     * while daylight saving is in force.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Ends any running pull-to-refresh first. On the first call it sets up the layout manager and
     * adapter; on later calls the existing adapter receives the new list, so the RecyclerView
     * keeps its adapter.
     */
    public void initRV(List<Scene01> scene01s) {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        if (mainEFAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(getContext());
            rv.setLayoutManager(mLayoutManager);
            mainEFAdapter = new MainEFAdapter(getActivity(), scene01s);
            // The item callbacks set here have empty bodies, so item actions do nothing in this
            // fragment.
            mainEFAdapter.setCall(new MainEFAdapter.call() {
                @Override
                public void back(String uuid) {
                }
            });

            mainEFAdapter.setCall1(new MainEFAdapter.call1() {
                @Override
                public void back(String iotid, boolean isCheck) {
                }
            });
            // Change animations are turned off after the adapter is attached, so changed items are
            // redrawn in place without a cross-fade.
            rv.setAdapter(mainEFAdapter);
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            mainEFAdapter.updataList(scene01s);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("场景", "11111");
        mainEFPresenter.initLists();
    }


    private class QueryPayIdAsyncTask extends AsyncTask<List<Scene01>, Void, List<Scene01>> {


        @Override
        protected List<Scene01> doInBackground(List<Scene01>... Paras) {
            return Paras[0];
        }

        @Override
        protected void onPostExecute(final List<Scene01> searchBeans) {
            super.onPostExecute(searchBeans);
            if (searchBeans != null) {
                searchBeans.size();
            }


        }
    }
}
