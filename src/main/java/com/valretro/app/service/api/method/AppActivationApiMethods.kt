/*
 * Extension calls on ValretroApi that activate, deactivate and update this device on the backend,
 * each passing the Retrofit observable through async().
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.AppActivationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import io.reactivex.Observable
import retrofit2.Response

fun ValretroApi.activate(): Observable<Any> {
    val request = AppActivationModel()
    return api.activate(request).async()
}

fun ValretroApi.deactivate(): Observable<Response<Any>> {
    return api.deactivate(AppActivationModel().deviceId).async()
}

fun ValretroApi.update(): Observable<Any> {
    // The server is contacted only when all four stored values are non-empty; otherwise one
    // placeholder Any is emitted so chained callers still continue.
    val singleResponse = if (ValretroPreferenceModel.apiUrl.isNotEmpty() && ValretroPreferenceModel.userName.isNotEmpty() && ValretroPreferenceModel.deviceId.isNotEmpty() && ValretroPreferenceModel.deviceToken.isNotEmpty()) {
        api
            .update(AppActivationModel().deviceId, AppActivationModel())
            .async()
    } else {
        Observable.just(Any())
            .async()
    }

    return singleResponse
}
