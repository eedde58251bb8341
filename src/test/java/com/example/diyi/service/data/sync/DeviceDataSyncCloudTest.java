package com.example.diyi.service.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.Outcome;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.Log;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.OrderEventFacade;
import com.example.diyi.facade.PhotoFacade;
import com.example.diyi.facade.ShadowFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.start.Kiosk;
import com.example.diyi.util.AppPaths;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import cloud.standin.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DeviceDataSync's cloud calls, called as SyncTask calls them, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class DeviceDataSyncCloudTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CloudServer cloud = Kiosk.cloud();
    private DeviceDataSync sync;

    /** Runs one call and waits for its callback: "ok:<data>" or "fail:<code>". */
    private static String run(Consumer<SyncService.Callback2<String>> call) {
        String[] result = new String[1];
        call.accept(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                result[0] = "ok:" + data;
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                result[0] = "fail:" + requestCode;
            }
        });
        Outcome.until(() -> result[0] != null);
        return result[0];
    }

    private int count(String sql, String... args) {
        try (Cursor c = SmartBoxDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static boolean pending(List<Log> logs, String description) {
        return logs.stream().anyMatch(l -> description.equals(l.getDescription()));
    }

    @Before
    public void login() {
        sync = new DeviceDataSync(context);
        assertEquals("ok:", run(cb -> sync.submitCredentials(Kiosk.SN, Kiosk.PASSWORD, cb)));
        String token = BaseApplication.getInstance().getAuthToken();
        assertEquals(cloud.token(Kiosk.SN), token);
        // as TimeTaskJobService does on SyncResult(1001, token)
        sync.storeValue(Kiosk.SN, token, Kiosk.PASSWORD);
    }

    @Test
    public void systemInfoAdsWithTheirFilesAndUsersAreFetchedAndStored() throws Exception {
        Object station = cloud.systemInfo(Kiosk.SN).put("stationName", "同步测试站");
        String file = "ad-" + System.nanoTime() + ".jpg";
        cloud.addAd(1, cloud.addFile(file, new byte[]{1, 2, 3}));
        cloud.addUser(1, "13900000077");

        try {
            assertEquals("ok:", run(sync::downloadFile));
        } finally {
            cloud.systemInfo(Kiosk.SN).put("stationName", station);
        }
        assertEquals("同步测试站", SystemSettingFacade.getSetting(context, context.getString(R.string.station_name)));
        assertEquals("ok:true", run(sync::checkNotice));
        File local = new File(AppPaths.DIR_RESOURCE + "/1/download/", file);
        for (int i = 0; i < 10 && !local.exists(); i++) {
            run(sync::checkAdPolicy);
        }
        assertEquals(3, Files.readAllBytes(local.toPath()).length);
        assertEquals("ok:", run(sync::sendCompletion));
        assertEquals(1, count("select count(*) from u_user_list where phone = ? and level = 1", "13900000077"));
    }

    @Test
    public void shadowOrderIsFetchedAndItsPickupEventAndPhotoUploaded() throws Exception {
        String code = "NET" + System.nanoTime() % 1000000, expressNo = "SYNC" + code;
        int cell = 6;
        while (cloud.cell(Kiosk.SN, cell).order != null) {
            cell--;
        }
        long orderId = cloud.addDelivery(Kiosk.SN, cell, expressNo, "13900000078", code);
        assertEquals("ok:", run(sync::sendAck));
        OrderShadow shadow = ShadowFacade.getShadow(code);
        assertEquals(String.valueOf(orderId), shadow.orderId);

        // the pickup, as PickupPresenter records it: its event and its photo
        OrderEventFacade.insertEvent(new OrderEvent(shadow.packageId, shadow.orderId, shadow.rcvNumber,
                System.currentTimeMillis(), shadow.cellSn, shadow.cellId, 0, 0, 0));
        String photo = PhotoFacade.savePhoto(context, "", expressNo, "", "13900000078", System.currentTimeMillis() / 1000, 1, "1")[0];
        Files.write(new File(photo).toPath(), new byte[8000]);

        assertEquals("ok:", run(sync::syncStage3));
        assertEquals("out", cloud.order(orderId).state);
        assertNull(cloud.findByCode(Kiosk.SN, code));
        assertTrue(OrderEventFacade.getEvents(0, 10).isEmpty());
        assertNull(ShadowFacade.getShadow(code));

        assertEquals("ok:", run(sync::fetchSchedule));
        String key = "photos/" + Kiosk.SN + "/" + photo.substring(AppPaths.DIR_TAKE_PIC.length() + 1);
        assertEquals(8000, cloud.file(key).length);
        assertTrue(cloud.order(orderId).photo.endsWith("/files/" + key));
        assertTrue(PhotoFacade.getPhotos(context, 0, 1).isEmpty());
    }

    @Test
    public void pendingLogsAndSettingsAreUploaded() {
        LogFacade.insertOperateLog(context, "OP1", "同步测试", "操作日志");
        LogFacade.insertAlarmLog(context, "AL1", "同步测试", "告警日志");
        SystemSettingFacade.saveSetting(context, "sync_test_key", "v" + System.nanoTime(), "同步测试");

        // ten logs a call, as each sync tick sends them
        for (int i = 0; i < 5 && pending(LogFacade.getOperateLogsByFlag(context, 0, 100), "操作日志"); i++) {
            assertEquals("ok:", run(sync::syncStage0));
        }
        for (int i = 0; i < 5 && pending(LogFacade.getAlarmLogsByFlag(context, 0, 100), "告警日志"); i++) {
            assertEquals("ok:", run(sync::fetchVoiceConfig));
        }
        assertEquals("ok:", run(sync::syncStage2));
        assertFalse(pending(LogFacade.getOperateLogsByFlag(context, 0, 100), "操作日志"));
        assertFalse(pending(LogFacade.getAlarmLogsByFlag(context, 0, 100), "告警日志"));
        assertTrue(SystemSettingFacade.listSettings(context, 0).isEmpty());

        String setting = SystemSettingFacade.getSetting(context, "sync_test_key");
        assertTrue(cloud.uploaded("configs").stream().anyMatch(c -> setting.equals(c.get("ConfigVlaue").getAsString())));
        assertTrue(cloud.uploaded("logs").stream().anyMatch(l -> "告警日志".equals(l.get("LogDescribe").getAsString())));
        assertTrue(cloud.uploaded("logs").stream().anyMatch(l -> "操作日志".equals(l.get("LogDescribe").getAsString())));
    }

    @Test
    public void iotAuthorizesThenPingsRunsTheCommandAndReauthorizesAfterTheTokenExpires() {
        DyRequestApi iot = DyRequestApi.Companion.getInstance();
        iot.reset();
        assertEquals("ok:", run(sync::uploadLogs));
        assertFalse(iot.getToken().isEmpty());

        cloud.iotCommand(Kiosk.SN, 1, "");
        assertEquals("ok:", run(sync::uploadLogs));
        assertFalse(SystemSettingFacade.getSetting(context, "heartCmd").isEmpty());

        iot.setToken("expired");
        assertEquals("fail:0", run(sync::uploadLogs));
        assertEquals("", iot.getToken());
        assertEquals("ok:", run(sync::uploadLogs));
        assertFalse(iot.getToken().isEmpty());
    }
}
