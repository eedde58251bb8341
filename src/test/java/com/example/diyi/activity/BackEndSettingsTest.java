package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.diyi.BaseApplication;
import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.start.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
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
