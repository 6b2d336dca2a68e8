package com.valretro.app.service.api

/**
 * Get fixed URL for the hotspot API (i.e. 10.30.0.100)
 */
internal object HotspotUrlProvider : () -> String by { "http://10.30.0.100/" }
