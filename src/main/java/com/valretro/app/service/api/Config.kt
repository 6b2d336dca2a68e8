package com.valretro.app.service.api

/**
 * Base URLs of the hotspot, app-config and image services, read from their providers when used.
 */
internal object Config {
    val HOTSPOT_API_URL get() = HotspotUrlProvider()
    val APP_CONFIG_URL get() = AppConfigUrlProvider()
    val IMAGE_API_URL get() = ImageUrlProvider()
}
