package com.example.diyi.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.callback.FileCallback;
import com.example.diyi.api.HttpApiHelper;
import com.example.diyi.api.Outcome;
import com.example.diyi.start.Kiosk;
import com.example.diyi.util.AppPaths;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** File downloads from the stand-in cloud: RetrofitClient (APK updates) and DyRequestApi.downloadFile (the MQTT app download). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class RetrofitClientTest {

    @Test
    public void filesAreSavedByBothDownloadersAndAMissingFileIsReported() throws Exception {
        byte[] bytes = new byte[5000];
        bytes[4999] = 7;
        String url = Kiosk.cloud().addFile("dl-" + System.nanoTime() + ".apk", bytes), dir = AppPaths.DIR_ROOT + "/dltest";
        List<String> calls = new ArrayList<>();
        RetrofitClient.getInstance().download(url, dir, "/a.apk", new DownloadCallback<File>() {
            @Override
            public void onProgress(int progress, long total) {
            }

            @Override
            public void onError(Throwable throwable) {
                calls.add("error " + throwable);
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }

            @Override
            public int convert(File file) {
                calls.add("file " + file.getName());
                return 0;
            }
        });
        Outcome.until(() -> calls.contains("complete"));
        assertEquals(List.of("file a.apk", "complete"), calls);
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "a.apk").toPath()));

        calls.clear();
        for (String from : new String[]{url, url + ".missing"}) {
            DyRequestApi.Companion.downloadFile(HttpApiHelper.getInstance().getApi().downloadFile(from), dir, "b.apk", new FileCallback() {
                @Override
                public void onSuccess(File response) {
                    calls.add("file " + response.length());
                }

                @Override
                public void onLoading(float process, long total) {
                }

                @Override
                public void onFail(String msg) {
                    calls.add("fail " + msg);
                }
            });
            Outcome.until(() -> calls.size() == (from == url ? 1 : 2));
        }
        assertEquals("file 5000", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("fail HTTP 404"));
    }
}
