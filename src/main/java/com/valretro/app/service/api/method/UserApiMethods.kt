/*
 * Extends ValretroApi with account calls: login, relogin, logout, registration, profile and
 * password changes, plus plain pass-throughs for token validation, app rating and organizations.
 * Each call wraps a raw api request in async, and on success copies the result into
 * ValretroPreferenceModel inside blockingBulk. Login and relogin check the Android build against a
 * fixed threshold and reschedule three tagged WorkManager reminders, at 4, 6 and 8 weeks; logout
 * cancels them. Relogin only makes a request when a username and password were stored earlier,
 * which login and changePassword do.
 */
package com.valretro.app.service.api.method

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.chibatching.kotpref.blockingBulk
import com.google.firebase.analytics.FirebaseAnalytics
import com.valretro.app.ValretroApp
import com.valretro.app.fragment.nonlogged.LoginErrorException
import com.valretro.app.fragment.nonlogged.LoginErrorTypeEnumModel
import com.valretro.app.model.AppRatingModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.UserModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.worker.LocalNotificationWorker
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.hasActiveServiceLocation
import com.valretro.app.storage.logout
import com.valretro.app.storage.store
import com.valretro.app.storage.storeOrganizations
import io.reactivex.Observable
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Emits whatever getAllServiceLocations emits. A LoginErrorException thrown inside the first
 * flatMap becomes an error on the stream, so the later steps do not run. A null userType or
 * canAccessApp passes the access check; only an explicit false rejects the user.
 */
fun ValretroApi.login(user: UserModel, context: Context?): Observable<Any> {
    return this.async(api.login(user)).flatMap {
        if (it.userType?.canAccessApp == false) {
            throw LoginErrorException(LoginErrorTypeEnumModel.INVALID_USER_TYPE)
        } else {
            handleEngagementCounter(it)

            // The engagement counter is already bumped before this check, so a rejected outdated
            // app still counts the attempt.
            if (!isAppUpToDate(it)) {
                throw LoginErrorException(LoginErrorTypeEnumModel.INVALID_APP_VERSION)
            }

            // Set user ID and service location properties for analytics
            context?.let { context ->
                FirebaseAnalytics.getInstance(context).run {
                    this.setUserId(ValretroPreferenceModel.userId)
                    this.setUserProperty("SLID", ValretroPreferenceModel.getActiveServiceLocation().id.toString())
                    this.setUserProperty("SERIALNUMBER", ValretroPreferenceModel.getActiveServiceLocation().serialNumber)
                }
            }

            // Store the user session on success
            ValretroPreferenceModel.blockingBulk {
                // Inside this batch, it is the server's UserModel and the inner it of each let is
                // the field value. A null field leaves the stored value unchanged.
                it.userName?.let { this.userName = it }
                it.token?.let { this.token = it }
                it.firstName?.let { this.firstName = it }
                it.emailAddress?.let { this.email = it }
                it.hasNewNotifications?.let { this.hasNewNotifications = it }
                it.userId?.let { this.userId = it }
                it.userType?.let { this.userTypeValue = it.value }
                it.organizations?.let { this.storeOrganizations(it) }

                // The password comes from the submitted model, not the response. It is kept so
                // relogin can sign in again with the stored credentials.
                user.password?.let { this.password = it }

                // A location already selected on the device wins over the one the server reports.
                if (!ValretroPreferenceModel.hasActiveServiceLocation() && it.activeServiceLocation != null)
                    it.activeServiceLocation?.let { ValretroPreferenceModel.store(it) }
            }

            context?.let {
                handleNotificationsForInactivity(it)
            }

            this.activate()
        }
    }.flatMap {
        // When no location is stored, a placeholder Any keeps the chain going, so
        // getAllServiceLocations still runs.
        if (!ValretroPreferenceModel.hasActiveServiceLocation()) {
            Observable.just(Any())
        } else {
            this.getActiveServiceLocation(ValretroPreferenceModel.getActiveServiceLocation().id)
        }
    }.flatMap {
        this.getAllServiceLocations()
    }
}

fun ValretroApi.relogin(): Observable<UserModel?> {
    // If either stored credential is empty, this emits a single null and sends no request.
    return if (ValretroPreferenceModel.userName.isNotEmpty() && ValretroPreferenceModel.password.isNotEmpty()) {
        // Perform communication if username and password exists, other cases, do nothing
        this.async(
            this.api.login(
                UserModel(
                    userName = ValretroPreferenceModel.userName,
                    password = ValretroPreferenceModel.password
                )
            )
        ).map {
            ValretroPreferenceModel.blockingBulk {
                it.token?.let { this.token = it }
            }

            // Unlike login, an outdated build does not fail the stream here. It sends a local
            // APP_UPDATE broadcast and still emits the user.
            if (!isAppUpToDate(it)) {
                ValretroApp.appContext?.let {
                    LocalBroadcastManager.getInstance(it)
                        .sendBroadcast(Intent("APP_UPDATE"))
                }
            }

            // Reschedule the inactivity notifications
            ValretroApp.appContext?.let {
                handleNotificationsForInactivity(it)
            }

            return@map it
        }
    } else {
        Observable.just(null)
    }
}

fun ValretroApi.logout(): Observable<Any> {
    // Preferences are cleared and reminders cancelled only after deactivate emits. The server
    // logout request comes last and supplies the result.
    return this.deactivate().flatMap {
        ValretroPreferenceModel.blockingBulk {
            // Clear the user preference model on success
            ValretroPreferenceModel.logout()
        }

        ValretroApp.context?.let {
            removeNotificationsForInactivity(it)
        }

        this.async(this.api.logout())
    }
}

fun ValretroApi.register(user: UserModel, context: Context?): Observable<Any> {
    return this.async(this.api.register(user)).flatMap {
        // The same model is passed to login, so its password is stored just as in a normal login.
        this.login(user, context)
    }
}

fun ValretroApi.update(user: UserModel): Observable<Any> {
    return this.async(this.api.update(user)).flatMap {
        // Save updated model
        ValretroPreferenceModel.blockingBulk {
            // Only non-null fields of the submitted model are saved. The response is ignored and a
            // placeholder Any is emitted.
            user.userName?.let { this.userName = it }
            user.firstName?.let { this.firstName = it }
            user.emailAddress?.let { this.email = it }
        }

        Observable.just(Any())
    }
}

fun ValretroApi.resetPassword(user: UserModel): Observable<Any> {
    return this.async(this.api.resetPassword(user))
}

fun ValretroApi.changePassword(user: UserModel): Observable<Any> {
    return this.async(this.api.changePassword(user)).flatMap {
        ValretroPreferenceModel.blockingBulk {
            // Keeps the stored password in step with the server, so later relogin calls use the
            // new one.
            user.password?.let { this.password = it }
        }

        Observable.just(Any())
    }
}

fun ValretroApi.validateToken(): Observable<Any> {
    return this.async(this.api.validateToken())
}

fun ValretroApi.submitAppRating(appRating: AppRatingModel): Observable<Any> {
    return this.async(this.api.submitAppRating(appRating))
}

fun ValretroApi.getOrganizations(): Observable<List<OrganizationModel>> {
    return this.async(this.api.getOrganizations())
}

private fun isAppUpToDate(user: UserModel): Boolean {
    // Returns true when there is no Android entry or no build. Otherwise it returns true only for
    // builds at or below the fixed threshold. A build that is not a number makes toInt throw,
    // which shows up as an error in the calling stream.
    return user.appVersions?.find { it.os == "Android" }?.build?.let {
        it.toInt() <= 200000176
    } ?: true
}

private fun handleNotificationsForInactivity(context: Context) {
    // Cancel previously scheduled inactivity notifications
    removeNotificationsForInactivity(context)

    // Cancelling first means repeated logins replace the reminders instead of stacking them. Each
    // request carries its type under KEY_TYPE and the shared tag that
    // removeNotificationsForInactivity cancels by.
    val inActive4WeeksWork =
        OneTimeWorkRequest.Builder(LocalNotificationWorker::class.java)
            .setInitialDelay(dateInFuture(4), TimeUnit.MINUTES)
            .setInputData(
                Data.Builder().putString(
                    LocalNotificationWorker.KEY_TYPE,
                    LocalNotificationWorker.TAG_TYPE_INACTIVE_APP_4W
                ).build()
            )
            .addTag(LocalNotificationWorker.TAG_INACTIVE_APP_NOTIFICATION)
            .build()
    WorkManager.getInstance(context).enqueue(inActive4WeeksWork)

    val inActive6WeeksWork =
        OneTimeWorkRequest.Builder(LocalNotificationWorker::class.java)
            .setInitialDelay(dateInFuture(6), TimeUnit.MINUTES)
            .setInputData(
                Data.Builder().putString(
                    LocalNotificationWorker.KEY_TYPE,
                    LocalNotificationWorker.TAG_TYPE_INACTIVE_APP_6W
                ).build()
            )
            .addTag(LocalNotificationWorker.TAG_INACTIVE_APP_NOTIFICATION)
            .build()
    WorkManager.getInstance(context).enqueue(inActive6WeeksWork)

    val inActive8WeeksWork =
        OneTimeWorkRequest.Builder(LocalNotificationWorker::class.java)
            .setInitialDelay(dateInFuture(8), TimeUnit.MINUTES)
            .setInputData(
                Data.Builder().putString(
                    LocalNotificationWorker.KEY_TYPE,
                    LocalNotificationWorker.TAG_TYPE_INACTIVE_APP_8W
                ).build()
            )
            .addTag(LocalNotificationWorker.TAG_INACTIVE_APP_NOTIFICATION)
            .build()
    WorkManager.getInstance(context).enqueue(inActive8WeeksWork)
}

private fun removeNotificationsForInactivity(context: Context) {
    // Because all three reminders share one tag, a single call drops every pending one.
    WorkManager.getInstance(context)
        .cancelAllWorkByTag(LocalNotificationWorker.TAG_INACTIVE_APP_NOTIFICATION)
}

/**
 * Returns the minutes from now until 19:30:00 on the day 7 × weeks days ahead. For example, at
 * 10:00 with 4 weeks the result is 40320 + 570 = 40890 minutes; at 21:00 it is 40320 − 90 = 40230.
 * Integer division drops any leftover seconds.
 */
private fun dateInFuture(amountOfWeeksFromNow: Int): Long {
    val now: Calendar = Calendar.getInstance()

    val viaWeek: Calendar = Calendar.getInstance()
    viaWeek.add(Calendar.DAY_OF_YEAR, 7 * amountOfWeeksFromNow)
    viaWeek.set(Calendar.HOUR_OF_DAY, 19)
    viaWeek.set(Calendar.MINUTE, 30)
    viaWeek.set(Calendar.SECOND, 0)

    val diff: Long = viaWeek.timeInMillis - now.timeInMillis
    return diff / (60 * 1000) // in minutes
}

/**
 * This handles the app rating engagement counter. When no rating is submitted, increment the counter,
 * otherwise set it to -1
 */
private fun handleEngagementCounter(user: UserModel) {
    // For example, a counter of 3 becomes 4 after a login with no rating. Once a rating is present
    // the counter is set to -1, and a later unrated login would then make it 0.
    if (user.appRating == null)
        ValretroPreferenceModel.engagementCounter =
            ValretroPreferenceModel.engagementCounter.plus(1)
    else
        ValretroPreferenceModel.engagementCounter = -1
}
