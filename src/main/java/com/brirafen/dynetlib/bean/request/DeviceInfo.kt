/*
 * Bundles three mutable, non-null strings, so construction requires all three values.
 */
package com.brirafen.dynetlib.bean.request

data class DeviceInfo(
    // 设备编号
    var DeviceSn: String,
    // 设备标识码和密码
    var DevicePassword: String,
    // 设备固件版本
    var Version: String
)
