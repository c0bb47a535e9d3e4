/*
 * Search list entry that bundles a device with its sort letter and its pinyin keys. Instances
 * cannot be changed after construction.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;

import java.util.List;

/**
 * 搜索列表的一项：设备、排序用的首字母（A–Z 或 #）和其关键字的拼音（全拼、首字母）。
 */
public class ItemEntity {
    private final DeviceInfoBean value;
    private final String letters;
    private final List<String> pinyinList;

    public ItemEntity(DeviceInfoBean value, String letters, List<String> pinyinList) {
        this.value = value;
        this.letters = letters;
        this.pinyinList = pinyinList;
    }

    public DeviceInfoBean getValue() {
        return value;
    }

    public String getLetters() {
        return letters;
    }

    public List<String> getPinyinList() {
        return pinyinList;
    }
}
