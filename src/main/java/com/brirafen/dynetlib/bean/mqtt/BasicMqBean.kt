package com.brirafen.dynetlib.bean.mqtt

/**
 * mqtt
 *
 */
open class BasicMqBean(var Mid:String?,var Timestamp:Long,var Method:String?,
                       var ProductKey:String?,
                       var DeviceName:String?,var Version:String?)
