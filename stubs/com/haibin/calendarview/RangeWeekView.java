// Stand-in for com.haibin.calendarview.RangeWeekView (the CalendarView library, not served): one row of seven days,
// drawn through the hooks a subclass overrides.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeWeekView extends BaseView {

    public RangeWeekView(Context context) {
        super(context);
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean selected, boolean pre, boolean next) {
        boolean drawScheme = true;
        if (selected) {
            drawScheme = onDrawSelected(canvas, calendar, x, false, pre, next);
        }
        if (drawScheme && calendar.isCurrentDay() && !selected) {
            onDrawScheme(canvas, calendar, x, true);
        }
        onDrawText(canvas, calendar, x, calendar.isCurrentDay(), selected);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
