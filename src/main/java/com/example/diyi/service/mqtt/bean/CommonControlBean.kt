/*
 * Holds a common control command's fields, which Gson fills from the JSON keys given in each
 * SerializedName, on top of the base MQTT bean it extends. OperateTime has no annotation, so its
 * JSON key is the field name itself. Missing keys leave fields null, or 0 and false for the
 * non-null ones.
 */
package com.example.diyi.service.mqtt.bean

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.google.gson.annotations.SerializedName

/**
 * 通用控制命令数据
 */

class CommonControlBean : MQTTBaseBean() {
    /** 命令类型 */
    @SerializedName("CommandType") var commandType: Int? = null

    /** 格口编号 */
    @SerializedName("CellSN") var cellSN: Int? = null

    @SerializedName("Switch") var switch: String? = null

    @SerializedName("BoxInfo") var boxInfo: MutableList<String>? = null

    @SerializedName("PostOrderId") var postOrderId: String? = null
    @SerializedName("AccountID") var accountID: String? = null

    /** 操作时间 */
    var OperateTime: String? = null

    /** 快递单号 */
    @SerializedName("ExpressNo") var expressNo: String? = null
    /**
     * Gson matches keys by exact case, so AccountId here and AccountID above fill different
     * fields.
     */
    @SerializedName("AccountId") var accountId: String? = null
    @SerializedName("IsPayment") var isPayment: Int = 0
    @SerializedName("AccountMobile") var accountMobile: String? = null

    /** 更新类型 */
    @SerializedName("UpdateType") var updateType: Int = 0

    /** 更新地址 */
    @SerializedName("UpdateUrl") var updateUrl: String? = null

    /** 设备安装状态 */
    @SerializedName("DeviceInstallStatus") var deviceInstallStatus: Boolean = false

    /** 取件码 */
    @SerializedName("PickCodes") var pickCodes: MutableList<String>? = null

    /** 密码 */
    @SerializedName("Password") var password: String? = null
}
