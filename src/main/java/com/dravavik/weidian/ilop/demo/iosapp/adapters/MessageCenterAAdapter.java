/*
 * Lists device share records and lets the user answer the pending ones. Each title joins
 * initiator, receiver and device name, and the status text and both buttons follow the record's
 * status. Button taps go through agree(), which hands the record and a code to callBack1. The
 * adapter itself never changes the record, so the caller must call update() to show the result.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ShareNewBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分享记录列表。待处理（status -1）的记录带“接受”/“拒绝”，点击经 callBack1 交出该记录，code 1 接受、0 拒绝。
 */
public class MessageCenterAAdapter extends RecyclerView.Adapter<MessageCenterAAdapter.Holder> {
    private final Activity activity;
    /**
     * A copy that update() refills; a null list leaves it empty.
     */
    private final List<ShareNewBean> list = new ArrayList<>();
    private CallBack1<ShareNewBean> callBack1;

    public MessageCenterAAdapter(Activity activity, List<ShareNewBean> list) {
        this.activity = activity;
        update(list);
    }

    public void update(List<ShareNewBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setCallBack1(CallBack1<ShareNewBean> callBack1) {
        this.callBack1 = callBack1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.aa_item_message_center_a, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ShareNewBean bean = list.get(position);
        holder.tvTitle.setText(bean.getInitiatorAlias() + "向" + bean.getReceiverAlias() + "共享设备(" + bean.getDeviceName() + ")");
        // gmtCreate is divided by 1000 before it is formatted to the minute.
        holder.tvTime.setText(TimeUtil.getYearMonthDayHourM(bean.getGmtCreate() / 1000, "yyyy-MM-dd HH:mm"));
        // Only -1 is pending. 1 reads accepted, and any other value, such as 0 or 2, reads
        // rejected.
        boolean open = bean.getStatus() == -1;
        holder.tvStatus.setText(open ? "待处理" : bean.getStatus() == 1 ? "已接受" : "已拒绝");
        // Visibility is set in both branches because holders are reused; otherwise a pending row's
        // buttons would stay visible on a settled row.
        holder.btAccept.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.btReject.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.btAccept.setOnClickListener(v -> agree(bean, 1));
        holder.btReject.setOnClickListener(v -> agree(bean, 0));
    }

    /**
     * With no callback set, taps do nothing.
     */
    private void agree(ShareNewBean bean, int code) {
        if (callBack1 != null) {
            callBack1.listener(bean, code);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvStatus, btAccept, btReject;

        Holder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            tvStatus = view.findViewById(R.id.tv_status);
            btAccept = view.findViewById(R.id.bt_accept);
            btReject = view.findViewById(R.id.bt_reject);
        }
    }
}
