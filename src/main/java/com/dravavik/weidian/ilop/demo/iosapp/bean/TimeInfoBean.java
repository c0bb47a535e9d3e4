/*
 * Plain holder for one timer, local or cloud, filled by setters. Nothing checks the ranges or the
 * length of dayStr.
 */
package com.dravavik.weidian.ilop.demo.iosapp.bean;

/**
 * 一个定时：设备本地定时（timer_num 为编号）或云端定时（sceneId）。
 * dayStr 为 7 位 0/1，从周一到周日，1 表示该天重复；cycle 1 为按周重复，0 为只执行一次；action 1 合闸，0 分闸。
 */
public class TimeInfoBean {
    /**
     * All ints start at 0, so an unset bean is a one-off timer at 00:00 with action 0, which opens
     * the breaker.
     */
    private int timer_num;
    private int timer_switch;
    private int timer_vis;
    private int hour;
    private int minute;
    private int cycle;
    private int action;
    private int actionValue;
    /**
     * Index 0 is Monday and index 6 is Sunday. For example, "1000001" repeats on Monday and
     * Sunday, and the default "0000000" repeats on no day.
     */
    private String dayStr = "0000000";
    /**
     * Stored separately from dayStr; the setters do not keep the two in step, so a caller that
     * changes one must update the other.
     */
    private String weekStr = "";
    private String sceneId = "";

    public int getTimer_num() {
        return timer_num;
    }

    public void setTimer_num(int timer_num) {
        this.timer_num = timer_num;
    }

    public int getTimer_switch() {
        return timer_switch;
    }

    public void setTimer_switch(int timer_switch) {
        this.timer_switch = timer_switch;
    }

    public int getTimer_vis() {
        return timer_vis;
    }

    public void setTimer_vis(int timer_vis) {
        this.timer_vis = timer_vis;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getActionValue() {
        return actionValue;
    }

    public void setActionValue(int actionValue) {
        this.actionValue = actionValue;
    }

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
