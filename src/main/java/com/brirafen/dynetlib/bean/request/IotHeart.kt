package com.brirafen.dynetlib.bean.request

/**
 * IoT心跳
 */
class IotHeart(var Status: Int)
