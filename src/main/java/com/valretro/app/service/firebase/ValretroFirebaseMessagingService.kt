/*
 * Receives Firebase push messages and token refreshes. A data message with a non-empty body
 * becomes a system notification. Tapping it opens NonLoggedActivity with all the data as extras.
 * If the data names a known action type, the notification also gets a button that broadcasts to
 * NotificationActionBroadcastReceiver. A new token is committed to preferences first, and then
 * sent to the server through update when an API URL is set.
 */
package com.valretro.app.service.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valretro.app.R
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.update
import com.valretro.app.storage.ValretroPreferenceModel
import timber.log.Timber

class ValretroFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Only the data payload is read; a missing or empty "body" means no notification, while a
        // null title is allowed.
        val title = remoteMessage.data["title"]
        val body = remoteMessage.data["body"]

        if (!body.isNullOrEmpty()) {
            sendNotification(
                applicationContext,
                title,
                body,
                remoteMessage.data
            )
        }

    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)

        // The write happens inside a bulk edit; if it throws, the edit is cancelled and the
        // exception rethrown, so the commit below runs only after a successful write.
        ValretroPreferenceModel.beginBulkEdit()
        try {
            ValretroPreferenceModel.deviceToken = refreshedToken
        } catch (e: Exception) {
            ValretroPreferenceModel.cancelBulkEdit()
            throw e
        }
        ValretroPreferenceModel.blockingCommitBulkEdit()

        // With an empty apiUrl the token is stored locally only and no request is made.
        if (ValretroPreferenceModel.apiUrl.isNotEmpty()) {
            ValretroApi.instance.update()
                .subscribe({
                    Timber.d("Successfully updated firebase token $refreshedToken")
                }, {
                    Timber.d("Error on updating firebase token $refreshedToken")
                })
        }

        Timber.d("Firebase token $refreshedToken")
    }

    companion object {

        fun sendNotification(
            context: Context,
            title: String? = null,
            message: String,
            data: MutableMap<String, String>
        ) {
            // toInt keeps the low 32 bits, e.g. 5_000_000_000L becomes 705032704, and the result
            // can be negative. It serves as the notification id and as the request code of both
            // PendingIntents, so each notification gets its own intents instead of
            // FLAG_UPDATE_CURRENT rewriting an earlier one's extras. Two calls in the same
            // millisecond share an id and the second replaces the first.
            val notificationId = System.currentTimeMillis().toInt()
            val contentIntent = Intent(context, NonLoggedActivity::class.java)

            for ((key, value) in data) {
                contentIntent.putExtra(key, value)
            }

            val contentPendingIntent =
                PendingIntent.getActivity(
                    context,
                    notificationId,
                    contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

            // General notification channel
            val builder = NotificationCompat.Builder(context, "0")
                .setSmallIcon(R.drawable.ic_valretro_notification)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentPendingIntent)

            // firstOrNull makes an absent or unknown name give null, and thus no button, instead
            // of throwing.
            val notificationActionType =
                data[FirebaseMessagingConstants.NOTIFICATION_ACTION_TYPE]?.let {
                    NotificationActionTypeEnumModel.values().firstOrNull { type ->
                        type.name == it
                    }
                }

            if (notificationActionType != null) {
                val actionIntent =
                    Intent(context, NotificationActionBroadcastReceiver::class.java)

                for ((key, value) in data) {
                    actionIntent.putExtra(key, value)
                }
                // Put after the data copy, so it overrides any same-named data entry with the Int
                // that the receiver reads via getInt.
                actionIntent.putExtra(FirebaseMessagingConstants.NOTIFICATION_ID, notificationId)

                // Shares the request code with the content intent but is a broadcast rather than
                // an activity PendingIntent, so the two do not replace each other.
                val actionPendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        notificationId,
                        actionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )

                when (notificationActionType) {
                    NotificationActionTypeEnumModel.CLICKABLE_WASHING_MACHINE -> {
                        builder.addAction(
                            R.drawable.ic_play,
                            context.getString(R.string.etc_smart_device_planned_execution_start_now_button),
                            actionPendingIntent
                        )
                    }
                }
            }

            // Builds the notification and issues it.
            val notification = builder.build()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting with an id already shown replaces that notification; the receiver later
            // cancels by this same id.
            notificationManager.notify(notificationId, notification)
        }
    }

}
