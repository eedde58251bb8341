/*
 * Captures the full generic type ServerResultParent<BaseSettingBean?> so Gson can parse
 * system-setting commands.
 */
package com.example.diyi.service.mqtt.job

import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.example.diyi.service.mqtt.bean.BaseSettingBean
import com.google.gson.reflect.TypeToken

class BaseSettingTypeToken : TypeToken<ServerResultParent<BaseSettingBean?>>()
