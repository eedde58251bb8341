package com.brirafen.dynetlib.bean.base

/**
 * Iot
 * Message:描述
 */
class IotResponse<T>(
    var Code: Int,
    var Message: String,
    var Data: T
) {

}
