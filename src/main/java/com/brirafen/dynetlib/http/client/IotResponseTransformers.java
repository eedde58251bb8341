/*
 * Same pair of transformers for IotResponse bodies: one moves work to the IO scheduler and results
 * to the main thread, the other unwraps data or throws ApiException. Here success means the code
 * is exactly 200, and the scheduler transformer is typed to IotResponse rather than any element
 * type.
 */
package com.brirafen.dynetlib.http.client;

import com.brirafen.dynetlib.bean.base.IotResponse;
import com.brirafen.dynetlib.http.execption.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class IotResponseTransformers {

    /**
     * Stateless shared instance, reused for every type parameter through the unchecked cast in
     * schedulers.
     */
    static final ObservableTransformer schedulerTransformer =
            new ObservableTransformer() {
                @Override
                public ObservableSource apply(Observable upstream) {

                    return upstream
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                }
            };

    /**
     * Input and output are both IotResponse<T>, so this must be composed while the stream still
     * carries IotResponse, i.e. before unwrapResponse.
     */
    public static <T> ObservableTransformer<IotResponse<T>, IotResponse<T>> schedulers() {

        return (ObservableTransformer<IotResponse<T>, IotResponse<T>>) schedulerTransformer;
    }

    public static <T> ObservableTransformer<IotResponse<T>, T> unwrapResponse() {

        return new ObservableTransformer<IotResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<IotResponse<T>> upstream) {
                return upstream.map(new Function<IotResponse<T>, T>() {
                    @Override
                    public T apply(IotResponse<T> response) throws ApiException {

                        // Only 200 counts as success; any other 2xx such as 201 reaches the last
                        // branch and is thrown as ApiException(201, message).
                        if (response.getCode() == 200) {
                            // Null data fails with 5001 even on 200, since RxJava's map may not
                            // emit null.
                            if (response.getData() == null) {
                                throw new ApiException(5001, response.getMessage());
                            }
                            return response.getData();
                        } else if (response.getCode() == 401
                                || response.getCode() == 403
                                || response.getCode() == 406) {
                            // 401, 403 and 406 all become 4001; for example a 406 with message m
                            // arrives as ApiException(4001, m).
                            throw new ApiException(4001, response.getMessage());
                        } else {
                            throw new ApiException(response.getCode(), response.getMessage());
                        }
                    }
                });


            }
        };
    }
}
