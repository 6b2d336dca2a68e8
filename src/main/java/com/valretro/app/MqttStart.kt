package com.valretro.app

import android.content.Context
import com.valretro.app.storage.ValretroPreferenceModel

/**
 * The broker address comes with the app config; without it there is nothing to connect to.
 */
@Suppress("UNUSED_PARAMETER")
fun canStartMqttManager(context: Context) = ValretroPreferenceModel.mqttUrl.isNotEmpty()
