/*
 * Year-month picker shown as a single-choice dialog. show() lists every month from the start range
 * to the end range and pre-checks the selected month if it is among them. Confirming passes the
 * chosen year and the zero-padded month to the listener. The setters must be called before show(),
 * which reads the fields once.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.pickers.picker;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择框，年月模式（mode 1，调用方只用这一种）：列出起止范围内的各月，点“确定”交出年（yyyy）和月（MM，补零）。
 */
public class DatePicker {

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    private final Activity activity;
    private int gravity;
    private int startYear, startMonth, endYear, endMonth, selectedYear, selectedMonth;
    private OnYearMonthPickListener onYearMonthPickListener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 年月模式下日不起作用
     */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
    }

    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        onYearMonthPickListener = listener;
    }

    public void show() {
        final List<int[]> months = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // -1 means no row is pre-checked, for example when the selected month lies outside the
        // range.
        int checked = -1;
        // Steps one month at a time, comparing y*12+m. From 2023-12, m becomes 1 and then y
        // becomes 2024, so the key goes from 24288 to 24289. A start after the end gives an empty
        // list.
        for (int y = startYear, m = startMonth; y * 12 + m <= endYear * 12 + endMonth; m = m % 12 + 1, y += m == 1 ? 1 : 0) {
            if (y == selectedYear && m == selectedMonth) {
                checked = months.size();
            }
            months.add(new int[]{y, m});
            names.add(String.format(Locale.US, "%d年%02d月", y, m));
        }
        // A one-element array so the click lambda can change the choice.
        final int[] selected = {checked};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (d, which) -> selected[0] = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // Confirming does nothing if no row was ever chosen.
                    if (onYearMonthPickListener != null && selected[0] >= 0) {
                        int[] ym = months.get(selected[0]);
                        onYearMonthPickListener.onDatePicked(String.valueOf(ym[0]), String.format(Locale.US, "%02d", ym[1]));
                    }
                })
                .create();
        // A gravity of 0 keeps the dialog's default position.
        if (gravity != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        dialog.show();
    }
}
