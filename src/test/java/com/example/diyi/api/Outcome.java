package com.example.diyi.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.net.response.InitEntity;
import com.example.diyi.start.Kiosk;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.RequestBody;

/** What an ApiObserver is told (data, or error code and message), awaited as the app's results arrive: on the main looper. */
public class Outcome<T> extends ApiObserver<T> {
    public volatile T data;
    public volatile int code = -1;
    public volatile String message;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        code = 0;
    }

    @Override
    public void onError2(int code, String msg) {
        message = msg;
        this.code = code;
    }

    public Outcome<T> await() {
        until(() -> code != -1);
        return this;
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    public static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no result within 10 s", done.getAsBoolean());
    }

    /** Logs the kiosk in to the business server (as DeviceDataSync does) and returns its token. */
    public static String login() {
        Outcome<InitEntity> login = new Outcome<>();
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi()
                .deviceLogin(body("", "DevicePassword", Kiosk.PASSWORD))).subscribe(login);
        return login.await().data.getToken();
    }

    /** The kiosk's request body as the app builds it: base params and pairs of extra fields, signed with key. */
    public static RequestBody body(String key, String... fields) {
        Map<String, String> params = RequestParams.buildStringParams(Kiosk.SN);
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        SignatureUtils.addSignature(params, key);
        return RequestParams.toRequestBody(RequestParams.toJsonString(params));
    }
}
