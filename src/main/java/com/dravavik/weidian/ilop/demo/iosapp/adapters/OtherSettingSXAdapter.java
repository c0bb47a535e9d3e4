/*
 * Shows one switch per PushEventSwitchBean, labeled with its event name. Toggling a switch writes
 * the new state into that bean and reports it to A. If the caller's setting then fails,
 * updateIndex puts the old state back and redraws the row. The list is held, not copied, so the
 * beans that change are the caller's own.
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
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.List;

/**
 * 故障保护页的开关列表，一行为 errp 的一位（PushEventSwitchBean：名称、是否开启、位、行号）；切换时回调 A。
 */
public class OtherSettingSXAdapter extends RecyclerView.Adapter<OtherSettingSXAdapter.Holder> {

    public interface A {
        void back(boolean isChecked, PushEventSwitchBean bean);
    }

    public interface B {
        void back(String s);
    }

    private final Context context;
    private List<PushEventSwitchBean> list;
    private A backA;
    private B backB;

    public OtherSettingSXAdapter(Context context, DeviceInfoBean deviceInfoBean, List<PushEventSwitchBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setBack(A back) {
        backA = back;
    }

    public void setBack(B back) {
        backB = back;
    }

    public void update(List<PushEventSwitchBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 把第 position 行的开关设为 checked（如设置失败后复原）
     */
    public void updateIndex(boolean checked, int position) {
        // position must be a valid index into the current list. Example: after turning row 2 off
        // fails, updateIndex(true, 2) turns it back on.
        list.get(position).setNoticeEnabled(checked);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.view_push, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PushEventSwitchBean bean = list.get(position);
        holder.name.setText(bean.getEventName());
        holder.button.setChecked(bean.isNoticeEnabled());
        holder.button.setOnCheckedChangeListener((view, isChecked) -> {
            // The bean is updated before A is told, so a rebind of this row shows the switch as
            // the user left it.
            bean.setNoticeEnabled(isChecked);
            if (backA != null) {
                backA.back(isChecked, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final SwitchIosButton button;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            button = itemView.findViewById(R.id.switch_button);
        }
    }
}
