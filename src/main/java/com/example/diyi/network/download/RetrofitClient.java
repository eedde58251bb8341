/*
 * Holds a lazily created singleton Retrofit for file downloads, whose base URL is looked up once.
 * download chains an RxJava request through FileApi and writes the body to disk with the caller's
 * DownloadCallback on a background thread. It then reports the file, errors or completion back on
 * the Android main thread.
 */
package com.example.diyi.network.download;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.service.FileApi;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class RetrofitClient {
    private static RetrofitClient instance = null;
    /**
     * Read once during class initialization. Retrofit requires a base URL ending in /, as the
     * default does.
     */
    private static String baseUrl = ApiManager.getAddress(BaseApplication.getInstance(), "download_url", "http://downloads.example/");
    private static Retrofit retrofit = null;

    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Retries on connection failure and waits up to 30 seconds to connect. Reads and writes
        // use OkHttp's default timeouts.
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Creates the client on the first call. The constructor also sets the static retrofit that
     * createService uses.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }


    public <T> T createService(Class<T> clz) {
        return retrofit.create(clz);
    }

    /**
     * 创建文件下载
     *
     * @param url
     */
    public io.reactivex.disposables.Disposable download(String url, final String filePath, final String fileName, final DownloadCallback<File> callback) {
        // The last observeOn before map takes effect, so the body is written on the computation
        // scheduler, and onProgress fires there rather than on the main thread. convert, onError
        // and onComplete run on the main thread, and failures thrown by download reach onError.
        // Disposing the returned handle stops further delivery.
        return createService(FileApi.class)
                .downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        return callback.download(responseBody, filePath, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        callback.convert(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        callback.onComplete();
                    }
                });
    }
}
