/*
 * Handles the action button on a notification built by sendNotification. It reads the extras
 * copied from the push data and, for the washing machine type, asks the API to run "startNow" on
 * the smart device. It then dismisses the notification. The API call is asynchronous, so onReceive
 * returns and the notification is cancelled before the request finishes, and the outcome is only
 * logged.
 */
package com.valretro.app.service.firebase

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.performActionOnSmartDevice
import com.valretro.app.model.etc.SmartDeviceActionModel
import timber.log.Timber

class NotificationActionBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(ctx: Context?, intent: Intent?) {
        // getInt returns 0 when the key is absent, so this is null only when the intent or its
        // extras are null.
        val notificationId = intent?.extras?.getInt(FirebaseMessagingConstants.NOTIFICATION_ID)
        val notificationActionType =
            intent?.extras?.getString(FirebaseMessagingConstants.NOTIFICATION_ACTION_TYPE)?.let {
                // valueOf throws IllegalArgumentException for a name with no constant;
                // sendNotification attaches this intent only after the name matched a constant.
                NotificationActionTypeEnumModel.valueOf(
                    it
                )
            }
        val serviceLocationId =
            intent?.extras?.getString(FirebaseMessagingConstants.SERVICE_LOCATION_ID)?.toInt()
        val notificationValueId =
            intent?.extras?.getString(FirebaseMessagingConstants.NOTIFICATION_VALUE_ID)

        Timber.d("onReceive(): notificationActionType $notificationActionType, serviceLocationId $serviceLocationId, notificationValueId $notificationValueId")

        if (notificationActionType != null) {
            when (notificationActionType) {
                NotificationActionTypeEnumModel.CLICKABLE_WASHING_MACHINE -> {
                    safeLet(serviceLocationId, notificationValueId) { locationId, smartDeviceId ->
                        val action = SmartDeviceActionModel("startNow")
                        // The subscription is not kept, and neither success nor failure changes
                        // anything beyond a log line.
                        ValretroApi.instance.performActionOnSmartDevice(
                            locationId,
                            smartDeviceId,
                            action
                        )
                            .subscribe(
                                {
                                    Timber.d("performAction ${action.name} from notification succeed")
                                },
                                { e ->
                                    Timber.d("performAction ${action.name} from notification failed. Error message: ${e.message}")
                                })
                    }
                }
            }
        }

        val notificationManager = ctx?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the notification posted under the same id in sendNotification, whether or not an
        // action was run.
        if (notificationId != null) {
            notificationManager.cancel(notificationId)
        }
    }
}
