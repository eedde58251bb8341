package com.brirafen.dynetlib.bean.mqtt

/**
 * ntp结果: 设备发送时间、服务端接收时间、服务端响应时间
 */
data class NtpResult (var deviceSendTime:Long,var serverRecvTime:Long,var serverSendTime:Long)
