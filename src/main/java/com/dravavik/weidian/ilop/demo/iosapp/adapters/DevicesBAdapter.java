/*
 * Shows devices as name and status rows for picking one. A tap reports the row's position through
 * CallBack1, passed as both arguments. The name is the nickname unless it is empty. The list given
 * to the constructor or update() is used as is, not copied.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.List;

/**
 * 定时页的设备列表：名称与状态，点击一行以其位置回调 CallBack1（back 与 code 都为位置）。
 */
public class DevicesBAdapter extends RecyclerView.Adapter<DevicesBAdapter.ViewHolder> {
    private Activity activity;
    private List<DeviceInfoBean> deviceInfoBeans;
    private CallBack1<Integer> callBack1;

    public DevicesBAdapter(Activity activity, List<DeviceInfoBean> deviceInfoBeans) {
        this.activity = activity;
        this.deviceInfoBeans = deviceInfoBeans;
    }

    public void setCallBack1(CallBack1<Integer> callBack1) {
        this.callBack1 = callBack1;
    }

    public void update(List<DeviceInfoBean> deviceInfoBeans) {
        this.deviceInfoBeans = deviceInfoBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.aa_item_device_b, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DeviceInfoBean bean = deviceInfoBeans.get(position);
        holder.tvName.setText(TextUtils.isEmpty(bean.getNickName()) ? bean.getDeviceName() : bean.getNickName());
        int status = bean.getStatus();
        // Uses the same mapping as DevicesAdapter.status. Example: status 2 reads 禁用.
        holder.tvStatue.setText(status == 1 ? "在线" : status == 3 ? "离线" : status == 0 ? "未激活" : "禁用");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack1 != null) {
                    // The position is read at click time, so a row that moved reports its current
                    // index. While a row is being removed, getAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1), and that value is passed on.
                    callBack1.listener(holder.getAdapterPosition(), holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list set last, which must not be null.
        return deviceInfoBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvStatue;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatue = itemView.findViewById(R.id.tv_statue);
        }
    }
}
