/*
 * Backs a RecyclerView whose first list.size() positions are parameter rows and whose remaining
 * positions are push-event switches, filled by a cloud query once the adapter is attached.
 * Parameter rows show a protection switch whose state is computed from the shared errpEnabled
 * code. Unless the row type hides it, a row also shows a seek bar bounded by the row's min and max
 * strings. User edits are not applied to the adapter's state but handed to the setPara callback,
 * and the owner later refreshes the screen through one of the three update overloads. The optional
 * showLoading callback brackets the push query.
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
import com.dravavik.weidian.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView.ProtectValueNullView;
import com.dravavik.weidian.ilop.demo.iosapp.pages.selfBuiltView.PushView;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 三相参数页的列表：参数行（保护开关按 errp 的位，拖动条在 min..max 取值；type 3 为占位行），其后为 pushName
 * 所列事件的推送开关（PushView）。改动交给 setPara：paraType 0 为改值（带新值的一行，列表本身不变，失败时用原列表
 * update 即复原），1 为开关（该行的 errpEnabled 已是新的使能码，失败时 update(原 errp) 即复原）。
 */
public class ParaSettingSXAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives a user edit. With paraType 0 it gets a fresh bean holding only the current errp
     * code, the value name and the new value. With paraType 1 it gets the row object itself, whose
     * errp code has already been changed.
     */
    public interface setPara {
        void para(ParaSXOnebean mParaSXOnebean, int paraType);
    }

    public interface showLoading {
        void loading(boolean isShow);
    }

    /**
     * TYPE_PARA inflates item_para_sx, TYPE_NULL builds a ProtectValueNullView for rows of type 3,
     * and TYPE_PUSH builds a PushView for positions past the parameter list.
     */
    private static final int TYPE_PARA = 0, TYPE_NULL = 1, TYPE_PUSH = 2;

    private final Context context;
    private final DeviceInfoBean deviceInfoBean;
    private List<ParaSXOnebean> list;
    /**
     * The protection enable code shared by all parameter rows. Every switch bind copies it into
     * the row before reading the row's switch state.
     */
    private long errpEnabled;
    private final String[] pushName;
    /**
     * Push switches in pushName order, filled only by the query in onAttachedToRecyclerView.
     * Positions from list.size() onward index into this list.
     */
    private final List<PushEventSwitchBean> pushs = new ArrayList<>();
    private setPara paraBack;
    private showLoading loadingBack;

    public ParaSettingSXAdapter(Context context, DeviceInfoBean deviceInfoBean, List<ParaSXOnebean> list, long errpEnabled, String[] pushName) {
        this.context = context;
        this.deviceInfoBean = deviceInfoBean;
        this.list = list;
        this.errpEnabled = errpEnabled;
        this.pushName = pushName;
    }

    public void setParaBack(setPara paraBack) {
        this.paraBack = paraBack;
    }

    public void setShowLoading(showLoading loadingBack) {
        this.loadingBack = loadingBack;
    }

    public void update(List<ParaSXOnebean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 新的保护使能码：只重设各行的开关
     */
    public void update(long errp) {
        // The "errp" payload sends each parameter row down the payload bind path, which only
        // resets its switch and leaves names and seek bars untouched. Push rows are outside the
        // notified range.
        errpEnabled = errp;
        notifyItemRangeChanged(0, list.size(), "errp");
    }

    /**
     * 重绘第 position 行
     */
    public void update(int position) {
        notifyItemChanged(position);
    }

    /**
     * 接到列表上时查询推送开关，取 pushName 所列事件
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With no event names there is nothing to match, so no query runs and the loading callback
        // is not called.
        if (pushName == null || pushName.length == 0) {
            return;
        }
        loading(true);
        // For each name in pushName order, the returned beans are searched and the first one with
        // that event name is kept. Names with no match add no row: for example, names {A, B}
        // against results holding only B give one push row, for B.
        QueryUitls.getPushSwitches(deviceInfoBean.getIotId(), (back, code) -> {
            pushs.clear();
            for (String name : pushName) {
                for (PushEventSwitchBean bean : back) {
                    if (name.equals(bean.getEventName())) {
                        pushs.add(bean);
                        break;
                    }
                }
            }
            loading(false);
            // A full refresh is needed because getItemCount grows by pushs.size() once the query
            // returns.
            notifyDataSetChanged();
        });
    }

    private void loading(boolean show) {
        if (loadingBack != null) {
            loadingBack.loading(show);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the parameter count belong to push switches.
        if (position >= list.size()) {
            return TYPE_PUSH;
        }
        // Rows of type 3 are placeholders without switch or bar.
        return list.get(position).getType() == 3 ? TYPE_NULL : TYPE_PARA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARA) {
            return new ParaHolder(LayoutInflater.from(context).inflate(R.layout.item_para_sx, parent, false));
        }
        View view = viewType == TYPE_PUSH ? new PushView(context) : new ProtectValueNullView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the push and
        // placeholder views, which need no view lookups.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads come from update(long). Full binds, and any holder that is not a parameter row,
        // go through the two-argument bind instead.
        if (payloads.isEmpty() || !(holder instanceof ParaHolder)) {
            onBindViewHolder(holder, position);
            return;
        }
        bindSwitch((ParaHolder) holder, list.get(position));
    }

    private void bindSwitch(ParaHolder holder, ParaSXOnebean row) {
        // The shared code is written into the row first so that getErrpSwitch is evaluated against
        // the current code rather than a value left from an earlier bind.
        row.setErrpEnabled(errpEnabled);
        holder.button.setChecked(row.getErrpSwitch());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A push row takes its bean at position minus the parameter count. For example, with 5
        // parameter rows, position 6 shows pushs.get(1).
        if (holder.itemView instanceof PushView) {
            ((PushView) holder.itemView).updata(pushs.get(position - list.size()), deviceInfoBean);
        }
        if (!(holder instanceof ParaHolder)) {
            return;
        }
        final ParaHolder h = (ParaHolder) holder;
        final ParaSXOnebean row = list.get(position);
        h.name.setText(row.getName());
        bindSwitch(h, row);
        // A type 1 row keeps the switch's space but hides it. A type 2 row hides the llSab block
        // and returns before any seek-bar setup.
        h.button.setVisibility(row.getType() == 1 ? View.INVISIBLE : View.VISIBLE);
        h.button.setOnCheckedChangeListener((view, isChecked) -> {
            // The code returned by setErrpSwitch is stored in the row before the row is reported
            // as a switch edit. The adapter's own errpEnabled stays unchanged until update(long)
            // is called.
            row.setErrpEnabled(row.setErrpSwitch(isChecked));
            paraBack.para(row, 1);
        });
        h.llSab.setVisibility(row.getType() == 2 ? View.GONE : View.VISIBLE);
        if (row.getType() == 2) {
            return;
        }
        // min and max are strings: they are concatenated with the unit for the labels and parsed
        // as floats for the bar. A min or max that is not a number makes parseFloat throw
        // NumberFormatException.
        h.min.setText(row.getMin() + row.getUnit());
        h.max.setText(row.getMax() + row.getUnit());
        // The listener is cleared first so that a recycled holder's previous listener, which
        // captured another row, cannot react while the new bounds and progress are applied.
        h.sb.setOnSeekChangeListener(null);
        h.sb.setMin(Float.parseFloat(row.getMin()));
        h.sb.setMax(Float.parseFloat(row.getMax()));
        h.sb.setProgress(row.getValue());
        h.sb.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Only a released drag that ends on a different value is reported. The row keeps
                // its old value, so reloading the original list through update(List) puts the bar
                // back.
                if (seekBar.getProgress() != row.getValue()) {
                    // The edit object is new and carries the adapter's current errp code, so the
                    // owner receives the code along with the value name and the chosen progress.
                    ParaSXOnebean edited = new ParaSXOnebean(errpEnabled);
                    edited.setValueName(row.getValueName());
                    edited.setValue(seekBar.getProgress());
                    paraBack.para(edited, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Parameter rows, placeholders included, plus the matched push switches.
        return list.size() + pushs.size();
    }

    /**
     * Caches the views of item_para_sx so binding does not repeat findViewById.
     */
    static class ParaHolder extends RecyclerView.ViewHolder {
        final TextView name, min, max;
        final SwitchIosButton button;
        final View llSab;
        final IndicatorSeekBar sb;

        ParaHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            min = itemView.findViewById(R.id.tv_min);
            max = itemView.findViewById(R.id.tv_max);
            button = itemView.findViewById(R.id.switch_button);
            llSab = itemView.findViewById(R.id.ll_sab);
            sb = itemView.findViewById(R.id.sb);
        }
    }
}
