/*
 * A RecyclerView holder that keeps a reference back to its adapter, plus the data and position it
 * was last bound to. BaseAdapter sets all three through addAdapter on every bind. A static helper
 * inflates row layouts for subclasses to pass to the constructor.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<A extends BaseAdapter, P> extends RecyclerView.ViewHolder {

    public A mAdapter;
    public int mPosition;
    public P mData;

    /**
     * Overwritten on every bind, so mPosition is the position at bind time and can go stale after
     * items move.
     */
    public void addAdapter(A mAdapter, P mData, int mPosition) {
        this.mPosition = mPosition;
        this.mData = mData;
        this.mAdapter = mAdapter;
    }

    public static View getView(Context mContext, int ResId, ViewGroup mParentView) {
        // Passing attachToRoot false lets the parent provide layout params while RecyclerView adds
        // the view itself.
        return LayoutInflater.from(mContext).inflate(ResId, mParentView, false);
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
