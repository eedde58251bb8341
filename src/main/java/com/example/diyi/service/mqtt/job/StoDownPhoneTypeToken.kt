/*
 * Captures the full generic type ServerResultParent<StoDownPhoneBean?> so Gson can parse into it.
 */
package com.example.diyi.service.mqtt.job

import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.example.diyi.service.mqtt.bean.StoDownPhoneBean
import com.google.gson.reflect.TypeToken

class StoDownPhoneTypeToken : TypeToken<ServerResultParent<StoDownPhoneBean?>>()
