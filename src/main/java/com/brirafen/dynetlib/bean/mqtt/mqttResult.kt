/*
 * Pairs a non-null integer Code with a nullable Message string.
 */
package com.brirafen.dynetlib.bean.mqtt

data class mqttResult(
    var Code: Int,
    var Message: String?
)
