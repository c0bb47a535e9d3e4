/*
 * Immutable holder that pairs two electricity totals for the usage charts; values are fixed at
 * construction and read through getters.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils.charts.entity;

/**
 * 用电量统计的数据
 */
public class SourceEntity {

    /**
     * 两个时段的用电量（kW·h）：otherCount 为较早的时段（如去年），goodCount 为较近的时段（如今年）。
     */
    public static class Source {
        private final float otherCount;
        private final float goodCount;

        public Source(float otherCount, float goodCount) {
            this.otherCount = otherCount;
            this.goodCount = goodCount;
        }

        public float getOtherCount() {
            return otherCount;
        }

        public float getGoodCount() {
            return goodCount;
        }
    }
}
