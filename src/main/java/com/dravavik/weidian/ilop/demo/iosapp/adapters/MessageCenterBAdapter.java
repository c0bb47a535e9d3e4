/*
 * Lists notification entries: the device name as title, the phone as body, and the time to the
 * minute. update() copies the given list, so later changes to the caller's list appear only after
 * the next update().
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.MessageItemAInfo;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心“通知”页的列表
 */
public class MessageCenterBAdapter extends RecyclerView.Adapter<MessageCenterBAdapter.Holder> {
    private final Activity activity;
    private final List<MessageItemAInfo> list = new ArrayList<>();

    public MessageCenterBAdapter(Activity activity, List<MessageItemAInfo> list) {
        this.activity = activity;
        update(list);
    }

    public void update(List<MessageItemAInfo> list) {
        // Clears, then copies, so a null list shows as empty.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.aa_item_message_center_b, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageItemAInfo info = list.get(position);
        holder.tvTitle.setText(info.getDeviceName());
        holder.tvBody.setText(info.getPhone());
        // A time of 0 or less shows an empty string, which also clears text left by a reused
        // holder. Unlike in LogAdapter, the value goes to TimeUtil without dividing by 1000.
        holder.tvTime.setText(info.getTime() > 0 ? TimeUtil.getYearMonthDayHourM(info.getTime(), "yyyy-MM-dd HH:mm") : "");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvBody, tvTime;

        Holder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvBody = view.findViewById(R.id.tv_body);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
