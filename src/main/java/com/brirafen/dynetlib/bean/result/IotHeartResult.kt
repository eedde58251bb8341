package com.brirafen.dynetlib.bean.result

/**
 * IoT心跳结果：CommandType 1 通知升级重启，2 下载升级包（CommandValue为地址）
 */
class IotHeartResult(var CommandType: Int, var CommandValue: String?)
