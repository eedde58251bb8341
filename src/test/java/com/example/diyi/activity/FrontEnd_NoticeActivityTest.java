package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.start.Kiosk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message screen shows the service phone and closes itself after 5 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class FrontEnd_NoticeActivityTest {

    @Test
    public void aNoticeShowsTheServicePhoneAndClosesAfterFiveSeconds() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        SystemSettingFacade.saveSetting(app, app.getString(R.string.service_phone), "4008001234", "");
        Intent intent = new Intent(app, FrontEnd_NoticeActivity.class).putExtra("message", "取件码错误,请重输入");
        FrontEnd_NoticeActivity notice = Robolectric.buildActivity(FrontEnd_NoticeActivity.class, intent).setup().get();
        assertEquals("取件码错误,请重输入", ((TextView) notice.findViewById(R.id.tv_alert)).getText().toString());
        assertEquals(app.getString(R.string.service_telephone) + "4008001234",
                ((TextView) notice.findViewById(R.id.tv_phone_number)).getText().toString());
        MainScreen.pass(5);
        assertFalse(notice.isFinishing());
        MainScreen.pass(1);
        assertTrue(notice.isFinishing());
    }
}
