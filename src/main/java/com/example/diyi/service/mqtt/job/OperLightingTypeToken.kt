/*
 * Captures the full generic type ServerResultParent<OperLightingBean?> so Gson can parse into it.
 */
package com.example.diyi.service.mqtt.job

import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.example.diyi.service.mqtt.bean.OperLightingBean
import com.google.gson.reflect.TypeToken

class OperLightingTypeToken : TypeToken<ServerResultParent<OperLightingBean?>>()
