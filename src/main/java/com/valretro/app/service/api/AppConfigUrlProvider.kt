package com.valretro.app.service.api

import com.valretro.app.storage.ValretroPreferenceModel

/**
 * Get currently set URL for AppConfig API from preferences
 */
internal object AppConfigUrlProvider : () -> String by { ValretroPreferenceModel.appConfigApiUrl }
