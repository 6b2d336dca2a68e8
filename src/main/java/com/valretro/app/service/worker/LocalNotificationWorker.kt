/*
 * A WorkManager worker that posts a local notification through
 * ValretroFirebaseMessagingService.sendNotification, passing an empty data map and a message
 * chosen from the "key_type" string in its input data. Each of the three inactivity types maps to
 * the same string resource. A missing or unrecognised type leaves the message empty, but the
 * notification is still sent.
 */
package com.valretro.app.service.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.valretro.app.R
import com.valretro.app.service.firebase.ValretroFirebaseMessagingService

class LocalNotificationWorker(
    val context: Context,
    val params: WorkerParameters
) : Worker(context, params) {

    companion object {
        const val KEY_TYPE = "key_type"
        const val TAG_TYPE_INACTIVE_APP_4W = "tag_type_inactive_app_4w"
        const val TAG_TYPE_INACTIVE_APP_6W = "tag_type_inactive_app_6w"
        const val TAG_TYPE_INACTIVE_APP_8W = "tag_type_inactive_app_8w"
        const val TAG_INACTIVE_APP_NOTIFICATION = "tag_inactive_app_notification"
    }

    /**
     * Runs the notification synchronously on WorkManager's background thread. It reports success
     * once the send call returns, so WorkManager never retries this work.
     */
    override fun doWork(): Result {
        triggerNotification()
        return Result.success()
    }

    private fun triggerNotification() {
        // This is null when the enqueuing code put no "key_type" entry in the input data. The
        // `let` block is then skipped, and the message stays the empty string.
        val type = params.inputData.getString(KEY_TYPE)
        var description = ""

        type?.let { id ->
            when (id) {
                TAG_TYPE_INACTIVE_APP_4W -> {
                    description = context.getString(R.string.notifications_local_inactive_app_message)
                }
                TAG_TYPE_INACTIVE_APP_6W -> {
                    description = context.getString(R.string.notifications_local_inactive_app_message)
                }
                TAG_TYPE_INACTIVE_APP_8W -> {
                    description = context.getString(R.string.notifications_local_inactive_app_message)
                }
            }
        }

        // The title is left at its default value
        ValretroFirebaseMessagingService.sendNotification(context, message = description, data = mutableMapOf())
    }
}
