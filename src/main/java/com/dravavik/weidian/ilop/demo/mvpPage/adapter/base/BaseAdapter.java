/*
 * A generic RecyclerView adapter that turns RecyclerView's callbacks into three abstract hooks:
 * create a holder, fill it, and pick a view type. It takes its Context and view from an IBaseView
 * at construction. On each bind it hands the holder its list element before the subclass fills the
 * row.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.adapter.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseView;

import java.util.List;

public abstract class BaseAdapter<A extends BaseViewHolder, L extends List> extends RecyclerView.Adapter<A> {

    public IBaseView mBaseActivity;
    public Context mContext;
    /**
     * The list is held by reference and is never copied. After changing it, callers must notify
     * the adapter themselves.
     */
    public L mListData;

    public abstract A initItemViewHolder(ViewGroup parent, int position);

    public abstract void initViewData(A mItemView);

    public abstract int divideItemViewType(int position);

    public BaseAdapter(IBaseView baseActivity, L mListData) {
        this.mContext = baseActivity.getMContext();
        this.mBaseActivity = baseActivity;
        this.mListData = mListData;
    }

    @Override
    public A onCreateViewHolder(ViewGroup parent, int position) {
        return initItemViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(A mItemView, int position) {
        // Binding is skipped when the list is null, the position is past its end, or the element
        // is null. In that case a recycled holder keeps the data from its previous row.
        if (mListData != null && mListData.size() > position && mListData.get(position) != null) {
            // The data is stored on the holder before initViewData runs, so subclasses can read
            // mData and mPosition inside that hook.
            mItemView.addAdapter(this, mListData.get(position), position);
            initViewData(mItemView);
        }
    }

    @Override
    public int getItemCount() {
        if (mListData != null) {
            return mListData.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return divideItemViewType(position);
    }
}
