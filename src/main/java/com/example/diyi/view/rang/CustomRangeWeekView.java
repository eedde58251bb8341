/*
 * Paints the day cells of a single week strip in range-selection mode, using the same shapes and
 * paints as the month view. onPreviewHook sets the shared radius from the cell size. The
 * selected-range bars and circles, the scheme ring and the day text are all drawn with it. The
 * week hooks get no y, so every vertical position is measured from the top of the view.
 */
package com.example.diyi.view.rang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeWeekView;


public class CustomRangeWeekView extends RangeWeekView {
    /**
     * Bar half-height and circle radius; it is 0 until onPreviewHook runs.
     */
    private int radius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        final int w = mItemWidth;
        final int left = x + w / 2;
        // Without a row offset, the vertical centre is half the item height below the view's top
        // edge.
        final int top = mItemHeight / 2;

        // Bars run to the left edge when isSelectedPre is true and to the right edge x + w when
        // isSelectedNext is true, so neighbouring cells join into one band.
        if (isSelectedPre) {
            // inside the range: full bar, or a bar ending in a circle at the range end
            if (isSelectedNext) {
                canvas.drawRect(x, top - radius, x + w, top + radius, mSelectedPaint);
            } else  {
                canvas.drawRect(x, top - radius, left, top + radius, mSelectedPaint);
                canvas.drawCircle(left, top, radius, mSelectedPaint);
            }
        }
        else {
            // range start: a circle, extended to the right when the range continues
            if (isSelectedNext) canvas.drawRect(left, top - radius, x + w, top +radius, mSelectedPaint);

            canvas.drawCircle(left, top, radius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onPreviewHook() {
        // Truncating division before the multiply: a 75 by 80 cell gives 75 / 5 = 15, times 2 =
        // 30.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // A stroke style turns the scheme mark into a ring.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Shares the centre and radius of the selection circle.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Baseline used as is, with no row offset.
        float top = mTextBaseLine;
        boolean isInRange = isInRange(calendar);
        boolean isDisable = onCalendarIntercept(calendar);
        // Paint precedence: selected, then today, then in-range and non-intercepted current-month
        // days, then the other-month paint.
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
