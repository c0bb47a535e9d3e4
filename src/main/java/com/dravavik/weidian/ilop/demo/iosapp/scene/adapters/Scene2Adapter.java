/*
 * Binds a list of Scene01 items to rows, each with a name, an enable switch and a fire button. A
 * row click passes the scene id to the call listener. The fire button runs the scene through
 * Utiles. The switch asks Utiles to change the scene's enable state and reports the change to
 * call1. Both listeners are optional and can be set at any time. The list is held by reference, so
 * a Scene01 edited here is also changed for whoever supplied the list.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.scene.Utiles;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.Scene01;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表：点击一行打开该场景（call），开关启用/禁用场景（在云端切换后告诉 call1），“执行”运行场景
 */
public class Scene2Adapter extends RecyclerView.Adapter<Scene2Adapter.ViewHolder> {

    public interface call {
        void back(String id);
    }

    /**
     * Receives the scene id and the new switch state as soon as the user toggles the switch.
     */
    public interface call1 {
        void back(String iotid, boolean isCheck);
    }

    private Context context;
    private List<Scene01> scene01s;
    private call call;
    private call1 call1;
    /**
     * Makes the failure rollback and notifyDataSetChanged run on the main thread, whichever thread
     * the switchScene callback arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Scene2Adapter(Context context, List<Scene01> scene01s) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // check.
        this.scene01s = scene01s == null ? new ArrayList<Scene01>() : scene01s;
    }

    public void setCall(call call) {
        this.call = call;
    }

    public void setCall1(call1 call1) {
        this.call1 = call1;
    }

    public void updataList(List<Scene01> scene01s) {
        this.scene01s = scene01s == null ? new ArrayList<Scene01>() : scene01s;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.aa_item_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Scene01 scene01 = scene01s.get(position);
        holder.tvName.setText(scene01.getName());
        // Detach the previous listener first. This holder may be recycled, and setChecked below
        // would otherwise fire the old row's listener and send a switch request for the wrong
        // scene.
        holder.swEnable.setOnCheckedChangeListener(null);
        holder.swEnable.setChecked(scene01.isEnable());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (call != null)
                    call.back(scene01.getId());
            }
        });
        holder.btFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utiles.fireScene(scene01.getId());
            }
        });
        holder.swEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isCheck) {
                // Updates the model before the request is answered, so any rebind shows the new
                // state at once.
                scene01.setEnable(isCheck);
                Utiles.switchScene(scene01.getId(), isCheck, new CallBack1<String>() {
                    @Override
                    public void listener(String back, int code) {
                        // Only code 200 keeps the change. Any other code restores the opposite
                        // value and rebinds every row, which also moves the switch back.
                        if (code == 200)
                            return;
                        //切换失败，恢复开关
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                scene01.setEnable(!isCheck);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // Runs right after the request is sent, before its result is known, so a later
                // rollback is not reported to call1.
                if (call1 != null)
                    call1.back(scene01.getId(), isCheck);
            }
        });
    }

    @Override
    public int getItemCount() {
        return scene01s.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView btFire;
        CompoundButton swEnable;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            btFire = itemView.findViewById(R.id.bt_fire);
            swEnable = itemView.findViewById(R.id.sw_enable);
        }
    }
}
