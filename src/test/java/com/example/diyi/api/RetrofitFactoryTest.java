package com.example.diyi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.service.data.sync.DeviceDataSync;
import com.example.diyi.service.data.sync.SyncResult;
import com.example.diyi.service.data.sync.SyncService;
import com.example.diyi.start.Kiosk;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 4G router's pages (RetrofitFactory's ExpressService and MessageService with AuthInterceptor), the stand-in cloud acting as router_url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class RetrofitFactoryTest {
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(SyncResult result) {
        if (result.getCode() == 1101) {
            results.add(result.getMessage());
        }
    }

    @Test
    public void iccidIsReadServicesAppliedRouterRebootedAndIccidReported() {
        Context context = RuntimeEnvironment.getApplication();
        String iccid = "89860000000000004242";
        Kiosk.cloud().setIccid(iccid);
        DeviceDataSync sync = new DeviceDataSync(context);
        EventBus.getDefault().register(this);
        try {
            sync.release();
            Outcome.until(() -> results.size() == 1);
            sync.reset();
            Outcome.until(() -> results.size() == 2);
            assertEquals(List.of("200,2," + iccid + ",连接成功", "200,1," + iccid + ",连接成功"), results);

            int forms = Kiosk.cloud().uploaded("router").size();
            sync.flush();
            Outcome.until(() -> results.size() == 3);
            assertEquals("202,1,0,连接成功，重启成功", results.get(2));
            List<JsonObject> sent = Kiosk.cloud().uploaded("router");
            assertEquals(List.of("/apply.cgi ApplyTake", "/applyuser.cgi Reboot"), sent.subList(forms, sent.size()).stream()
                    .map(f -> f.get("path").getAsString() + " " + f.get("action").getAsString()).collect(Collectors.toList()));

            // a page cut off inside the ICCID reads as no ICCID
            Kiosk.cloud().answerNext("messages", 200, "Module: LTE\nICCID: 8986000000");
            sync.release();
            Outcome.until(() -> results.size() == 4);
            assertEquals("201,2,0,连接成功，获取失败", results.get(3));
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // TimeTaskJobService then reports a new ICCID with the device's token
        BaseApplication.getInstance().setAuthToken(Outcome.login());
        String[] reported = new String[1];
        sync.reportResult(1, iccid, new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                reported[0] = "ok";
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                reported[0] = "fail " + requestCode;
            }
        });
        Outcome.until(() -> reported[0] != null);
        assertEquals("ok", reported[0]);
        assertEquals(iccid, SystemSettingFacade.getSetting(context, context.getString(R.string.Card_ICCID)));
        assertTrue(Kiosk.cloud().requests("uploadRouterInfo").stream().anyMatch(q -> iccid.equals(q.get("IccId").getAsString())));
    }
}
