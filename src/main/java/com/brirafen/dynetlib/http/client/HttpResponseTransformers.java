/*
 * Supplies RxJava transformers for calls whose body is wrapped in an HttpResponse. One runs the
 * upstream on the IO scheduler and delivers on the Android main thread. The other replaces each
 * response with its data field or fails the stream with an ApiException. Both are applied with
 * compose.
 */
package com.brirafen.dynetlib.http.client;

import com.brirafen.dynetlib.bean.base.HttpResponse;
import com.brirafen.dynetlib.http.execption.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * 没有局限的模式 例如原接口返回{code:200,message:"",data:1}这样的数据结构
 */
public class HttpResponseTransformers {

    /**
     * A single stateless raw instance serves every element type, which is why schedulers can cast
     * it to any ObservableTransformer<T, T>.
     */
    static final ObservableTransformer schedulerTransformer =
            new ObservableTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {
                    return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

                }
            };

    public static <T> ObservableTransformer<T, T> schedulers() {
        return (ObservableTransformer<T, T>) schedulerTransformer;
    }

    /**
     * Success is decided by HttpResponse.isSuccessful. A successful response with null data still
     * fails with code 5001, because RxJava's map may not emit null.
     */
    public static <T> ObservableTransformer<HttpResponse<T>, T> unwrapResponse() {
        return new ObservableTransformer<HttpResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HttpResponse<T>> upstream) {
                return upstream.map(new Function<HttpResponse<T>, T>() {
                    @Override
                    public T apply(HttpResponse<T> response) throws ApiException {

                        if (response.isSuccessful()) {
                            if (response.getData() == null) {
                                throw new ApiException(5001, response.getMessage());
                            }
                            return response.getData();
                        } else if (response.getCode() == 401
                                || response.getCode() == 403
                                || response.getCode() == 406) {
                            // Codes 401, 403 and 406 collapse into code 4001, so subscribers test
                            // one value; for example a 403 with message m arrives as
                            // ApiException(4001, m).
                            throw new ApiException(4001, response.getMessage());
                        } else {
                            // Any other failure keeps its own code, so a 500 arrives as
                            // ApiException(500, message).
                            throw new ApiException(response.getCode(), response.getMessage());
                        }
                    }
                });
            }
        };
    }
}
