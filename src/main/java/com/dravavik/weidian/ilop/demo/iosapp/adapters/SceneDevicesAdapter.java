/*
 * Lists devices a scene can use, showing each one's nickname if it has one and its device name
 * otherwise. A row click hands the device and its current adapter position to an optional
 * listener. A null list, whether given to the constructor or to update, becomes an empty list, and
 * update redraws every row.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.scene.bean.SceneDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景可选的设备列表，点击一行交给 OnItemClickListener
 */
public class SceneDevicesAdapter extends RecyclerView.Adapter<SceneDevicesAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void call(SceneDevice sceneDevice, int position);
    }

    private Context context;
    private List<SceneDevice> sceneDevices;
    private OnItemClickListener onItemClickListener;

    public SceneDevicesAdapter(Context context, List<SceneDevice> sceneDevices) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.sceneDevices = sceneDevices == null ? new ArrayList<SceneDevice>() : sceneDevices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void update(List<SceneDevice> sceneDevices) {
        this.sceneDevices = sceneDevices == null ? new ArrayList<SceneDevice>() : sceneDevices;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.aa_item_scene_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The device is captured at bind time and is the one passed on a later click.
        final SceneDevice sceneDevice = sceneDevices.get(position);
        //有备注名时显示备注名
        if (sceneDevice.getNickName() != null && !sceneDevice.getNickName().equals(""))
            holder.tvName.setText(sceneDevice.getNickName());
        else
            holder.tvName.setText(sceneDevice.getDeviceName());
        // The position is read with getAdapterPosition when the click happens, not at bind time,
        // so it reflects where the row is at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, clicks are ignored.
                if (onItemClickListener != null)
                    onItemClickListener.call(sceneDevice, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return sceneDevices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
