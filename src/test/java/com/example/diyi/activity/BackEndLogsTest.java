package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.domain.Log;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.start.Kiosk;

import java.util.ArrayList;
import java.util.List;

import cloud.standin.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The admin's logs: the local operation log and the cloud's delivery log with its return. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class BackEndLogsTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void theOperationLogListsTheAdminsVisits() {
        Activity admin = screen.create(Robolectric.buildActivity(Admin_MainActivity.class));
        BackEndSettingsTest.open(screen, admin, R.id.ll_system_set).finish();
        BackEndSettingsTest.open(screen, admin, R.id.ll_box).finish();
        screen.settle();
        Activity log = BackEndSettingsTest.open(screen, admin, R.id.ll_log);
        ListView rows = log.findViewById(R.id.listView1);
        MainScreen.waitFor(() -> rows.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(((Log) rows.getAdapter().getItem(i)).getDescription());
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("进入系统配置界面", "进入格口属性界面")));
        assertEquals("1/1", ((TextView) log.findViewById(R.id.infoPage)).getText().toString());
    }

    @Test
    public void aReturnFromTheDeliveryLogOpensTheCellAndTakesTheParcelOut() {
        int cell = MainScreen.freeCell();
        String code = MainScreen.newCode();
        long order = Kiosk.cloud().addDelivery(Kiosk.SN, cell, "SF" + code, "13800000005", code);
        Activity admin = screen.create(Robolectric.buildActivity(Admin_MainActivity.class));
        Activity log = BackEndSettingsTest.open(screen, admin, R.id.ll_order);
        ListView rows = log.findViewById(R.id.listView1);
        MainScreen.waitFor(() -> position(rows.getAdapter(), order) >= 0);
        int position = position(rows.getAdapter(), order);
        rows.performItemClick(rows.getChildAt(position), position, position);
        log.findViewById(R.id.btn_tuijian).performClick();
        MainScreen.waitFor(() -> MainScreen.isOpen(cell));
        CloudServer.Order out = Kiosk.cloud().order(order);
        MainScreen.waitFor(() -> "out".equals(out.state));
        assertEquals(311, out.outType);
        // the kiosk's own record of the confirmation, so that no reply is left for the next test
        MainScreen.waitFor(() -> LogFacade.getOperateLogsByFlag(log, 0, 100).stream()
                .anyMatch(l -> l.getDescription().contains("确认退柜成功") && l.getDescription().contains(code)));
    }

    private static int position(ListAdapter rows, long order) {
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (String.valueOf(order).equals(((BackEndOrderEntity.RowsBean) rows.getItem(i)).getSendOrderId())) {
                return i;
            }
        }
        return -1;
    }
}
