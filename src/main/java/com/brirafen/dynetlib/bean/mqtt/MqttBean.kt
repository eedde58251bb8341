/*
 * Adds a typed Params payload and delivery fields to the BasicMqBean header.
 */
package com.brirafen.dynetlib.bean.mqtt

/**
 * mqtt封装
 */
class MqttBean<T>( mid:String?, timestamp:Long, method:String?,
                  productKey:String?, deviceName:String?,
                  version:String?, var Params:T):BasicMqBean(mid, timestamp, method, productKey, deviceName, version){


    /**
     * Stays 0 until assigned, because the constructor never sets it.
     */
    var createTime:Long = 0
    //下发具体topic
    var topic:String? = null
}
