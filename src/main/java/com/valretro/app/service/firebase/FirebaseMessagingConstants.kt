/*
 * Key names shared by the push data map and Intent extras, so the messaging service and the action
 * receiver read and write the same entries.
 */
package com.valretro.app.service.firebase

class FirebaseMessagingConstants {

    companion object {

        const val SERVICE_LOCATION_ID = "serviceLocationId"
        const val NOTIFICATION_TYPE = "notificationType"
        /**
         * Unlike the other keys, this one is stored as an Int extra by sendNotification rather
         * than copied as a String from the push data.
         */
        const val NOTIFICATION_ID = "notificationId"
        const val NOTIFICATION_VALUE = "notificationValue"
        const val NOTIFICATION_VALUE_ID = "notificationValueId"
        const val NOTIFICATION_SERIAL_NUMBER = "notificationSerialNumber"
        const val NOTIFICATION_ACTION_TYPE = "notificationActionType"
    }
}
