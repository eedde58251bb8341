package com.example.diyi.mac.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.dialog.MenuFragment;
import com.example.diyi.dialog.PickUpHelpFragment;
import com.example.diyi.dialog.PwdTakeFragment;
import com.example.diyi.mac.activity.pickup.ForbidDeliverySettingActivity;
import com.example.diyi.start.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Idle timeouts of the timed screens and the fragment stack of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class BaseTimeClockActivityTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void anIdleScreenCountsDownAndReturnsToTheMainScreen() {
        Intent intent = new Intent(screen.activity, ForbidDeliverySettingActivity.class).putExtra("operator", "13400000005");
        ForbidDeliverySettingActivity timed = screen.create(Robolectric.buildActivity(ForbidDeliverySettingActivity.class, intent));
        TextView timer = timed.findViewById(R.id.timer);
        MainScreen.pass(39);
        assertEquals(View.GONE, timer.getVisibility());
        MainScreen.pass(1);
        assertTrue(timer.isShown());
        assertEquals("40s", timer.getText().toString());
        // a touch gives the user the whole time again
        long now = SystemClock.uptimeMillis();
        timed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MainScreen.pass(80);
        assertFalse(timed.isFinishing());
        MainScreen.pass(1);
        assertTrue(timed.isFinishing());
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void theMainScreenHoldsOneFragmentAndAnIdleOneIsTakenAway() {
        assertTrue(screen.fragment() instanceof MenuFragment);
        screen.fragment().getView().findViewById(R.id.ll_pickup).performClick();
        MainScreen.waitFor(() -> screen.fragment() instanceof PwdTakeFragment);
        screen.fragment().getView().findViewById(R.id.btn_problem).performClick();
        MainScreen.waitFor(() -> screen.fragment() instanceof PickUpHelpFragment);
        screen.fragment().getView().findViewById(R.id.backBtn).performClick();
        MainScreen.waitFor(() -> screen.fragment() instanceof PwdTakeFragment);
        assertEquals(1, screen.activity.getSupportFragmentManager().getFragments().size());
        // the keypad waits 70 s for a code, then the main screen shows its adverts alone
        MainScreen.pass(69);
        assertTrue(screen.fragment() instanceof PwdTakeFragment);
        MainScreen.pass(1);
        assertNull(screen.fragment());
        // the next touch brings the menu back
        long now = SystemClock.uptimeMillis();
        screen.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MainScreen.waitFor(() -> screen.fragment() instanceof MenuFragment);
    }
}
