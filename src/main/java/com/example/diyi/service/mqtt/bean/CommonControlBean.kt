package com.example.diyi.service.mqtt.bean

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean

/**
 * 通用控制命令数据
 */

class CommonControlBean : MQTTBaseBean() {
    /** 命令类型 */
    var CommandType: Int? = null

    /** 格口编号 */
    var CellSN: Int? = null

    var Switch: String? = null

    var BoxInfo: MutableList<String>? = null

    var PostOrderId: String? = null
    var AccountID: String? = null

    /** 操作时间 */
    var OperateTime: String? = null

    /** 快递单号 */
    var ExpressNo: String? = null
    var AccountId: String? = null
    var IsPayment: Int = 0
    var AccountMobile: String? = null

    /** 更新类型 */
    var UpdateType: Int = 0

    /** 更新地址 */
    var UpdateUrl: String? = null

    /** 设备安装状态 */
    var DeviceInstallStatus: Boolean = false

    /** 取件码 */
    var PickCodes: MutableList<String>? = null

    /** 密码 */
    var Password: String? = null
}
