package com.brirafen.dynetlib.bean.result

/**
 * IoT激活结果
 */
class IotInitResult(var token: String?)
