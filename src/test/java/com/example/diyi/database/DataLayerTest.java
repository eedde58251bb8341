package com.example.diyi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;

import com.example.diyi.R;
import com.example.diyi.dao.SystemSettingDao;
import com.example.diyi.domain.Log;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.net.response.SystemEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // the kiosk keeps its database on external storage, which a device has mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeDatabase() {
        SmartBoxDatabaseHelper.getInstance(app).releaseInstance();
    }

    @Test
    public void createsItsTablesAndSeedsItsSettings() {
        Set<String> tables = new HashSet<>();
        try (Cursor c = SmartBoxDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String t : new String[]{"a_account", "b_boxinfo", "c_boxorder", "d_sys_set", "e_alarmlog",
                "e_operatelog", "p_photo", "l_lightalarm", "u_user_list", "z_zi_yuan", "c_order_event", "c_order_shadow"}) {
            assertTrue(t, tables.contains(t));
        }
        assertEquals("122016", SystemSettingFacade.getSetting(app, app.getString(R.string.admin_password)));
        assertEquals("五型机", SystemSettingFacade.getSetting(app, app.getString(R.string.device_type)));
        assertEquals("3", SystemSettingFacade.getSetting(app, app.getString(R.string.over_back_time)));
    }

    @Test
    public void settingsSavedThroughTheFacadeReadBackUnderTheKeysOtherCodeUses() {
        SystemEntity server = new SystemEntity();
        server.setBackOverTime(5);
        SystemSettingFacade.saveSystemEntity(app, server, "C1");
        // the seeded row is the one that changes, under the key the seed uses
        assertEquals("5", new SystemSettingDao(app).getSettingValue("OverBackTime"));
        assertEquals("C1", SystemSettingFacade.getSetting(app, app.getString(R.string.station_company)));

        // BaseApplication reads the literal key "IDConfirm" and compares it with "打开"
        SystemSettingFacade.saveSetting(app, "IDConfirm", app.getString(R.string.bs_open), "身份确认");
        assertEquals("打开", SystemSettingFacade.getSetting(app, "IDConfirm"));
        assertEquals("", SystemSettingFacade.getSetting(app, "no such key"));
    }

    @Test
    public void logsWrittenUnderTheCallersNamesLandInTheirTables() {
        LogFacade.insertOperateLog(app, "取件", "取件码取件", "格口3已打开");
        LogFacade.insertAlarmLog(app, "开箱", "开箱失败", "格口4未打开");
        ArrayList<Log> operate = LogFacade.getOperateLogsByFlag(app, 0, 10);
        assertEquals(1, operate.size());
        assertEquals("格口3已打开", operate.get(0).getDescription());
        assertEquals(1, LogFacade.getAlarmLogsByFlag(app, 0, 10).size());

        LogFacade.updateOperateLogFlagById(app, operate, 10);
        assertEquals(0, LogFacade.getOperateLogsByFlag(app, 0, 10).size());
        assertEquals(1, LogFacade.getOperateLogsByFlag(app, 10, 10).size());
    }
}
