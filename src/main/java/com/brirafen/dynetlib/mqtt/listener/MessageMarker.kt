package com.brirafen.dynetlib.mqtt.listener

/**
 * 标记接口
 */
interface MessageMarker
