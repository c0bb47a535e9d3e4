/*
 * Shows log entries with title, body, label and creation time to the second. It owns its list:
 * update() replaces the contents and each bind reads from that copy.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.LogItemInfo;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志页的设备消息记录列表
 */
public class LogAdapter extends RecyclerView.Adapter<LogAdapter.Holder> {
    private final Context context;
    /**
     * Final and owned by this adapter; update() refills it in place.
     */
    private final List<LogItemInfo> list = new ArrayList<>();

    public LogAdapter(Context context, List<LogItemInfo> list) {
        this.context = context;
        update(list);
    }

    /**
     * 换成这份列表（复制一份：调用方之后还会往原列表里追加下一页）
     */
    public void update(List<LogItemInfo> list) {
        // Clearing first means a null list shows as empty rather than keeping the old rows.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.aa_item_log, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LogItemInfo info = list.get(position);
        holder.tvTitle.setText(info.getTitle());
        holder.tvBody.setText(info.getBody());
        holder.tvLabel.setText(info.getLabel());
        // gmtCreate is divided by 1000 before formatting, and integer division drops the
        // remainder. Example: 5500 becomes 5.
        holder.tvTime.setText(TimeUtil.getYearMonthDayHourM(info.getGmtCreate() / 1000, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvBody, tvLabel, tvTime;

        Holder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvBody = view.findViewById(R.id.tv_body);
            tvLabel = view.findViewById(R.id.tv_label);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
