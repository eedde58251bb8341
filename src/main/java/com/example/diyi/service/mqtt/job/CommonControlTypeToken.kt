/*
 * Captures the full generic type ServerResultParent<CommonControlBean?> so Gson can parse into it.
 */
package com.example.diyi.service.mqtt.job

import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.example.diyi.service.mqtt.bean.CommonControlBean
import com.google.gson.reflect.TypeToken

class CommonControlTypeToken : TypeToken<ServerResultParent<CommonControlBean?>>()
