/*
 * Lists devices for one-tap switching, each row with a checkbox. Checked devices are kept as a set
 * of iotIds, so a choice survives update() and row recycling. selectAll, the row listener and the
 * two array getters all read or write that set. Both canSelect and the getters apply the same test
 * again, so an id checked earlier whose device is now offline or locally locked reads as
 * unchecked. The row texts and the lock value come from the static helpers in DevicesAdapter.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一键开关的设备：每行可勾选（在线、有控制权限且不在本地锁控的设备），显示设备名、在线/离线和开关。
 * 勾选按 iotId 记住，换一批数据后仍在。
 */
public class AKeyAdapter extends RecyclerView.Adapter<AKeyAdapter.Holder> {

    /**
     * 某行的勾选变了
     */
    public interface C {
        void back(int p);
    }

    private final Context context;
    private List<DeviceInfoBean> deviceInfos;
    /**
     * Holds the iotIds of checked devices. update() leaves it untouched, so an id stays here after
     * its device leaves the list.
     */
    private final Set<String> selected = new HashSet<>();
    private CallBack1<Integer> callBack1;
    private C selectBack;

    public AKeyAdapter(Context context, List<DeviceInfoBean> deviceInfos) {
        this.context = context;
        this.deviceInfos = deviceInfos;
    }

    /**
     * code 0：本地锁控，不能操作
     */
    public void setCallBack1(CallBack1<Integer> callBack1) {
        this.callBack1 = callBack1;
    }

    public void setBack(C selectBack) {
        this.selectBack = selectBack;
    }

    public void update(List<DeviceInfoBean> deviceInfos) {
        this.deviceInfos = deviceInfos;
        notifyDataSetChanged();
    }

    public void updataFault(DeviceInfoBean bean, int p) {
        refresh(bean);
    }

    public void updataSwitch(DeviceInfoBean bean, int p) {
        refresh(bean);
    }

    /**
     * Finds rows by iotId rather than by position, so a row that moved since the event is still
     * redrawn. Every matching row is redrawn, not only the first.
     */
    private void refresh(DeviceInfoBean bean) {
        for (int i = 0; i < getItemCount(); i++) {
            if (deviceInfos.get(i).getIotId().equals(bean.getIotId())) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * A device is selectable when it is online (status 1), controllable per
     * DevicesAdapter.canControl and not in local lock. Example: an owner's online device with
     * fault_state 2 fails only the last test.
     */
    private static boolean canSelect(DeviceInfoBean bean) {
        return bean.getStatus() == 1 && DevicesAdapter.canControl(bean) && bean.getFault_state() != DevicesAdapter.LOCAL_LOCK;
    }

    /**
     * 全选（可选的设备）或全不选
     */
    public void selectAll(boolean all) {
        // With all false the loop condition fails at once, so this only clears the set. With all
        // true, only selectable devices are added. Example: with A online and owned, B offline and
        // C locally locked, the set ends up holding only A's iotId.
        selected.clear();
        for (int i = 0; all && i < getItemCount(); i++) {
            if (canSelect(deviceInfos.get(i))) {
                selected.add(deviceInfos.get(i).getIotId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gives one entry per row, true only when the row is still selectable and its iotId is in the
     * set.
     */
    public boolean[] getIsAKeySelects() {
        boolean[] selects = new boolean[getItemCount()];
        for (int i = 0; i < selects.length; i++) {
            selects[i] = canSelect(deviceInfos.get(i)) && selected.contains(deviceInfos.get(i).getIotId());
        }
        return selects;
    }

    public boolean[] getIsAKeyCanSelects() {
        boolean[] cans = new boolean[getItemCount()];
        for (int i = 0; i < cans.length; i++) {
            cans[i] = canSelect(deviceInfos.get(i));
        }
        return cans;
    }

    @Override
    public int getItemCount() {
        return deviceInfos == null ? 0 : deviceInfos.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.aa_activity_akey_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final DeviceInfoBean bean = deviceInfos.get(position);
        holder.tvName.setText(DevicesAdapter.name(bean));
        holder.tvStatus.setText(DevicesAdapter.status(bean) + " " + DevicesAdapter.fault(bean));
        holder.tvKaiguan.setText(bean.getKaiguan() == 1 ? "开" : "关");
        // Detaches the previous row's listener before setting the state; otherwise setChecked on a
        // recycled holder would add or remove the old row's id.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(canSelect(bean) && selected.contains(bean.getIotId()));
        // Enabling ignores the lock state, so a locked device can still be tapped, and the
        // listener below rejects it.
        holder.cbSelect.setEnabled(bean.getStatus() == 1 && DevicesAdapter.canControl(bean));
        holder.cbSelect.setOnCheckedChangeListener((v, checked) -> {
            // Checking a locked device is undone and reported with code 0. The undo re-enters this
            // listener with checked false, which removes nothing but still notifies selectBack.
            if (checked && bean.getFault_state() == DevicesAdapter.LOCAL_LOCK) {
                v.setChecked(false);
                if (callBack1 != null) {
                    callBack1.listener(0, 0);
                }
                return;
            }
            if (checked) {
                selected.add(bean.getIotId());
            } else {
                selected.remove(bean.getIotId());
            }
            if (selectBack != null) {
                selectBack.back(holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        AppCompatCheckBox cbSelect;
        TextView tvName, tvStatus, tvKaiguan;

        Holder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvKaiguan = itemView.findViewById(R.id.tv_kaiguan);
        }
    }
}
