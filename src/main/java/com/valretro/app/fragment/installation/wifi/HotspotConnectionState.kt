/*
 * Values describing how a hotspot connection turned out, separating a plain connection from one
 * whose SSID is unknown.
 */
package com.valretro.app.fragment.installation.wifi

enum class HotspotConnectionState {
    NOT_CONNECTED,
    CONNECTED,
    CONNECTED_WITH_UNKNOWN_SSID,
}
