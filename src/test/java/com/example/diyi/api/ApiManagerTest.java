package com.example.diyi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.client.RetrofitClient;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.net.response.InitEntity;
import com.example.diyi.net.response.SystemEntity;
import com.example.diyi.start.Kiosk;

import cloud.standin.CloudServer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** Business calls through ApiManager and DyRequestApi to the stand-in cloud, unwrapped into ApiObserver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class ApiManagerTest {

    private static Outcome<SystemEntity> systemInfo(String key) {
        Outcome<SystemEntity> info = new Outcome<>();
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getSystemInfo(Outcome.body(key))).subscribe(info);
        return info.await();
    }

    @Test
    public void signedCallIsUnwrappedIntoOnSuccessAndServerCodesHttpErrorsAndMalformedBodiesIntoOnError2() {
        String token = Outcome.login();
        assertEquals(Kiosk.cloud().token(Kiosk.SN), token);
        Outcome<SystemEntity> info = systemInfo(token);
        assertEquals(0, info.code);
        assertEquals(Kiosk.SN, info.data.getStationNum());

        Outcome<SystemEntity> unsigned = systemInfo("wrong key");
        assertEquals(401, unsigned.code);
        assertEquals("签名错误", unsigned.message);

        Kiosk.cloud().answerNext("getSystemInfo", 200, "{\"IsSuccess\":true,\"Code\":200,\"Message\":\"\",\"Data\":null}");
        assertEquals(5001, systemInfo(token).code);

        Kiosk.cloud().answerNext("getSystemInfo", 500, "server down");
        assertEquals(5002, systemInfo(token).code);

        DyRequestApi.Companion.getInstance().setToken("iot token");
        Kiosk.cloud().answerNext("getSystemInfo", 401, "");
        Outcome<SystemEntity> expired = systemInfo(token);
        assertEquals(4001, expired.code);
        assertEquals("", DyRequestApi.Companion.getInstance().getToken());

        Kiosk.cloud().answerNext("getSystemInfo", 200, "<html>not json</html>");
        Outcome<SystemEntity> malformed = systemInfo(token);
        assertEquals(5004, malformed.code);
        assertNull(malformed.data);
    }

    @Test
    public void responsesAreCachedInTheAppsOwnFolder() {
        OkHttpClient client = (OkHttpClient) RetrofitClient.INSTANCE.createRetrofit(Kiosk.cloud().url(), 1000, List.of(), true).callFactory();
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache"), client.cache().directory());
    }

    @Test
    public void businessAddressIsTakenFromTheSetting() throws Exception {
        String key = RuntimeEnvironment.getApplication().getString(R.string.httpadress_1);
        CloudServer other = new CloudServer();
        other.start(0);
        try {
            SystemSettingFacade.saveSetting(RuntimeEnvironment.getApplication(), key, other.url(), "");
            assertEquals(other.url(), ApiManager.getBaseUrl());
            Outcome<InitEntity> login = new Outcome<>();
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi()
                    .deviceLogin(Outcome.body("", "DevicePassword", Kiosk.PASSWORD))).subscribe(login);
            assertEquals("设备编号或密码错误", login.await().message);
            assertEquals(1, other.requests("deviceLogin").size());

            SystemSettingFacade.saveSetting(RuntimeEnvironment.getApplication(), key, " ", "");
            assertEquals("https://service.example", ApiManager.getBaseUrl());
        } finally {
            SystemSettingFacade.saveSetting(RuntimeEnvironment.getApplication(), key, Kiosk.cloud().url(), "");
            other.stop();
        }
        assertEquals(Kiosk.cloud().url(), ApiManager.getBaseUrl());
    }
}
