package com.example.diyi.service.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.diyi.facade.LogFacade;
import com.example.diyi.start.Kiosk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** SyncTask's staged and polled cycles over DeviceDataSync and the stand-in cloud (a token it refuses). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class SyncTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void stagesRunInTurnAndABusySlotIsNotEnteredTwice() throws Exception {
        SyncTask task = new SyncTask(app);
        task.runCurrentStage();
        assertEquals("nothing runs before the device has a token", 0, task.commonFunctionStatus2);
        task.storeValue(Kiosk.SN, "not-a-token", Kiosk.PASSWORD);
        LogFacade.insertOperateLog(app, "后台日志", "测试", "stage log");
        task.runCurrentStage();
        assertEquals(1, task.commonFunctionStatus[5]);
        task.runCurrentStage();
        until(() -> task.commonFunctionStatus[5] == 0);
        assertEquals("a refused upload moves on too, once", 1, task.commonFunctionStatus2);
        for (int stage = 2; stage <= 4; stage++) {
            task.runCurrentStage();
            until(() -> task.commonFunctionStatus[5] == 0);
            assertEquals(stage, task.commonFunctionStatus2);
        }
        task.runCurrentStage();
        until(() -> task.commonFunctionStatus[5] == 0);
        assertEquals(0, task.commonFunctionStatus2);
    }

    @Test
    public void policyCheckRefusesWithoutAKeyAndWaitsAnHour() throws Exception {
        List<String> results = new ArrayList<>();
        new DeviceDataSync(app).fetchPolicy(new SyncService.Callback2<String>() {
            @Override public void onSuccess(int requestCode, String data) { results.add("passed"); }
            @Override public void onFailure(int requestCode, String errorMessage) { results.add("refused"); }
        });
        until(() -> !results.isEmpty());
        assertEquals("refused", results.get(0));

        SyncTask task = new SyncTask(app);
        task.storeValue(Kiosk.SN, "not-a-token", Kiosk.PASSWORD);
        task.runPollStage();
        until(() -> task.commonFunctionStatus[6] == 0);
        assertEquals(1, task.commonFunctionStatus3);
        task.commonFunctionStatus3 = 0;
        task.runPollStage();
        assertEquals("within the hour the check is passed over", 1, task.commonFunctionStatus3);
        assertEquals(0, task.commonFunctionStatus[6]);
        task.runPollStage();
        assertEquals("no ad window: on to the daily check", 2, task.commonFunctionStatus3);
        task.runPollStage();
        assertEquals(1, task.commonFunctionStatus[6]);
        until(() -> task.commonFunctionStatus[6] == 0);
        assertEquals("a refused password rotation frees its slot and starts over", 0, task.commonFunctionStatus3);
    }
}
