/*
 * Dialog with four NumberPicker columns for year, month, day and hour, built fresh on each show().
 * The day column's maximum follows the chosen year and month. On confirm the date is snapped into
 * the configured range and reported without zero padding. The setters only store values that
 * show() reads.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月、日、时选择框（mode 未区分，都选到小时）。日期限定在 setDateRangeStart..setDateRangeEnd 之间，小时在
 * setTimeRangeStart..setTimeRangeEnd 之间；点“确定”把选中的年月日时（不补 0）交给监听。
 */
public class DateTime1Picker {

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour);
    }

    private final Activity activity;
    /**
     * Defaults used when no range is set: 2000-01-01 to 2050-12-31, and hours 0 to 23.
     */
    private int startY = 2000, startM = 1, startD = 1, endY = 2050, endM = 12, endD = 31;
    private int startH = 0, endH = 23;
    /**
     * selY starts at the current year (set in the constructor); month and day start at 1.
     */
    private int selY, selM = 1, selD = 1, selH;
    private String title = "";
    private OnYearMonthDayTimePickListener listener;

    public DateTime1Picker(Activity activity, int mode) {
        this.activity = activity;
        selY = Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setDateRangeStart(int year, int month, int day) {
        startY = year;
        startM = month;
        startD = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endY = year;
        endM = month;
        endD = day;
    }

    public void setTimeRangeStart(int hour) {
        startH = hour;
    }

    public void setTimeRangeEnd(int hour) {
        endH = hour;
    }

    public void setSelectedItem(int year, int month, int day, int hour) {
        selY = year;
        selM = month;
        selD = day;
        selH = hour;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps the value into [min, max] before setting it, so an out-of-range selection starts at
     * the nearest end. Weight 1 gives each column equal width.
     */
    private NumberPicker picker(LinearLayout parent, int min, int max, int value) {
        NumberPicker p = new NumberPicker(activity);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(Math.max(min, Math.min(max, value)));
        parent.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    /**
     * Days in a 1-based month. Calendar months are 0-based, hence month - 1. For example, 2024 and
     * 2 give 29.
     */
    private static int days(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        final NumberPicker year = picker(layout, startY, endY, selY);
        final NumberPicker month = picker(layout, 1, 12, selM);
        final NumberPicker day = picker(layout, 1, days(year.getValue(), month.getValue()), selD);
        final NumberPicker hour = picker(layout, startH, endH, selH);
        // Keeps the day column's maximum in step with year and month. NumberPicker lowers a day
        // above the new maximum, so 31 becomes 30 when moving to April.
        NumberPicker.OnValueChangeListener monthDays = (p, o, n) -> day.setMaxValue(days(year.getValue(), month.getValue()));
        year.setOnValueChangedListener(monthDays);
        month.setOnValueChangedListener(monthDays);
        new AlertDialog.Builder(activity).setTitle(title).setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    int y = year.getValue(), m = month.getValue(), dd = day.getValue();
                    // Encodes the date as yyyymmdd, so 2023-05-10 is 20230510 and plain integer
                    // order is date order.
                    int picked = y * 10000 + m * 100 + dd;
                    // The year column already limits years, but months and days can fall outside
                    // the range at its ends. Such dates snap to the start or end date.
                    if (picked < startY * 10000 + startM * 100 + startD) {
                        y = startY;
                        m = startM;
                        dd = startD;
                    } else if (picked > endY * 10000 + endM * 100 + endD) {
                        y = endY;
                        m = endM;
                        dd = endD;
                    }
                    if (listener != null) {
                        // Values are passed as plain decimals, so May is "5", not "05".
                        listener.onDateTimePicked("" + y, "" + m, "" + dd, "" + hour.getValue());
                    }
                }).show();
    }
}
