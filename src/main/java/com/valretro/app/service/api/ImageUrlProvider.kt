package com.valretro.app.service.api

import com.valretro.app.storage.ValretroPreferenceModel

/**
 * Get currently set URL for Image API from preferences
 */
internal object ImageUrlProvider : () -> String by { ValretroPreferenceModel.imageUrl }
