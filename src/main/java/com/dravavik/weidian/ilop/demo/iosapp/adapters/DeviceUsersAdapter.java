/*
 * Shows a device's users in a RecyclerView, one plain TextView row per ManageUserBean, built in
 * code with no layout file; update, which the constructor also calls, replaces the whole list and
 * redraws every row.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ManageUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备用户列表：每行为用户名和身份（管理员/分享用户）。
 */
public class DeviceUsersAdapter extends RecyclerView.Adapter<DeviceUsersAdapter.Holder> {

    private final Context context;
    private List<ManageUserBean> users = new ArrayList<>();

    public DeviceUsersAdapter(Context context, DeviceInfoBean deviceInfoBean, List<ManageUserBean> users) {
        this.context = context;
        update(users);
    }

    /**
     * A null list becomes an empty one, so getItemCount and binding never meet null; the given
     * list is kept as is, so later edits to it show only after another update.
     */
    public void update(List<ManageUserBean> users) {
        this.users = users == null ? new ArrayList<>() : users;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // setTextSize takes sp, but setPadding takes raw pixels, so row spacing changes with
        // screen density.
        TextView row = new TextView(context);
        row.setTextSize(16);
        row.setPadding(32, 28, 32, 28);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only owned equal to 1 marks the administrator; any other value shows as a shared user,
        // e.g. alias X with owned 0 gives X（分享用户）.
        ManageUserBean user = users.get(position);
        ((TextView) holder.itemView).setText(user.getIdentityAlias() + "（" + (user.getOwned() == 1 ? "管理员" : "分享用户") + "）");
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
