package com.example.diyi.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.diyi.BaseApplication;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.start.Kiosk;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The 5-second ticker of TimeTaskJobService as the app starts it, against the stand-in cloud: with no token yet,
 * the second tick logs the device in, and the next uploads the operate logs that wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class TimeTaskJobServiceTest {

    @Test
    public void logsInAndUploadsAPendingLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String text = "tick log " + System.nanoTime();
        LogFacade.insertOperateLog(app, "后台日志", "测试", text);
        ServiceController<TimeTaskJobService> service = Robolectric.buildService(TimeTaskJobService.class).create().startCommand(0, 1);
        long start = System.currentTimeMillis();
        boolean uploaded = false;
        while (!uploaded && System.currentTimeMillis() - start < 20000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (JsonObject log : Kiosk.cloud().uploaded("logs")) {
                uploaded |= log.toString().contains(text);
            }
        }
        service.destroy();
        assertEquals(Kiosk.cloud().token(Kiosk.SN), BaseApplication.getInstance().getAuthToken());
        assertTrue(uploaded);
    }
}
