package com.brirafen.dynetlib.bean.mqtt

/**
 * ntp
 */

data class NtpBean (var DeviceSendTime:Long)
