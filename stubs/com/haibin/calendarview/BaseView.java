// Stand-in for the CalendarView library's day-grid base view (com.haibin.calendarview, not served): the paints, cell
// sizes and range checks that the month and week views draw with, and the tap that selects a range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    CalendarView host;
    List<Calendar> items = new ArrayList<>();
    private int rows = 1;

    public BaseView(Context context) {
        super(context);
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint, mSchemeTextPaint};
        int[] colors = {Color.BLACK, Color.LTGRAY, Color.RED, Color.WHITE, Color.BLACK};
        for (int i = 0; i < texts.length; i++) {
            texts[i].setTextAlign(Paint.Align.CENTER);
            texts[i].setColor(colors[i]);
            texts[i].setTextSize(28);
        }
        mSelectedPaint.setColor(0xFF2F80ED);
        mSchemePaint.setColor(0xFF2F80ED);
    }

    void setItems(List<Calendar> items, int rows) {
        this.items = items;
        this.rows = rows;
        requestLayout();
        invalidate();
    }

    protected abstract void onPreviewHook();

    /** Draws one row of days starting at row top y. */
    void drawRow(Canvas canvas, int first, int y) {
        for (int i = first; i < first + 7 && i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = (i - first) * mItemWidth;
            boolean selected = host != null && host.isSelected(calendar);
            boolean pre = selected && i > 0 && host.isSelected(items.get(i - 1)) && i != first;
            boolean next = selected && i + 1 < items.size() && host.isSelected(items.get(i + 1)) && i != first + 6;
            drawDay(canvas, calendar, x, y, selected, pre, next);
        }
    }

    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean selected, boolean pre, boolean next);

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = rows == 0 ? 0 : getHeight() / rows;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        for (int row = 0; row < rows; row++) {
            drawRow(canvas, row * 7, row * mItemHeight);
        }
    }

    /** True when the day lies inside the range set by CalendarView.setRange. */
    protected final boolean isInRange(Calendar calendar) {
        return host == null || host.isInRange(calendar);
    }

    /** Days that may not be picked; none here. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    /** The day under a point of this view, or null. */
    Calendar dayAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || x < 0 || y < 0 || x >= mItemWidth * 7) {
            return null;
        }
        int index = (int) (y / mItemHeight) * 7 + (int) (x / mItemWidth);
        return index < items.size() ? items.get(index) : null;
    }
}
