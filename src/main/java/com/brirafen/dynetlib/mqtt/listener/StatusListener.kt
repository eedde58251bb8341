package com.brirafen.dynetlib.mqtt.listener

/**
 * 状态监听器
 */
interface StatusListener {
    /**
     * 状态变化回调
     * @param statusName 状态名称
     * @param statusText 状态描述
     * @param success 是否成功
     */
    fun onStatusChanged(statusName: String, statusText: String, success: Boolean)
}
