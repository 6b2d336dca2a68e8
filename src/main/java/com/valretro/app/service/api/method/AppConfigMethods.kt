/*
 * Startup and configuration calls on ValretroApi: initialize chooses login with stored credentials
 * or token validation and then chains update, while loadAppConfig fetches the remote config and
 * writes its URLs into ValretroPreferenceModel before emitting it again.
 */
package com.valretro.app.service.api.method

import android.content.Context
import com.valretro.app.model.AppConfigModel
import com.valretro.app.model.UserModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.store
import io.reactivex.Observable

fun ValretroApi.initialize(context: Context?): Observable<Any> {
        // Login is used only when both password and userName are stored; if either is empty, the
        // existing token is validated instead, and update runs after whichever path emits.
        return (if (ValretroPreferenceModel.password.isNotEmpty() && ValretroPreferenceModel.userName.isNotEmpty()) {
            val user = UserModel()
            user.userName = ValretroPreferenceModel.userName
            user.password = ValretroPreferenceModel.password

            login(user, context)
        } else {
            validateToken()
        })
                .flatMap { update() }
    }

fun ValretroApi.loadAppConfig(): Observable<AppConfigModel> {
    return appConfigApi.loadAppConfig()
            .async()
            .flatMap {
                // Store the received config in one blocking bulk edit, dropped again on failure
                ValretroPreferenceModel.beginBulkEdit()
                try {
                    with(ValretroPreferenceModel) {
                        apiUrl = it.baseApiUrl
                        imageUrl = it.baseImageUrl
                        mqttUrl = it.mqttUrl
                        it.mqttProtocol?.also { value ->
                            store(value)
                        }
                    }
                } catch (e: Exception) {
                    ValretroPreferenceModel.cancelBulkEdit()
                    // Rethrowing inside flatMap turns the failure into an error on the returned
                    // observable, after the pending edit has been dropped.
                    throw e
                }
                ValretroPreferenceModel.blockingCommitBulkEdit()
                Observable.just(it)
            }
}
