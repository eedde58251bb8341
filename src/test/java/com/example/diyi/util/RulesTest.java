package com.example.diyi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class RulesTest {

    private static String minutesFromNow(int minutes) {
        int now = DateUtil.currentHour() * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        int m = ((now + minutes) % 1440 + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private static boolean inWindow(int from, int to) {
        String begin = minutesFromNow(from);
        String end = minutesFromNow(to);
        // a window whose end is before its begin crosses midnight
        return DateUtil.isInTimeWindow(begin, end, begin.compareTo(end) > 0);
    }

    @Test
    public void timeWindowsOfTheDayAndAcrossMidnight() {
        assertTrue(inWindow(-5, 5));
        assertFalse(inWindow(5, 10));
        assertFalse(inWindow(-10, -5));
        // equal ends: an empty window within the day, the whole day across midnight
        assertFalse(DateUtil.isInTimeWindow("00:00", "00:00", false));
        assertTrue(DateUtil.isInTimeWindow("00:00", "00:00", true));
    }

    @Test
    public void dateTimeWindowsIncludeTheirEndsAndTreatBadDatesAsTheEpoch() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String hourAgo = f.format(new Date(now - 3600_000));
        String inAnHour = f.format(new Date(now + 3600_000));
        assertTrue(DateUtil.isNowBetween(hourAgo, inAnHour));
        assertFalse(DateUtil.isNowBetween(inAnHour, inAnHour));
        assertTrue(DateUtil.isNowBetween("not a date", inAnHour));
        assertFalse(DateUtil.isNowBetween(hourAgo, "not a date"));
    }

    @Test
    public void orderStatesMapByTheirIndex() {
        assertEquals(OrderState.IN_DOOR, OrderState.getStateByIndex(0));
        assertEquals(OrderState.PACKAGE_TAKEN, OrderState.getStateByIndex(1));
        assertEquals("管理员退件", OrderState.getStateByIndex(7).getMean());
        assertNull(OrderState.getStateByIndex(8));
    }
}
