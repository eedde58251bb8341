/*
 * Paints each day cell of a month grid in the calendar library's range-selection mode by
 * overriding its drawing hooks. onPreviewHook sets one radius from the cell size. onDrawSelected
 * uses it for the circles and bars of a selected range, and onDrawScheme uses it for an outline
 * ring on scheme days. onDrawText picks the day number's paint from the selection, scheme, today,
 * month and range state.
 */
package com.example.diyi.view.rang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;


public class CustomRangeMonthView extends RangeMonthView {
    /**
     * Half the height of each selection bar and the radius of every circle here; it stays 0 until
     * onPreviewHook sets it.
     */
    private int radius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        final int w = mItemWidth;
        // x and y are the cell's top-left corner, so left and top are its centre: x = 200 with a
        // 100-pixel cell gives left = 250.
        final int left = x + w / 2;
        final int top = y + mItemHeight / 2;

        // With isSelectedPre the bar reaches the left edge x, and with isSelectedNext it reaches
        // the right edge x + w, so bars in adjacent cells meet.
        if (isSelectedPre) {
            // inside the range: full bar, or a bar ending in a circle at the range end
            if (isSelectedNext) {
                canvas.drawRect(x, top - radius, x + w, top + radius, mSelectedPaint);
            } else  {
                canvas.drawRect(x, top - radius, left, top + radius, mSelectedPaint);
                canvas.drawCircle(left, top, radius, mSelectedPaint);
            }
        } else {
            // range start: a circle, extended to the right when the range continues
            if (isSelectedNext) canvas.drawRect(left, top - radius, x + w, top +radius, mSelectedPaint);
            canvas.drawCircle(left, top, radius, mSelectedPaint);

        }
        return false;
    }

    @Override
    protected void onPreviewHook() {
        // The division comes first and truncates: a 94 by 120 cell gives 94 / 5 = 18, times 2 =
        // 36.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // The stroke style makes onDrawScheme draw a ring, not a filled disc.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float top = y + mTextBaseLine;
        // A day outside the range, or one that onCalendarIntercept rejects, falls through to the
        // other-month paint even when it is in the current month.
        boolean isInRange = isInRange(calendar);
        boolean isDisable = onCalendarIntercept(calendar);
        // Selected days always use the select paint; otherwise today uses the current-day paint
        // before any range test.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && !isDisable ? mSchemeTextPaint :
                                    mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && !isDisable ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
        }
    }

}
