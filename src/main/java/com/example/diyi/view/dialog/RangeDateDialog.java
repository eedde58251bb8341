/*
 * Lets the user pick a start and end day on a calendar bounded by given minimum and maximum dates,
 * and reports the pick as formatted strings. Views are built in onCreate, which binds them,
 * registers this dialog as range, month and click listener, and applies the bounds. Range
 * callbacks fill selectedDates and the two date labels. A commit click reads that list and passes
 * strings to RangeListener, while a clear click empties it. Month changes update the year and
 * month labels.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.util.ToastUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.List;

public class RangeDateDialog extends Dialog implements CalendarView.OnCalendarRangeSelectListener,
        CalendarView.OnMonthChangeListener,
        View.OnClickListener {

    private Context context;
    private TextView startDateText, endDateText, yearText, monthDayText, cancelText, commitText, todayText;
    private CalendarView calendarView;
    /**
     * A start pick clears the list and adds one entry; an end pick appends a second.
     */
    private List<com.haibin.calendarview.Calendar> selectedDates = new ArrayList<>();
    private RangeListener rangeListener;
    /**
     * Passed unchanged to CalendarView.setRange in applyRange.
     */
    private int minYear, minMonth, minDay, maxYear, maxMonth, maxDay;
    /**
     * These three are read only in initViews. While they are null, the layout's own labels stay,
     * and cancel simply dismisses.
     */
    private String commitLabel;
    private String cancelLabel;
    private View.OnClickListener cancelListener;

    /**
     * Only stores arguments; no view exists until onCreate runs on the first show.
     */
    public RangeDateDialog(Context context, RangeListener rangeListener, int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        super(context, R.style.Range_Dialog);
        this.context = context;
        this.rangeListener = rangeListener;
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        this.maxDay = maxDay;
    }

    /**
     * Copies only year, month and day into a new Calendar, so the list does not keep the instance
     * handed to the callback.
     */
    private Calendar toCalendar(int year, int month, int day) {

        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    protected void initViews() {
        startDateText = (TextView) findViewById(R.id.tv_left_date);
        endDateText = (TextView) findViewById(R.id.tv_right_date);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnCalendarRangeSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.fl_current).setOnClickListener(this);
        todayText = (TextView) findViewById(R.id.tv_current_day);
        // Shows today's day-of-month number on the button that scrolls back to today.
        todayText.setText(String.valueOf(calendarView.getCurDay()));
        monthDayText = (TextView) findViewById(R.id.tv_month_day);
        yearText = (TextView) findViewById(R.id.tv_year);
        commitText = (TextView) findViewById(R.id.tv_commit);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(commitLabel)) {
            commitText.setText(commitLabel);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            cancelText.setText(cancelLabel);
        }
        if (cancelListener != null) {
            cancelText.setOnClickListener(cancelListener);
        } else {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_current:
                calendarView.scrollToCurrent();
                break;
            case R.id.tv_commit:
                // With nothing picked, a toast appears and the dialog stays open.
                if (selectedDates == null || selectedDates.size() == 0) {
                    ToastUtil.showMessage(this.context, 0, "未选择日期范围");
                    return;
                }
                String startTime = formatDate(selectedDates.get(0).getYear(), selectedDates.get(0).getMonth(), selectedDates.get(0).getDay());
                // With only a start picked, the end is reported as an empty string.
                if (selectedDates.size() == 2) {
                    String endTime = formatDate(selectedDates.get(1).getYear(), selectedDates.get(1).getMonth(), selectedDates.get(1).getDay());
                    rangeListener.onRangeSelected(startTime, endTime);
                } else {
                    rangeListener.onRangeSelected(startTime, "");
                }
                dismiss();
                break;
            case R.id.iv_clear:
                // Clears both the local list and the calendar's highlighted range so they stay in
                // step, then restores the placeholder labels.
                selectedDates.clear();
                calendarView.clearSelectRange();
                startDateText.setText("开始时间");
                endDateText.setText("结束时间");
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initViews, because every lookup goes through the dialog's
        // findViewById.
        setContentView(R.layout.dialog_range_date);
        initViews();
        applyRange();
    }

    /**
     * Uses calendarView, so it works only after onCreate has run; it also scrolls the calendar
     * back to today.
     */
    public void applyRange() {
        calendarView.setRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
        calendarView.scrollToCurrent();
    }

    private String formatDate(int year, int month, int day) {
        // Zero-pads month and day below 10: month 3 and day 7 become 03 and 07, month 12 stays 12,
        // and the year is used as given.
        return year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);
    }

    @Override
    public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEndClick) {
        // A start pick discards any earlier range and resets the end label to its placeholder.
        if (!isEndClick) { //开始时间设置
            selectedDates.clear();
            selectedDates.add(toCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            startDateText.setText(formatDate(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            endDateText.setText("未选择结束");
        } else {
            selectedDates.add(toCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            endDateText.setText(formatDate(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        }
    }

    /**
     * Out-of-range picks are ignored, so the list and labels keep their state.
     */
    @Override
    public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // A year of 0 makes the labels fall back to the calendar's current year and month.
        if (year == 0) { //还没开始选择
            yearText.setText(String.valueOf(calendarView.getCurYear()) + "年");
            monthDayText.setText(calendarView.getCurMonth() + "月");
        } else {
            yearText.setText(String.valueOf(year) + "年");
            monthDayText.setText(String.valueOf(month) + "月");
        }
    }

    @Override
    public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isEnd) {

    }

    /**
     * Dates arrive as year-MM-DD strings from formatDate; endTime is empty when only a start was
     * picked.
     */
    public interface RangeListener {
        void onRangeSelected(String startTime, String endTime);
    }

}
