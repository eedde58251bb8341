package com.example.diyi.api;

import com.example.diyi.api.service.FileApi;

/**
 * 文件下载等通用接口，与ApiManager共用同一个FileApi实例
 */
public class HttpApiHelper {
    private static HttpApiHelper instance;

    public static HttpApiHelper getInstance() {
        if (instance == null) {
            synchronized (HttpApiHelper.class) {
                if (instance == null) {
                    instance = new HttpApiHelper();
                }
            }
        }
        return instance;
    }

    public FileApi getApi() {
        return ApiManager.getInstance().getSmartBoxApi();
    }
}
