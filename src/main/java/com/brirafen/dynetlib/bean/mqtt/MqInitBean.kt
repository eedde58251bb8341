package com.brirafen.dynetlib.bean.mqtt

/**
 * mqtt初始化参数
 *
 */
data class MqInitBean (var Dt:String?,
                       var Pwd:String?)
