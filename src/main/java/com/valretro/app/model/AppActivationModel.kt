/*
 * Describes this device and app for activation, filling every field by default from stored
 * preferences, fixed build constants and the running Android system.
 */
package com.valretro.app.model

import android.os.Build
import com.valretro.app.storage.ValretroPreferenceModel

data class AppActivationModel(
        val os: String = "Android",
        val deviceId: String = ValretroPreferenceModel.deviceId,
        val deviceToken: String = ValretroPreferenceModel.deviceToken,
        val userName: String = ValretroPreferenceModel.userName,
        val appVersion: String = "1.16.10",
        val apiVersion: String = ApiVersionModel.instance.version.replace("/", ""),
        val buildNumber: Int = 200000176,
        val osVersion: String = Build.VERSION.SDK_INT.toString(),
        val deviceModel: String = Build.MODEL
)
