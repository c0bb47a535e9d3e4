/*
 * Binds devices to list rows or two-column tiles and switches a device's breaker in the cloud.
 * Rows are reached only through bean() and shown(), which DevicesFuzzySearchAdapter overrides to
 * map its own items and show a filtered subset, so every position refers to shown(). The updata*
 * methods are event entry points: each finds the row by iotId and redraws it, and updataFault may
 * also ask faultBack and then scroll through scrollBack. The static helpers hold the display and
 * permission rules that AKeyAdapter reuses.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.DeviceDetailsActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表：每行为设备名、在线/离线、信号、运行状态（故障）、被分享设备的权限和开关；点开关在云端分/合闸。
 * T 为一行的数据：本类为 DeviceInfoBean，DevicesFuzzySearchAdapter 为 ItemEntity。
 */
public class DevicesAdapter<T> extends RecyclerView.Adapter<DevicesAdapter.Holder> {
    /**
     * 运行状态为此值时设备处于本地锁控，不能远程分合闸
     */
    public static final int LOCAL_LOCK = 2;
    /**
     * Indexed by the ppp code: 0 no permission, 1 control and settings, 2 settings only, 3 control
     * only. Codes outside 0..3 fall back to index 0.
     */
    private static final String[] PPP = {"无权限", "控制和设置", "仅设置", "仅控制"};

    /**
     * 某行有故障时询问，返回 true 时滚到该行（C）
     */
    public interface B {
        boolean back(String faultInfo);
    }

    public interface C {
        void back(int position);
    }

    /**
     * 命令执行中（is 为 true，text 为提示，可为空）与结束
     */
    public interface loadingBack {
        void back(boolean is, String text);
    }

    protected final Context context;
    protected List<T> items;
    private CallBack1<Integer> callBack1;
    private B faultBack;
    private C scrollBack;
    private loadingBack loadingBack;
    private boolean tiles;
    /**
     * Set in onAttachedToRecyclerView; update() needs it to change the span count.
     */
    private RecyclerView recyclerView;

    public DevicesAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * code 0：本地锁控，不能操作
     */
    public void setCallBack1(CallBack1<Integer> callBack1) {
        this.callBack1 = callBack1;
    }

    public void setBack(B faultBack) {
        this.faultBack = faultBack;
    }

    public void setBack(C scrollBack) {
        this.scrollBack = scrollBack;
    }

    public void setLoadingBack(loadingBack loadingBack) {
        this.loadingBack = loadingBack;
    }

    public void update(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 切换列表显示 / 场景显示（每行两格的设备卡片，内容与回调同列表）
     */
    public void update() {
        // Tile mode uses two spans and list mode one. The span count changes only with a
        // GridLayoutManager, while the view type switch in getItemViewType applies either way.
        tiles = !tiles;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(tiles ? 2 : 1);
        }
        notifyDataSetChanged();
    }

    /**
     * 运行状态、故障信息或在线状态变了
     */
    public void updataFault(DeviceInfoBean bean, int p) {
        int i = refresh(bean);
        // The conditions are checked left to right: the row must be shown, the fault text must not
        // be 正常, and faultBack must return true before scrollBack gets the row. Example: a shown
        // device with ei 3 reaches faultBack with its name followed by 故障.
        if (i >= 0 && !"正常".equals(fault(bean)) && faultBack != null && faultBack.back(name(bean) + " " + fault(bean)) && scrollBack != null) {
            scrollBack.back(i);
        }
    }

    /**
     * 开关变了
     */
    public void updataSwitch(DeviceInfoBean bean, int p) {
        refresh(bean);
    }

    /**
     * 信号等变了
     */
    public void updataSignal(DeviceInfoBean bean, int p) {
        refresh(bean);
    }

    /**
     * 权限变了
     */
    public void updataPermission(DeviceInfoBean bean, int p) {
        refresh(bean);
    }

    /**
     * 拥有者，或被分享时有控制权限（1 控制和设置、3 仅控制）
     */
    public static boolean canControl(DeviceInfoBean bean) {
        // Owners can always control. Shared users can control only with ppp 1 or 3, so ppp 2
        // cannot switch.
        return bean.getOwned() == 1 || bean.getPpp() == 1 || bean.getPpp() == 3;
    }

    public static String name(DeviceInfoBean bean) {
        return TextUtils.isEmpty(bean.getNickName()) ? bean.getDeviceName() : bean.getNickName();
    }

    public static String status(DeviceInfoBean bean) {
        // Only status 1 reads online, 3 offline and 0 inactive; every other value reads as
        // disabled.
        switch (bean.getStatus()) {
            case 1:
                return "在线";
            case 3:
                return "离线";
            case 0:
                return "未激活";
            default:
                return "禁用";
        }
    }

    public static String fault(DeviceInfoBean bean) {
        // Local lock is checked first. 正常 needs both fault_state 0 and ei 0, so fault_state 0 with
        // ei 5 reads 故障.
        if (bean.getFault_state() == LOCAL_LOCK) {
            return "本地锁控";
        }
        return bean.getFault_state() == 0 && bean.getEi() == 0 ? "正常" : "故障";
    }

    /**
     * 一行的设备
     */
    protected DeviceInfoBean bean(T item) {
        // This plain cast holds only when T is DeviceInfoBean; a subclass with another T must
        // override it.
        return (DeviceInfoBean) item;
    }

    /**
     * 显示的行
     */
    protected List<T> shown() {
        return items == null ? Collections.<T>emptyList() : items;
    }

    /**
     * 按 iotId 找到设备所在的行并重画，返回行号（不在时 -1）
     */
    private int refresh(DeviceInfoBean bean) {
        // Stops at the first match, so only one row per iotId is redrawn and returned.
        List<T> rows = shown();
        for (int i = 0; i < rows.size(); i++) {
            if (bean(rows.get(i)).getIotId().equals(bean.getIotId())) {
                notifyItemChanged(i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep RecyclerView from reusing a list holder for a tile, or a tile
        // holder for a list row.
        return tiles ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder looks up the same six ids in both layouts, so each layout needs all of them.
        return new Holder(LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.aa_fragment_main_a_devices_tile : R.layout.aa_fragment_main_a_devices_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DeviceInfoBean bean = bean(shown().get(position));
        boolean online = bean.getStatus() == 1;
        holder.tvName.setText(name(bean));
        holder.tvStatus.setText(status(bean));
        holder.tvStatus.setTextColor(ContextCompat.getColor(context, online ? R.color.colorGreen : R.color.colorText5));
        holder.tvSignal.setText("信号 " + bean.getSignal());
        holder.tvFault.setText(fault(bean));
        holder.tvFault.setTextColor(ContextCompat.getColor(context, "正常".equals(fault(bean)) ? R.color.colorText5 : R.color.colorFault));
        // Owners show no permission text. An out-of-range ppp such as 7 maps to index 0.
        holder.tvPpp.setText(bean.getOwned() == 1 ? "" : PPP[bean.getPpp() >= 0 && bean.getPpp() < PPP.length ? bean.getPpp() : 0]);
        holder.tvKaiguan.setText(bean.getKaiguan() == 1 ? "开" : "关");
        holder.tvKaiguan.setBackgroundColor(ContextCompat.getColor(context, bean.getKaiguan() == 1 ? R.color.colorGreen : R.color.colorText3));
        holder.tvKaiguan.setEnabled(online && canControl(bean));
        // The switch is dimmed when disabled, that is for offline devices and for users without
        // control.
        holder.tvKaiguan.setAlpha(holder.tvKaiguan.isEnabled() ? 1f : 0.4f);
        holder.tvKaiguan.setOnClickListener(v -> kaiguan(bean));
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, DeviceDetailsActivity.class).putExtra("DeviceInfoBean", bean)));
    }

    /**
     * 分/合闸：在云端设置开关属性，成功后该行跟着变
     */
    private void kaiguan(final DeviceInfoBean bean) {
        // A locally locked device is sent no command; callBack1 gets code 0 instead.
        if (bean.getFault_state() == LOCAL_LOCK) {
            if (callBack1 != null) {
                callBack1.listener(0, 0);
            }
            return;
        }
        // The target is the opposite state: 1 goes to 0, and any other value goes to 1.
        final int target = bean.getKaiguan() == 1 ? 0 : 1;
        Map<String, Object> map = new HashMap<>();
        map.put(DeviceTypePara.getCircuitBreakerReclosingState(bean.getProductKey()), target);
        if (loadingBack != null) {
            loadingBack.back(true, null);
        }
        // The callback ends the loading state whatever the result. Only code 0 stores the new
        // switch value and redraws, finding the row by iotId because rows may have moved in the
        // meantime.
        QueryUitls.setProperties(bean.getIotId(), map, (back, code) -> {
            if (loadingBack != null) {
                loadingBack.back(false, null);
            }
            if (code == 0) {
                bean.setKaiguan(target);
                refresh(bean);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvStatus, tvSignal, tvFault, tvPpp, tvKaiguan;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvSignal = itemView.findViewById(R.id.tv_signal);
            tvFault = itemView.findViewById(R.id.tv_fault);
            tvPpp = itemView.findViewById(R.id.tv_ppp);
            tvKaiguan = itemView.findViewById(R.id.tv_kaiguan);
        }
    }
}
