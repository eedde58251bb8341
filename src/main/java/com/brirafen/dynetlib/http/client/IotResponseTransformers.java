package com.brirafen.dynetlib.http.client;

import com.brirafen.dynetlib.bean.base.IotResponse;
import com.brirafen.dynetlib.http.execption.ApiException;

import io.reactivex.j;
import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.u.f;

public class IotResponseTransformers {

    /**
     * One shared raw transformer reused for every T; its scheduler calls do not depend on the
     * element type, so the unchecked cast in schedulers() holds.
     */
    static final n schedulerTransformer =
            new n() {
                @Override
                public m a(j upstream) {

                    return upstream
                            .b(io.reactivex.y.b_2.b())
                            .c(io.reactivex.y.b_2.b())
                            .a(io.reactivex.t.b.a_2.a());
                }
            };

    public static <T> n<IotResponse<T>, IotResponse<T>> schedulers() {

        return (n<IotResponse<T>, IotResponse<T>>) schedulerTransformer;
    }

    public static <T> n<IotResponse<T>, T> unwrapResponse() {

        return new n<IotResponse<T>, T>() {
            @Override
            public m<T> a(j<IotResponse<T>> upstream) {
                return upstream.b(new f<IotResponse<T>, T>() {
                    @Override
                    public T a(IotResponse<T> response) throws ApiException {

                        // A 200 response with null data still fails with 5001, so downstream never
                        // receives null.
                        if (response.getCode() == 200) {
                            if (response.getData() == null) {
                                throw new ApiException(5001, response.getMessage());
                            }
                            return response.getData();
                        } else if (response.getCode() == 401
                                || response.getCode() == 403
                                || response.getCode() == 406) {
                            throw new ApiException(4001, response.getMessage());
                        } else {
                            // Any other code is passed through unchanged as the exception code,
                            // together with the server message.
                            throw new ApiException(response.getCode(), response.getMessage());
                        }
                    }
                });


            }
        };
    }
}
