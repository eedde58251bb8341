package com.brirafen.dynetlib.mqtt.listener

/**
 * 设备配置接口，供使用者实现
 */
interface DeviceConfig {
    /**
     * 获取设备SN号
     */
    fun getDeviceSn(): String
    
    /**
     * 获取设备Secret
     */
    fun getDeviceSecret(): String
    
    /**
     * 获取认证Token
     */
    fun getToken(): String?
    
    /**
     * 设置设备SN号
     */
    fun setDeviceSn(sn: String)
    
    /**
     * 设置认证Token
     */
    fun setToken(token: String)
}
