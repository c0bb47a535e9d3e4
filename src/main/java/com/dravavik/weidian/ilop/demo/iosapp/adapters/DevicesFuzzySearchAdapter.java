/*
 * Filters devices by typed text and shows the matches with DevicesAdapter's row binding. items
 * holds every device, filtered holds what shown() returns, and the last published text is kept so
 * update() can rerun the same search on new data. Filtering goes through android.widget.Filter:
 * matching runs on its worker thread, then publishResults swaps the list and redraws on the main
 * thread.
 */
package com.dravavik.weidian.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.SearchActivity;
import com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.ItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的模糊搜索结果：只显示名称、昵称、状态文字（见 SearchActivity.getKeywords）或其拼音（全拼、首字母）
 * 含有输入的设备；各行的操作同设备列表。
 */
public class DevicesFuzzySearchAdapter extends DevicesAdapter<ItemEntity> implements Filterable {
    private List<ItemEntity> filtered;
    private CharSequence constraint = "";
    private RecyclerView recyclerView;

    public DevicesFuzzySearchAdapter(Context context, List<ItemEntity> items) {
        super(context, items);
        // Until a filter runs, every item is shown.
        filtered = shownAll();
    }

    private List<ItemEntity> shownAll() {
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    @Override
    protected DeviceInfoBean bean(ItemEntity item) {
        return item.getValue();
    }

    @Override
    protected List<ItemEntity> shown() {
        return filtered;
    }

    /**
     * 换一批设备，按当前的输入重新筛选
     */
    @Override
    public void update(List<ItemEntity> items) {
        // items changes at once, but the rows keep showing the old filtered list until the new
        // filter publishes.
        this.items = items;
        getFilter().filter(constraint);
    }

    /**
     * 结束上次输入的浏览：结果列表回到第一行
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keeps its own reference for scrollToTop.
        this.recyclerView = recyclerView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence s) {
                // The key is trimmed and lowercased, and a blank key keeps every item. Example: "
                // AB " searches for ab.
                String key = s == null ? "" : s.toString().trim().toLowerCase();
                List<ItemEntity> list = new ArrayList<>();
                for (ItemEntity item : shownAll()) {
                    if (key.isEmpty() || matches(item, key)) {
                        list.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence s, FilterResults results) {
                // Stores the text so update() can filter again with it.
                constraint = s == null ? "" : s;
                filtered = (List<ItemEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean matches(ItemEntity item, String key) {
        if (SearchActivity.getKeywords(item.getValue()).toLowerCase().contains(key)) {
            return true;
        }
        // Pinyin entries are compared as stored, without lowercasing.
        for (String pinyin : item.getPinyinList()) {
            if (pinyin.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
