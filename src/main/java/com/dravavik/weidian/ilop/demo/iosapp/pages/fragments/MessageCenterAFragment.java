/*
 * Shows a paged list of share notices in a pull-to-refresh RecyclerView, and lets the user answer
 * or clear them. MessCentAPresenter.updata(pageNos, pageSize) asks for a page, and the reply comes
 * back through updataPage. updataPage stores the list and total and posts message 0 to the
 * handler, so initRecycle redraws the list, ends any refresh or load-more animation and toggles
 * the empty view. pageNos, pageSize and countLog are shared by the refresh, load-more, clear and
 * answer paths. They decide whether a page replaces or extends the list and whether more pages
 * remain. Clearing runs as handler messages 1 to 3 after a matching activity result.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.MessageCenterAAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ShareNewBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters.MessCentAPresenter;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.MessageCenterAViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAFragment extends BaseFragment implements MessageCenterAViewInter, View.OnClickListener {


    RecyclerView rlvMessage ;
    SmartRefreshLayout refreshLayout ;
    List<ShareNewBean> shareNewBeans;
    MessageCenterAAdapter aAdapter ;

    @Override
    public void findById() {
        rlvMessage = view.findViewById(R.id.rlv_message);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // btRefresh and rlNothing are fields declared further down; they are looked up here so the
        // refresh button gets its listener and initRecycle can toggle the empty view.
        btRefresh = view.findViewById(R.id.bt_refresh) ;
        rlNothing = view.findViewById(R.id.rl_nothing);

        btRefresh.setOnClickListener(this);
    }

    RelativeLayout rlNothing ;
    TextView btRefresh;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_refresh:
                // Nothing happens when no one is logged in. Otherwise paging restarts at page 1
                // and the load-more state is reset, so a footer already marked as having no more
                // data accepts pulls again.
                if (LoginBusiness.isLogin()) {
                    pageNos = 1;
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                    // The dialog is closed by initRecycle once the page has arrived.
                    showProgressDialog("加载");
                    presenter.updata(pageNos, pageSize);
                }
                break;
        }
    }


    // 生命周期------------------------------------------------------

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_message_center_a;
    }


    @Override
    protected void initBaseData() {

    }

    MessCentAPresenter presenter ;


    @Override
    protected void initView() {

        presenter = new MessCentAPresenter(this);
        // The first page is requested as soon as the presenter exists, with pageNos still at its
        // initial 1.
        presenter.updata(pageNos, pageSize);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout ref) {
                if (LoginBusiness.isLogin()) {
                    pageNos = 1;
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                    presenter.updata(pageNos, pageSize);
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                if (LoginBusiness.isLogin()) {
                    // Asks for the next page only while pageNos * pageSize - countLog is below
                    // pageSize. With pageSize 20 and a total of 45 on page 1, 20 - 45 = -25, so
                    // page 2 is requested. Otherwise (e.g. a total of 0) nothing is left to load.
                    if (pageNos * pageSize - countLog < pageSize) {
                        // Raising pageNos before the request makes updataPage append the reply
                        // instead of replacing the list.
                        pageNos++;
                        presenter.updata(pageNos, pageSize);
                    } else {
                        layout.finishLoadmoreWithNoMoreData();
                    }
                }
            }
        });
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }


    // 数据更新和显示------------------------------------------------------

    private long countLog = 0;
    private int pageSize = 20, pageNos = 1;

    @Override
    public void updataPage(List<ShareNewBean> shareNewBeans, int total) {
        // Page 1 takes over the presenter's list as it is, and later pages are appended to it, so
        // after page 3 the list holds pages 1 to 3 in order.
        if (pageNos > 1) {
            this.shareNewBeans.addAll(shareNewBeans);
        } else {
            this.shareNewBeans = shareNewBeans;
        }
        // The total stored here drives both the load-more check and how initRecycle ends a load.
        countLog = total;
        // initRecycle is not called directly; it runs from handleMessage on the handler's looper.
        handler.sendEmptyMessage(0);
    }

    private void initRecycle(List<ShareNewBean> shares){
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }

        if (refreshLayout != null) {
            if (refreshLayout.isLoading()) {
                // The loaded pages cover the total once pageNos * pageSize reaches countLog. With
                // a total of 45, page 2 gives 40 - 45 = -5 and the footer stays open; page 3 gives
                // 60 - 45 = 15 and the footer is marked as having no more data.
                if (pageNos * pageSize - countLog >= 0) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadmore(true);
                }
            }
        }

        // A null or empty list shows the empty view, and any other list hides it.
        if (shares != null && shares.size() > 0) {
            if (rlNothing != null && rlNothing.getVisibility() != View.GONE) {
                rlNothing.setVisibility(View.GONE);
            }
        } else {
            if (rlNothing != null && rlNothing.getVisibility() != View.VISIBLE) {
                rlNothing.setVisibility(View.VISIBLE);
            }
        }
        dissmissProgressDialog();
        // The layout manager and adapter are built once, on the first result; later results pass
        // the whole accumulated list to update.
        if (aAdapter == null) {
            rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
            aAdapter = new MessageCenterAAdapter(getActivity(), shares);
            // Each item's answer goes to presenter.agree with that item's record id and the code
            // the adapter passes.
            aAdapter.setCallBack1((bean, code) -> presenter.agree(bean.getRecordId(), code));
            rlvMessage.setAdapter(aAdapter);
        } else {
            aAdapter.update(shares);
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 redraws the list, 1 starts a clear, 2 handles a successful clear and 3 a
            // failed one.
            switch (msg.what){
                case 0:
                    initRecycle(shareNewBeans);
                    break;
                case 1:
                    // The server is asked to clear only when notices are listed; an empty list is
                    // reported as cleared straight away.
                    if (shareNewBeans != null && shareNewBeans.size() > 0) {
                        clearAllNews();
                    } else {
                        dissmissProgressDialog();
                        showToast("已清空");
                    }
                    break;
                case 2:
                    // A successful clear restarts paging as a refresh does, then swaps in an empty
                    // list and posts 0 so initRecycle shows the empty view.
                    pageNos = 1;
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                    showToast("已清空");
                    dissmissProgressDialog();
                    shareNewBeans  = new ArrayList<>();
                    handler.sendEmptyMessage(0);
                    break;
                case 3:
                    showToast("失败");
                    dissmissProgressDialog();
                    break;
            }
        }
    };

    // 清除消息中心流程------------------------------------------------------

    public void clearAllNews() {
        QueryUitls.clearShareNotices(new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {
                // A code of 0 from clearShareNotices counts as success; any other code leads to
                // the failure toast.
                if (code == 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request and result codes are both 1000 starts the clear flow. The
        // dialog stays up until message 2 or 3 closes it, or until message 1 finds nothing to
        // clear.
        if (requestCode == 1000 && resultCode == 1000) {
            showProgressDialog("清空消息");
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void show(int code, int p) {
        // code 0: the share was accepted or refused; device lists reload and page 1 is read again.
        if (code == 0) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("device_refresh"));
            showToast("已处理");
            // With pageNos reset, the reply to this request replaces the list rather than
            // extending it.
            pageNos = 1;
            presenter.updata(pageNos, pageSize);
        } else {
            showToast("处理失败");
        }
    }



}
