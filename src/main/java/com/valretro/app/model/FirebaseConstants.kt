/*
 * Groups three fixed string keys as compile-time constants on the companion object.
 */
package com.valretro.app.model

class FirebaseConstants {
    companion object {
        const val SERVICE_LOCATION_ID = "SLID"
        const val SERIAL_NUMBER = "SERIALNUMBER"
        const val PUSH_NOTIFICATIONS = "PUSH_NOTIFICATIONS"
    }
}
