package com.example.diyi.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.start.Kiosk;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.view.desk.DyCommonDesk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Opening a cell by a tap on the desk: the admin's desk test and the courier's cell opening. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class BackEndCellsTest {
    @Rule
    public final MainScreen screen = new MainScreen();
    private final Context app = RuntimeEnvironment.getApplication();

    /** A single tap at the middle of the desk's cell at that position. */
    static void tap(DyCommonDesk desk, int position) {
        float x = (desk.getCellLeft(position) + desk.getCellRight(position)) / 2f;
        float y = (desk.getCellTop(position) + desk.getCellBottom(position)) / 2f;
        long now = SystemClock.uptimeMillis();
        desk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        desk.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainScreen.pass(1);
    }

    @Test
    public void theDeskTestOpensTheTappedCell() {
        Activity admin = screen.create(Robolectric.buildActivity(Admin_MainActivity.class));
        Activity test = BackEndSettingsTest.open(screen, admin, R.id.ll_desk_open);
        tap(test.findViewById(R.id.dy_show), 2);
        MainScreen.waitFor(() -> MainScreen.isOpen(3));
        assertFalse(MainScreen.isOpen(1) || MainScreen.isOpen(2));
    }

    @Test
    public void theCourierOpensAFreeCellAndItIsCounted() {
        int cell = MainScreen.freeCell();
        Activity manage = screen.create(Robolectric.buildActivity(FrontEnd_DelivererManagementActivity.class));
        Activity open = BackEndSettingsTest.open(screen, manage, R.id.ll_unbox_management);
        // the cells' states come from the cloud first
        MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        ViewGroup shown = open.findViewById(R.id.ll_show_box);
        tap((DyCommonDesk) ((ViewGroup) shown.getChildAt(0)).getChildAt(0), Kiosk.cloud().cell(Kiosk.SN, cell).box - 1);
        MainScreen.waitFor(() -> MainScreen.isOpen(cell));
        MainScreen.waitFor(() -> "1".equals(SharedPrefsUtil.getString2(app, "OPEN_BOX_NUM", "0")));
    }
}
