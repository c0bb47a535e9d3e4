/*
 * Binds a device's push-event switches held in list and sends each toggle, tagged with the
 * device's iotId, through QueryUitls.setPushSwitch. The bean is changed before the request is
 * sent, and the reply callback either reports the event name to the optional B listener or rolls
 * both bean and switch back. getAdapterDate exposes the same list object the rows are bound to.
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
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备的事件推送开关：点开关即设置该事件的推送（QueryUitls.setPushSwitch，code 6 为成功），失败时开关复原；
 * 设置成功后以事件名回调 B。
 */
public class PushSwitchAdapter extends RecyclerView.Adapter<PushSwitchAdapter.Holder> {

    public interface B {
        void back(String faultInfo);
    }

    private final Context context;
    private final DeviceInfoBean deviceInfoBean;
    /**
     * Starts empty and is replaced by update. The list passed in is stored as-is, not copied.
     */
    private List<PushEventSwitchBean> list = new ArrayList<>();
    private B back;

    public PushSwitchAdapter(Context context, DeviceInfoBean deviceInfoBean, List<PushEventSwitchBean> list) {
        this.context = context;
        this.deviceInfoBean = deviceInfoBean;
        update(list);
    }

    public void setBack(B back) {
        this.back = back;
    }

    /**
     * Returns the live list, so it reflects every toggle, including one whose request has not yet
     * answered.
     */
    public List<PushEventSwitchBean> getAdapterDate() {
        return list;
    }

    public void update(List<PushEventSwitchBean> list) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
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
        // The listener is replaced on each bind, and the lambda captures this position's bean, so
        // a toggle changes exactly that bean before sending it.
        holder.button.setOnCheckedChangeListener((view, isChecked) -> {
            bean.setNoticeEnabled(isChecked);
            QueryUitls.setPushSwitch(deviceInfoBean.getIotId(), bean, (ok, code) -> {
                // Any code other than 6 counts as failure.
                if (code == 6) {
                    if (back != null) {
                        back.back(bean.getEventName());
                    }
                } else {
                    // Rollback example: if the switch was turned on (isChecked true) and the reply
                    // code is not 6, both the bean's noticeEnabled and the switch go back to
                    // false.
                    bean.setNoticeEnabled(!isChecked);
                    view.setChecked(!isChecked);
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the event name view and the switch of view_push.
     */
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
