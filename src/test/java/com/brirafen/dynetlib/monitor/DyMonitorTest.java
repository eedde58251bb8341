package com.brirafen.dynetlib.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirafen.dynetlib.db.MySQLiteOpenHelper;
import com.brirafen.dynetlib.http.DyRequestApi;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.Outcome;
import com.example.diyi.start.Kiosk;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Request timings of the app's HTTP calls, stored by MonitorInterceptor and uploaded by DyMonitor's periodic job. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class DyMonitorTest {

    private static int[] totals(SQLiteDatabase db, String name) {
        try (Cursor c = db.rawQuery("select sum(totalNum), sum(errorNum) from http_monitor where name = ?", new String[]{name})) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1)};
        }
    }

    @Test
    public void timingsOfSuccessesAndFailuresAreStoredAndUploadedWithTheirSamples() throws Exception {
        String file = "monitor-" + System.nanoTime(), name = "/files/" + file;
        String url = Kiosk.cloud().addFile(file, new byte[]{1});
        Kiosk.cloud().answerNext(file, 500, "");
        for (int expected : new int[]{5002, 0}) {
            Outcome<ResponseBody> fetch = new Outcome<>();
            ApiManager.applySchedulers(ApiManager.getInstance().getSmartBoxService().downloadFile(url)).subscribe(fetch);
            assertEquals(expected, fetch.await().code);
        }
        SQLiteDatabase db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Outcome.until(() -> totals(db, name)[0] == 2);
        assertEquals(1, totals(db, name)[1]);

        // the periodic job stops; the window closed half an hour ago; the job runs at once, as on a (re)start
        Field scheduler = DyMonitor.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        ((ScheduledExecutorService) scheduler.get(DyMonitor.Companion.getInstance())).shutdownNow();
        db.execSQL("update http_monitor set startTime = startTime - 1800000, endTime = endTime - 1800000 where name = ?", new Object[]{name});
        Context app = RuntimeEnvironment.getApplication();
        DyRequestApi.Companion.getInstance().openMonitor("示例快递柜-Android", "YOUR_APP_ID", Kiosk.SN,
                ApiManager.getAddress(app, app.getString(R.string.httpadress_2), "https://monitor.example"), true);

        Outcome.until(() -> Kiosk.cloud().uploaded("monitor").stream().anyMatch(e -> name.equals(e.get("Name").getAsString())));
        JsonObject event = Kiosk.cloud().uploaded("monitor").stream().filter(e -> name.equals(e.get("Name").getAsString())).findFirst().get();
        assertEquals("示例快递柜-Android", event.get("appName").getAsString());
        assertEquals(2, event.get("Total").getAsInt());
        assertEquals(1, event.get("Errors").getAsInt());
        assertEquals(1, event.getAsJsonArray("Samples").size());
        assertEquals(1, event.getAsJsonArray("ErrorSamples").size());
        assertTrue(event.getAsJsonArray("ErrorSamples").get(0).toString().contains("500"));
        Outcome.until(() -> totals(db, name)[0] == 0);
    }
}
