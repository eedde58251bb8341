package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.activity.compile.BackEnd_CompileBoxActivity;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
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
import org.robolectric.shadows.ShadowToast;

/** The cells: opened by a tap on the desk (the admin's desk test, the courier's cell opening), their attributes and their coding. */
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

    @Test
    public void aCellLockedInItsAttributesIsKeptAndShownLockedAgain() {
        int cell = MainScreen.freeCell();
        Activity admin = screen.create(Robolectric.buildActivity(Admin_MainActivity.class));
        Activity modify = openAttributes(admin, cell);
        ((CheckBox) modify.findViewById(R.id.boxLocked)).setChecked(true);
        modify.findViewById(R.id.confBtn).performClick();
        try {
            MainScreen.waitFor(modify::isFinishing);
            assertEquals(1, BoxFacade.getBoxByNo(cell).getLocked());
            assertTrue(((CheckBox) openAttributes(admin, cell).findViewById(R.id.boxLocked)).isChecked());
        } finally {
            Kiosk.cloud().cell(Kiosk.SN, cell).locked = false;
        }
    }

    /** 格口属性: the list of cells, that cell's row chosen, then 修改. */
    private Activity openAttributes(Activity admin, int cell) {
        Activity list = BackEndSettingsTest.open(screen, admin, R.id.ll_box);
        ListView rows = list.findViewById(R.id.listView1);
        int row = 0;
        while (((Box) rows.getAdapter().getItem(row)).getBoxNo() != cell) {
            row++;
        }
        rows.performItemClick(null, row, row);
        return BackEndSettingsTest.open(screen, list, R.id.modifyBtn);
    }

    @Test
    public void cellCodingCodesEveryCellOfTheKiosk() {
        Activity compile = screen.create(Robolectric.buildActivity(BackEnd_CompileBoxActivity.class));
        compile.findViewById(R.id.btn_init).performClick();
        MainScreen.waitFor(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        compile.findViewById(R.id.btn_start).performClick();
        RecyclerView cells = compile.findViewById(R.id.rv_content);
        int count = BoxFacade.getAllBoxes(app).size();
        // each cell's code is written in turn, and coding moves on past the last cell
        MainScreen.waitFor(MainScreen.ticking(() -> cells.getAdapter().getItemCount() > count));
        compile.findViewById(R.id.btn_stop).performClick();
        MainScreen.pass(1);
        for (int i = 0; i < count; i++) {
            assertEquals("编码完成", ((TextView) cells.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_compile_status)).getText().toString());
        }
    }
}
