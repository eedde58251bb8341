package com.example.diyi.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.start.Kiosk;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Qiniu form upload with the real SDK, its upload host the stand-in cloud (setting qiniu_up_host). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class QiniuUploaderTest {

    @Test
    public void uploadUnderAnotherKeyThanTheTokenIsRefusedWithTheServersError() throws Exception {
        Outcome<QiniuTokenEntity> token = new Outcome<>();
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi()
                .getQiniuToken(Outcome.body(Outcome.login(), "FileKey", "granted.jpg"))).subscribe(token);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[100]);
        String[] result = new String[1];
        QiniuUploader.getInstance().uploadFile(file, token.await().data, "other.jpg", new QiniuUploader.UploadCallback() {
            @Override
            public void onSuccess(String filePath) {
                result[0] = "ok " + filePath;
            }

            @Override
            public void onFailure(String message) {
                result[0] = "fail " + message;
            }
        });
        Outcome.until(() -> result[0] != null);
        assertTrue(result[0], result[0].startsWith("fail 耗时:") && result[0].endsWith("bad token"));
        assertNull(Kiosk.cloud().file("photos/" + Kiosk.SN + "/other.jpg"));
    }
}
