/*
 * A concrete RecyclerView adapter that shows a list of DeviceInfoBean. Each row is a
 * DeviceItemView inflated from one device item layout. All binding goes through BaseAdapter, and
 * this class adds no per-row view setup.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.adapter;

import android.view.ViewGroup;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.mvpPage.adapter.base.BaseAdapter;
import com.dravavik.weidian.ilop.demo.mvpPage.adapter.mvp.DeviceItemView;
import com.dravavik.weidian.ilop.demo.mvpPage.base.IBaseView;

import java.util.List;

public class DeviceAdapter extends BaseAdapter<DeviceItemView, List<DeviceInfoBean>> {
    public DeviceAdapter(IBaseView baseActivity, List<DeviceInfoBean> mListData) {
        super(baseActivity, mListData);
    }

    @Override
    public DeviceItemView initItemViewHolder(ViewGroup parent, int position) {
        // The layout is inflated with the RecyclerView as parent but is not attached to it;
        // RecyclerView attaches the view itself.
        return new DeviceItemView(DeviceItemView.getView(mContext, R.layout.aa_fragment_main_a_devices_item, parent));
    }

    @Override
    public void initViewData(DeviceItemView mItemView) {

    }

    @Override
    public int divideItemViewType(int position) {
        // Each row gets its own view type equal to its position. Rows at different positions
        // therefore never share recycled holders, and the value passed to initItemViewHolder is
        // this position.
        return position;
    }
}
