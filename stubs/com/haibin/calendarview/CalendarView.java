// Stand-in for com.haibin.calendarview.CalendarView (the CalendarView library, not served): shows one month (or,
// with only a week view given, the current week) in the day view named by the layout attribute month_view
// (week_view), pages months with a horizontal swipe and selects a start and an end day.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends FrameLayout {

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private OnCalendarRangeSelectListener rangeListener;
    private OnMonthChangeListener monthListener;
    private BaseView dayView;
    private boolean weekMode;
    private int year, month;
    private int minKey = 0, maxKey = Integer.MAX_VALUE;
    private Calendar start, end;
    private final GestureDetector detector;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthView = null, weekView = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                monthView = attrs.getAttributeValue(i);
            } else if ("week_view".equals(attrs.getAttributeName(i))) {
                weekView = attrs.getAttributeValue(i);
            }
        }
        weekMode = monthView == null && weekView != null;
        String name = weekMode ? weekView : monthView;
        if (name != null) {
            try {
                dayView = (BaseView) Class.forName(name).getConstructor(Context.class).newInstance(context);
                dayView.host = this;
                addView(dayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                throw new IllegalArgumentException("day view " + name, e);
            }
        }
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (dayView != null) {
                    Calendar day = dayView.dayAt(e.getX() - dayView.getLeft(), e.getY() - dayView.getTop());
                    if (day != null) {
                        onDayClick(day);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    showMonth(year, month + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        fill();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Only days from the min day to the max day can be picked. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = minYear * 10000 + minMonth * 100 + minDay;
        maxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
        fill();
    }

    /** Shows today's month. */
    public void scrollToCurrent() {
        showMonth(getCurYear(), getCurMonth());
    }

    public void clearSelectRange() {
        start = null;
        end = null;
        invalidateDays();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void showMonth(int y, int m) {
        year = y + (m - 1 + 1200) / 12 - 100;
        month = (m - 1 + 1200) % 12 + 1;
        fill();
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    /** Lays out the shown month (six weeks from the Sunday before its first day) or the current week. */
    private void fill() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        if (weekMode) {
            java.util.Calendar now = java.util.Calendar.getInstance();
            c.set(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH));
        } else {
            c.set(year, month - 1, 1);
        }
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        int count = weekMode ? 7 : 42;
        for (int i = 0; i < count; i++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(weekMode || day.getMonth() == month);
            days.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        if (dayView != null) {
            dayView.setItems(days, count / 7);
        }
    }

    boolean isInRange(Calendar day) {
        return day.toKey() >= minKey && day.toKey() <= maxKey;
    }

    boolean isSelected(Calendar day) {
        if (start == null) {
            return false;
        }
        int key = day.toKey();
        return end == null ? key == start.toKey() : key >= start.toKey() && key <= end.toKey();
    }

    /** A first tap (or one before the start, or after a finished range) sets the start, the next the end. */
    void onDayClick(Calendar day) {
        if (!isInRange(day)) {
            if (rangeListener != null) {
                rangeListener.onCalendarSelectOutOfRange(day);
            }
            return;
        }
        boolean isEnd = start != null && end == null && day.toKey() >= start.toKey();
        if (isEnd) {
            end = day;
        } else {
            start = day;
            end = null;
        }
        invalidateDays();
        if (rangeListener != null) {
            rangeListener.onCalendarRangeSelect(day, isEnd);
        }
    }

    private void invalidateDays() {
        if (dayView != null) {
            dayView.invalidate();
        }
    }
}
