package com.valretro.app.service.api

import com.valretro.app.storage.ValretroPreferenceModel

/**
 * Get the URL for the hotspot API from preferences (the monitor's fixed 10.30.0.100 unless set)
 */
internal object HotspotUrlProvider : () -> String by { ValretroPreferenceModel.hotspotApiUrl }
