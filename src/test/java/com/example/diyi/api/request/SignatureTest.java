package com.example.diyi.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignatureTest {

    @Test
    public void signsSortedNonEmptyParamsWithTheSecretAndUppercaseMd5() {
        Map<String, String> params = new HashMap<>();
        params.put("SmartBoxSn", "SN1");
        params.put("AppID", "app");
        params.put("Nonce", "");
        params.put("ReqTime", null);
        assertEquals("AppID=app&SmartBoxSn=SN1&key=secret", SignatureUtils.buildSignString(params, "secret"));
        assertEquals("AppID=app&SmartBoxSn=SN1", SignatureUtils.buildSignString(params, ""));

        SignatureUtils.addSignature(params, "secret");
        // MD5 of "AppID=app&SmartBoxSn=SN1&key=secret"
        assertEquals(SignatureUtils.md5Hex("AppID=app&SmartBoxSn=SN1&key=secret".getBytes()).toUpperCase(), params.get("Signature"));
        assertEquals(32, params.get("Signature").length());
        assertFalse(params.get("Signature").matches(".*[a-z].*"));
        assertEquals("", SignatureUtils.computeSignature(new HashMap<>(), "secret"));
    }

    @Test
    public void objectMapsSignTheSameStringAsStringMaps() {
        Map<String, Object> objects = RequestParams.buildParams("SN1");
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> e : objects.entrySet()) {
            strings.put(e.getKey(), String.valueOf(e.getValue()));
        }
        objects.put("Count", 3);
        strings.put("Count", "3");
        assertEquals(SignatureUtils.computeSignature(strings, "k"), MapSignatureUtils.computeSignature(objects, "k"));
        assertEquals("1.7.2", objects.get("TerminalVersion"));
    }

    @Test
    public void md5ShortKeepsTheMiddleSixteenHexDigits() {
        String full = SignatureUtils.md5Hex("abc".getBytes());
        assertEquals(full.substring(8, 24), SignatureUtils.md5Short("abc".getBytes()));
    }
}
