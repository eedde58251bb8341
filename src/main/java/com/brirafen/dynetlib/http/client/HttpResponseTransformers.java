package com.brirafen.dynetlib.http.client;

import com.brirafen.dynetlib.bean.base.HttpResponse;
import com.brirafen.dynetlib.http.execption.ApiException;

import io.reactivex.j;
import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.u.f;

/**
 * 没有局限的模式 例如原接口返回{code:200,message:"",data:1}这样的数据结构
 */
public class HttpResponseTransformers {

    /**
     * Shared raw transformer, the same chain as in IotResponseTransformers; reused for all T
     * through an unchecked cast.
     */
    static final n schedulerTransformer =
            new n() {
                @Override
                public m a(j upstream) {
                    return upstream.b(io.reactivex.y.b_2.b())
                            .c(io.reactivex.y.b_2.b())
                            .a(io.reactivex.t.b.a_2.a());

                }
            };

    public static <T> n<T, T> schedulers() {
        return (n<T, T>) schedulerTransformer;
    }

    public static <T> n<HttpResponse<T>, T> unwrapResponse() {
        return new n<HttpResponse<T>, T>() {
            @Override
            public m<T> a(j<HttpResponse<T>> upstream) {
                return upstream.b(new f<HttpResponse<T>, T>() {
                    @Override
                    public T a(HttpResponse<T> response) throws ApiException {

                        // Success is decided by isSuccessful() rather than a literal 200 check,
                        // but a null payload still becomes error 5001.
                        if (response.isSuccessful()) {
                            if (response.getData() == null) {
                                throw new ApiException(5001, response.getMessage());
                            }
                            return response.getData();
                        } else if (response.getCode() == 401
                                || response.getCode() == 403
                                || response.getCode() == 406) {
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
