/*
 * Turns a parameter map into a signed request body in three ordered steps.
 * SignatureUtils.addSignature runs first with the token, then RequestParams.toJsonString
 * serializes the map, then RequestParams.toRequestBody wraps the result. Because signing comes
 * first, whatever it adds to the map is reflected in the JSON. The caller's own map object is
 * handed to addSignature.
 */
package com.example.diyi.util;

import java.util.Map;

import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;

import okhttp3.RequestBody;

public class HttpRequestBuilder {

    /**
     * 构建带签名的RequestBody请求体
     * 
     * @param params 请求参数（Map<String, String>）
     * @param signToken 签名token
     * @return RequestBody请求体
     */
    public static RequestBody buildSignedRequestBody(Map<String, String> params, String signToken) {
        // 添加签名
        SignatureUtils.addSignature(params, signToken);
        
        // 转换为JSON字符串
        String jsonContent = RequestParams.toJsonString(params);
        
        // 返回RequestBody
        return RequestParams.toRequestBody(jsonContent);
    }
}
