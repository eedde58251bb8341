/*
 * Central access point for the order and file HTTP services and for the RxJava steps wrapped
 * around their calls. getBaseUrl reads the business-center address from settings and pushes it
 * into the shared DyRequestApi. The service getters rebuild their cached proxies whenever that
 * address changes. Responses wrapped in HttpResponse are switched between threads and then
 * unwrapped to their data, with failures surfacing as ApiException, while downloadFile runs a
 * caller-supplied writer in the background and reports the resulting file on the main thread.
 */
package com.example.diyi.api;

import android.content.Context;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.execption.ApiException;
import com.brirafen.dynetlib.http.observer.BaseApiObserver;
import com.example.diyi.network.download.DownloadCallback;
import com.example.diyi.api.service.FileApi;
import com.example.diyi.api.service.OrderService;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.net.response.base.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;

public class ApiManager {
    private static OrderService orderService;
    private static FileApi smartBoxService;
    private static ApiManager instance;
    private static String smartBoxUrl;
    private static String orderUrl;

    /**
     * One raw transformer shared by every typed getter below: work subscribes and unsubscribes on
     * the io scheduler, and events are delivered on the Android main thread.
     */
    static final ObservableTransformer schedulerTransformer;

    static {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        schedulerTransformer = upstream ->
                upstream.subscribeOn(Schedulers.io())   // 线程池
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()); // UI线程处理事件
    }


    /**
     * The unchecked cast holds because the shared transformer only changes threads and passes each
     * item through unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> getSchedulerTransformer() {
        return (ObservableTransformer<T, T>) schedulerTransformer;
    }

    /**
     * Same shared transformer, typed for HttpResponse streams so it can be chained before an
     * unwrap step, as handleResponse does.
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<HttpResponse<T>, HttpResponse<T>> getHttpResponseTransformer() {
        return (ObservableTransformer<HttpResponse<T>, HttpResponse<T>>) schedulerTransformer;
    }

    /**
     * Creates the single manager lazily with double-checked locking on the class; the service
     * caches are static fields, so they are shared regardless of instance.
     */
    public static ApiManager getInstance() {
        if (null == instance) {
            synchronized (ApiManager.class) {
                if (null == instance) {
                    instance = new ApiManager();
                }
            }
        }

        return instance;
    }

    /**
     * 解析HttpResponse公用类，取出数据
     */
    public static <T> ObservableTransformer<HttpResponse<T>, T> unwrapHttpData() {
        return new ObservableTransformer<HttpResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HttpResponse<T>> source) {
                return source.map(new Function<HttpResponse<T>, T>() {
                    @Override
                    public T apply(HttpResponse<T> tHttpResponse) throws Exception {
                        // A response that is not successful becomes an ApiException with the
                        // server code and message; a successful one with null data raises code
                        // 1001, so downstream observers only ever receive non-null data.
                        if (!tHttpResponse.isSuccessful()) {
                            throw new ApiException(tHttpResponse.getCode(), tHttpResponse.getMessage());
                        }
                        if (tHttpResponse.getData() == null) {
                            throw new ApiException(1001, tHttpResponse.getMessage());
                        }

                        return tHttpResponse.getData();
                    }
                });
            }
        };
    }

    /**
     * Identical to unwrapHttpData except that a successful response with null data raises code
     * 5001; handleResponse uses this variant.
     */
    public static <T> ObservableTransformer<HttpResponse<T>, T> unwrapHttpDataAlt() {
        return new ObservableTransformer<HttpResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HttpResponse<T>> source) {
                return source.map(new Function<HttpResponse<T>, T>() {
                    @Override
                    public T apply(HttpResponse<T> tHttpResponse) throws Exception {
                        if (!tHttpResponse.isSuccessful()) {
                            throw new ApiException(tHttpResponse.getCode(), tHttpResponse.getMessage());
                        }
                        if (tHttpResponse.getData() == null) {
                            throw new ApiException(5001, tHttpResponse.getMessage());
                        }

                        return tHttpResponse.getData();
                    }
                });
            }
        };
    }

    /**
     * 设置中保存的地址，未设置时用defaultUrl
     */
    public static String getAddress(Context context, String key, String defaultUrl) {
        String url = SystemSettingFacade.getSetting(context, key);
        // Blank or whitespace-only settings count as unset, and a stored value comes back trimmed,
        // e.g. " x " gives "x".
        return url == null || "".equals(url.trim()) ? defaultUrl : url.trim();
    }

    /**
     * 业务中心地址：设置httpadress_1（默认https://service.example），服务器异常切换后为切换到的地址
     */
    public static String getBaseUrl() {
        Context context = BaseApplication.getInstance();
        String url = getAddress(context, context.getString(R.string.httpadress_1), "https://service.example");
        DyRequestApi requestApi = DyRequestApi.Companion.getInstance();
        // DyRequestApi is updated only when the configured address differs, and the method returns
        // its current URL rather than the setting, which is the value the getters below compare
        // against.
        if (!url.equals(requestApi.getDefaultUrl())) {
            requestApi.setDefaultUrl(url);
        }
        return requestApi.getCurrentUrl();
    }

    /**
     * 创建接口实例
     */
    public FileApi getSmartBoxApi() {
        String baseUrl = getBaseUrl();
        // Rebuilds the cached proxy when none exists or when getBaseUrl now returns a different
        // address than the one it was built for; the repeated check inside the lock keeps two
        // threads from both rebuilding it.
        if (null == smartBoxService || !baseUrl.equals(smartBoxUrl)) {
            synchronized (ApiManager.class) {
                if (null == smartBoxService || !baseUrl.equals(smartBoxUrl)) {
                    smartBoxService = DyRequestApi.Companion.getInstance()
                            .createService(FileApi.class, baseUrl,
                                    20000L, new Interceptor[]{null}, false);
                    smartBoxUrl = baseUrl;
                }
            }
        }

        return smartBoxService;
    }

    /**
     * Same logic and shared cache fields as getSmartBoxApi, so either getter returns the same
     * proxy for a given base URL.
     */
    public FileApi getSmartBoxService() {
        String baseUrl = getBaseUrl();
        if(smartBoxService == null || !baseUrl.equals(smartBoxUrl)) {
            synchronized (ApiManager.class) {
                if(smartBoxService == null || !baseUrl.equals(smartBoxUrl)) {
                    smartBoxService = DyRequestApi.Companion.getInstance()
                            .createService(FileApi.class, baseUrl,
                                    20000L, new Interceptor[]{null}, false);
                    smartBoxUrl = baseUrl;
                }
            }
        }

        return smartBoxService;
    }

    /**
     * Keyed by the same base URL but cached in its own fields, so it is rebuilt independently of
     * the file service; it passes 3000 as the timeout argument where the file service passes
     * 20000.
     */
    public OrderService getOrderApi() {
        String baseUrl = getBaseUrl();
        if (null == orderService || !baseUrl.equals(orderUrl)) {
            synchronized (ApiManager.class) {
                if (null == orderService || !baseUrl.equals(orderUrl)) {
                    orderService = DyRequestApi.Companion.getInstance()
                            .createService(OrderService.class, baseUrl,
                                    3000L, new Interceptor[]{null}, false);
                    orderUrl = baseUrl;
                }
            }
        }

        return orderService;
    }

    /**
     * Threads are switched before unwrapping, so the unwrap map, and any ApiException it throws,
     * runs on the main thread and reaches the subscriber there.
     */
    public static <T> Observable<T> handleResponse(Observable<HttpResponse<T>> observable) {
        return observable.compose(ApiManager.<T>getHttpResponseTransformer())
                .compose(ApiManager.<T>unwrapHttpDataAlt());
    }

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.compose(ApiManager.<T>getSchedulerTransformer());
    }

    public static void downloadFile(final Observable<ResponseBody> observable, final String fileDir, final String fileName,
                                    final DownloadCallback<File> callback) {
        // Subscription and the network read happen on io, the callback's download that turns the
        // body into a File in fileDir named fileName runs on the computation scheduler, and only
        // the result and terminal events come back on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        return callback.download(responseBody, fileDir, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiObserver<File>() {

                    @Override
                    public void onComplete() {
                        // The base observer's handling runs first, then the caller's callback;
                        // onError follows the same order.
                        super.onComplete();
                        callback.onComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                        callback.onError(throwable);
                    }

                    @Override
                    public void onResult(File file) {
                        callback.convert(file);
                    }

                });
    }

}
