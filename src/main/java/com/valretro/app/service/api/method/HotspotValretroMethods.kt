/*
 * Wraps the hotspot endpoints of the API: each call posts a short plain-text command built by
 * buildRequest and is run through asyncWithoutRetry, so network work runs on the IO scheduler and
 * results arrive on the Android main thread. Calls that return typed models read the raw response
 * body inside flatMap and parse it with a fresh Moshi adapter, turning any parse exception into an
 * Observable error instead of throwing.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel
import com.valretro.app.service.api.ValretroApi
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

fun ValretroApi.networks(): Observable<List<HotspotModel>> =
    asyncWithoutRetry(hotspotApi.getNetworks(buildRequest("load")))
        .flatMap {
            //Super hacky way to fix json fuckups
            val json = it.body()?.string()
            // Repairs the body before parsing: "[[{a},{b}],{c}]" loses its first '[' to give
            // "[{a},{b}],{c}]", is cut before the first "}],{" to give "[{a},{b", and gets "}]"
            // appended to give "[{a},{b}]".
            val reformattedJson =
                json?.replaceFirst("[", "")?.substringBefore("}],{", "[]") + "}]"

            try {
                val typeData = Types.newParameterizedType(List::class.java, HotspotModel::class.java)
                val adapter = Moshi.Builder().build().adapter<List<HotspotModel>>(typeData)
                // Observable.just rejects null in RxJava 2, so a null parse result is caught below
                // and becomes an error too.
                Observable.just(adapter.fromJson(reformattedJson))
            } catch (e: Exception) {
                Observable.error<List<HotspotModel>>(e)
            }
        }

fun ValretroApi.submitCredentials(
    network: String,
    password: String
): Observable<Any> {
    // The command is comma-separated key=value text, with the password and network inserted
    // verbatim.
    val content = "setWifiCredentials,wifiPassword=$password,accesspointId=$network"
    return asyncWithoutRetry(hotspotApi.connect(buildRequest(content)))
}

fun ValretroApi.setExternalAntenna(hasExternalAntenna: InstallationWifiAntennaEnumModel): Observable<SetExternalAntennaResponseModel> {
    // Sends true only for EXTERNAL; every other antenna value sends false.
    val content = "setExternalAntenna,hasExternalAntenna=${hasExternalAntenna == InstallationWifiAntennaEnumModel.EXTERNAL}"

    return asyncWithoutRetry(hotspotApi.setExternalAntenna(buildRequest(content)))
        .flatMap {
            val json = it.body()?.string()

            try {
                val adapter = Moshi.Builder().build().adapter(SetExternalAntennaResponseModel::class.java)
                // The raw body is parsed as is, with no reshaping as in networks.
                Observable.just(adapter.fromJson(json))
            } catch (e: Exception) {
                e.printStackTrace()
                Observable.error<SetExternalAntennaResponseModel>(e)
            }
        }
}

fun ValretroApi.rescanWifiNetworks(): Observable<Any> =
    asyncWithoutRetry(hotspotApi.rescanWifiNetworks(buildRequest("rescan")))

fun ValretroApi.rescanNetworksState(): Observable<RescanNetworkStateResponseModel> =
    asyncWithoutRetry(hotspotApi.rescanNetworksState(buildRequest("rescanState")))
        .flatMap {
            val json = it.body()?.string()

            try {
                val adapter = Moshi.Builder().build().adapter(RescanNetworkStateResponseModel::class.java)
                Observable.just(adapter.fromJson(json))
            } catch (e: Exception) {
                e.printStackTrace()
                Observable.error<RescanNetworkStateResponseModel>(e)
            }
        }

fun ValretroApi.connect(): Observable<Any> =
    asyncWithoutRetry(hotspotApi.connect(buildRequest("connect")))

fun ValretroApi.logon(): Observable<Response<ResponseBody>> =
    asyncWithoutRetry(hotspotApi.logon(buildRequest("admin")))

fun ValretroApi.getAdvancedPageHtml(): Observable<Response<ResponseBody>> =
    asyncWithoutRetry(hotspotApi.getAdvancedPageHtml())

/**
 * Every command is sent as a text/plain body holding the UTF-8 bytes of the content string.
 */
private fun buildRequest(content: String): RequestBody =
    RequestBody.create("text/plain".toMediaTypeOrNull(), content.toByteArray())

/**
 * Subscribes on the IO scheduler and observes on the main thread, adding no retry operator.
 */
fun <T> ValretroApi.asyncWithoutRetry(observable: Observable<T>): Observable<T> =
    observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
