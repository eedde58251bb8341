package com.brirafen.dynetlib.bean.mqtt

/**
 * 心跳Bean
 */
data class HeartBean (var IsNeedBack:Boolean)
