/*
 * Extracts a token from a server reply only when three checks pass: "Met" matches, Sign equals
 * md5OfStrings of "2", the reply's Mid, the terminal id and the password, and Code is "200". Every
 * other case, including invalid JSON, returns an empty string.
 */
package com.brirafen.dynetlib.mqtt.message

import app.net.util.SecureIdUtil
import org.json.JSONObject

/**
 * 响应解析器
 */
object ResponseParser {

    fun parseSmartInitToken(terminalId: String?, terminalPwd: String?, msgContent: String) : String{
        try {
            val msg = JSONObject(msgContent)
            val Met = msg.optString("Met")
            val con = msg.optJSONObject("Con")
            if ("SmartInit" == Met) {
                val Mid = con?.optString("Mid")
                val Sign = con?.optString("Sign")
                // A missing Con makes Sign null, so the comparison fails and "" is returned. Null
                // credentials are signed as empty strings.
                val mSign = SecureIdUtil.md5OfStrings("2", Mid ?: "", terminalId ?: "", terminalPwd ?: "")
                if (mSign == Sign && "200" == con?.optString("Code")) {
                    val data = con?.optJSONObject("Data")
                    // optString returns "" when Token is absent, so a verified reply without a
                    // token also yields "".
                    return data?.optString("Token") ?: ""
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    fun parseNewToken(terminalId: String, terminalPwd: String, msgContent: String) : String{
        try {
            val msg = JSONObject(msgContent)
            val Met = msg.optString("Met")
            val con = msg.optJSONObject("Con")
            if ("SmartPreInitToken" == Met) {
                val Mid = con?.optString("Mid")
                val Sign = con?.optString("Sign")
                // This is the same check as in parseSmartInitToken, but it expects
                // "SmartPreInitToken" and reads NewToken from Data.
                val mSign = SecureIdUtil.md5OfStrings("2", Mid ?: "", terminalId, terminalPwd)
                if (mSign == Sign && "200" == con?.optString("Code")) {
                    val data = con?.optJSONObject("Data")
                    return data?.optString("NewToken") ?: ""
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
