package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.olddata.SdCardDatabaseContext;
import com.example.diyi.start.Kiosk;
import com.example.diyi.util.AppPaths;

import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The admin's settings: the system settings screen and, behind it, the device management screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class BackEndSettingsTest {
    @Rule
    public final MainScreen screen = new MainScreen();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Presses the view and creates the screen it starts, as Android would. */
    static Activity open(MainScreen screen, Activity from, int id) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return screen.create(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theIdCardChoiceIsSavedAndShownAgain() {
        Activity admin = screen.create(Robolectric.buildActivity(Admin_MainActivity.class));
        Activity settings = open(screen, admin, R.id.ll_system_set);
        // the installed kiosk's one desk
        assertEquals("1", ((EditText) settings.findViewById(R.id.leftdeskNum)).getText().toString());
        ((Spinner) settings.findViewById(R.id.idDiag)).setSelection(0);
        settings.findViewById(R.id.confBtn).performClick();
        assertEquals(app.getString(R.string.bs_open), SystemSettingFacade.getSetting(app, "IDConfirm"));
        assertTrue(BaseApplication.getInstance().isIdConfirmEnabled());
        assertTrue(settings.isFinishing());
        screen.settle();
        Spinner again = open(screen, admin, R.id.ll_system_set).findViewById(R.id.idDiag);
        assertEquals(0, again.getSelectedItemPosition());
    }

    @Test
    public void dataConversionSendsTheOldOrdersToTheOldPlatformAndStoresThemInTheirCells() {
        // the old platform's files lie where the app copies and deletes them, as on the device
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppPaths.DIR_ROOT).getParent());
        // the old platform's database: two orders in cells 4 and 5, and the old device number and password
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new SdCardDatabaseContext(app).getDatabasePath("diyibox.db"), null)) {
            old.execSQL("create table if not exists c_boxorder (id integer primary key autoincrement, devicesn text, packageID text,"
                    + " ordersn text, boxNo integer, username text, starttime integer, endtime integer, pickup integer, status integer,"
                    + " rcvnumber text, password text, expresscompany text, leaseStatus integer, operateuser text)");
            old.execSQL("create table if not exists d_sys_set (para_name text primary key, para_value text)");
            for (int cell = 4; cell <= 5; cell++) {
                old.execSQL("insert into c_boxorder (devicesn, packageID, ordersn, boxNo, username, starttime, endtime, pickup, status,"
                        + " rcvnumber, password, expresscompany, leaseStatus, operateuser) values (?, ?, '', ?, '13700000009', 0, 0, 0, 5,"
                        + " '13900000009', '', '甲快递', 0, '13700000009')", new Object[]{Kiosk.SN, "BSOLD" + cell, cell});
            }
            old.execSQL("insert or replace into d_sys_set values ('device_sn', ?), ('device_pw', ?)", new Object[]{Kiosk.SN, Kiosk.PASSWORD});
            old.setVersion(23);
        }
        Activity settings = open(screen, screen.create(Robolectric.buildActivity(Admin_MainActivity.class)), R.id.ll_system_set);
        settings.findViewById(R.id.btn_data_change).performClick();
        String done = app.getString(R.string.bs_data_transformation_successfully);
        MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert) != null
                && done.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString()));

        for (int cell = 4; cell <= 5; cell++) {
            String id = "BSOLD" + cell;
            assertTrue(id, Kiosk.cloud().uploaded("oldPlatform").stream().anyMatch(q -> id.equals(q.has("itemId") ? q.get("itemId").getAsString() : "")));
            try (Cursor c = SmartBoxDatabaseHelper.getInstance(app).getReadableDatabase()
                    .rawQuery("select boxNo from c_boxorder where packageID = ?", new String[]{id})) {
                assertTrue(id, c.moveToFirst());
                assertEquals(cell, c.getInt(0));
            }
        }
        // both are marked in the old database's copy, out of its pending orders
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(AppPaths.DIR_ROOT + "/lib/diyibox.db", null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = copy.rawQuery("select count(*) from c_boxorder where pickup = 0", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        // the old database itself is deleted, so 数据还原 finds nothing to restore
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back).performClick();
        settings.findViewById(R.id.btn_reback).performClick();
        String none = app.getString(R.string.bs_not_data_table);
        MainScreen.waitFor(() -> none.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString()));
    }

    @Test
    public void deviceManagementBindsTheNumberAtTheServerAddressAndRebuildsTheCells() {
        String sn = "SN" + System.nanoTime() % 100000000;
        Kiosk.cloud().addDevice(sn, "222222", "A44;33");
        // the server moved: the kiosk still holds an address where nothing answers
        SystemSettingFacade.saveSetting(app, app.getString(R.string.httpadress_1), "http://127.0.0.1:1/", "");
        Activity admin = screen.create(Robolectric.buildActivity(Admin_MainActivity.class));
        Activity manage = open(screen, open(screen, admin, R.id.ll_system_set), R.id.setDevIdBtn);
        ((EditText) manage.findViewById(R.id.devId)).setText(sn);
        ((EditText) manage.findViewById(R.id.password)).setText("222222");
        ((EditText) manage.findViewById(R.id.businessSite)).setText(Kiosk.cloud().url());
        manage.findViewById(R.id.confBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String saved = app.getString(R.string.bs_save_update_config_sucess);
        MainScreen.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Kiosk.cloud().url(), SystemSettingFacade.getSetting(app, app.getString(R.string.httpadress_1)));
        assertEquals(sn, SystemSettingFacade.getSetting(app, app.getString(R.string.device_sn)));
        assertEquals("222222", SystemSettingFacade.getSetting(app, app.getString(R.string.device_pw)));
        assertEquals(sn, BaseApplication.getInstance().getDeviceSn());
        assertTrue(Kiosk.cloud().requests("reportConfigStatus").stream()
                .anyMatch(q -> sn.equals(q.get("SmartBoxSn").getAsString()) && "1".equals(q.get("Status").getAsString())));
        assertEquals(1, DeskConfigFacade.countConfigs(app));
        assertEquals(4, BoxFacade.getAllBoxes(app).size());
    }
}
