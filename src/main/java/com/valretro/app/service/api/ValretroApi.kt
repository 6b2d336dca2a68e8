/*
 * Builds the Retrofit services the app uses to reach its backend and a few other base URLs, all
 * over one OkHttp client that adds the stored access token to each request. The two interfaces
 * below declare the endpoints. The api, hotspotApi, appConfigApi and imageApi properties turn them
 * into Retrofit proxies that share that client, the Moshi converter and an RxJava2 adapter bound
 * to the io scheduler. Callers wrap a returned Observable with async, which delivers results on
 * the main thread. On a 401 from a path without "login" in it, async calls relogin once and
 * subscribes to the request again. Every member that builds something is lazy, so nothing is
 * created until a service is first used.
 */
package com.valretro.app.service.api

import android.os.Build

import com.valretro.app.BuildConfig
import com.valretro.app.ResetLazyManager
import com.valretro.app.ValretroApp
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.MeterReadingModel
import com.valretro.app.model.AppActivationModel
import com.valretro.app.model.AppConfigModel
import com.valretro.app.model.AppRatingModel
import com.valretro.app.model.CardModel
import com.valretro.app.model.CardTypeModel
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.CurrencyModel
import com.valretro.app.model.DashboardModel
import com.valretro.app.model.DeviceInstallationInfoModel
import com.valretro.app.model.DeviceInstallationModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.EnergyRateModel
import com.valretro.app.model.RateInstallerModel
import com.valretro.app.model.ScoreboardModel
import com.valretro.app.model.ServiceLocationCoupleModel
import com.valretro.app.model.ServiceLocationInstallationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.SharedUserModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.model.UpdateDeviceModel
import com.valretro.app.model.UserModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.appliance.BillModel
import com.valretro.app.model.appliance.ManualLearningCanLearnModel
import com.valretro.app.model.appliance.ManualLearningModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.automation.AutomationTargetModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.automation.UserAutomationModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.LoadManagementModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.etc.SmartDevicePlannedItemModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel
import com.valretro.app.model.evcharging.EVChargingPaymentTokenModel
import com.valretro.app.model.evcharging.EVChargingRegistrationFeeRequestModel
import com.valretro.app.model.evcharging.EVChargingRegistrationFeeResponseModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.model.evcharging.EVChargingStationSmartDeviceInfoModel
import com.valretro.app.model.event.EventFeedbackModel
import com.valretro.app.model.event.EventsModel
import com.valretro.app.model.homecontrol.AddBatteryModel
import com.valretro.app.model.homecontrol.BatteryManufacturerModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.HomeControlModel
import com.valretro.app.model.homecontrol.IntegrationAuthorizationModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugActionModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.PlugModelForCreate
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.model.homecontrol.SceneTypeEnumModel
import com.valretro.app.model.homecontrol.ThermostatAuthorizationUrlModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.ValidateActivationModel
import com.valretro.app.model.install.froggee.FroggeeData
import com.valretro.app.model.install.froggee.FroggeeFirmwareModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.model.install.froggee.FroggeeReading
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.message.MessageModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.model.picture.InfinityImageModel
import com.valretro.app.model.tariffs.FlatTariffModel
import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.RateUsageModel
import com.valretro.app.model.tariffs.StructuredTariffModel
import com.valretro.app.model.tariffs.TariffTypeModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.resetLazy
import com.valretro.app.safeLet
import com.valretro.app.service.api.method.InstallationRequest
import com.valretro.app.service.api.method.ReplaceCTHubSerialNumberModel
import com.valretro.app.service.api.method.relogin
import com.valretro.app.service.api.utils.SslUtils
import com.valretro.app.storage.ValretroPreferenceModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

import timber.log.Timber

/**
 * The constructor is private, so use the companion's instance. baseUrl is read from preferences
 * once, when an instance is built, so a changed API URL only applies to a new ValretroApi.
 */
class ValretroApi private constructor(val baseUrl: String = ValretroPreferenceModel.apiUrl) {
    /**
     * Each of these three Config values is read only when the service that uses it is first built,
     * not when the ValretroApi is constructed.
     */
    private val hotspotUrl: String by lazy { Config.HOTSPOT_API_URL }
    private val appConfigUrl: String by lazy { Config.APP_CONFIG_URL }
    private val imageUrl: String by lazy { Config.IMAGE_API_URL }

    /**
     * This is lazy so the proxy is created on first use. A plain initializer here would run before
     * the delegates of okHttpClient, moshiFactory and rxFactory further down are set, and reading
     * them would fail. Retrofit rejects a base URL that does not end in a slash, so the apiUrl
     * taken at construction must end with one. Relative paths such as "user/dashboard" are then
     * appended after it.
     */
    val api: Method by lazy {
        Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(moshiFactory)
                .addCallAdapterFactory(rxFactory)
                .build()
                .create(Method::class.java)
    }

    /**
     * This builds HotspotMethod against hotspotUrl but still goes through okHttpClient. Hotspot
     * calls therefore also carry the X-Access-Token header, have the same 20-second limits and
     * pass through EmptyBodyInterceptor.
     */
    val hotspotApi: HotspotMethod by lazy {
        Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(hotspotUrl)
                .addConverterFactory(moshiFactory)
                .addCallAdapterFactory(rxFactory)
                .build()
                .create(HotspotMethod::class.java)
    }

    /**
     * This is typed as Method, so every Method endpoint can be called on it, resolved against
     * appConfigUrl instead of baseUrl. A path with a leading slash, as in loadAppConfig, is
     * resolved against the host root of appConfigUrl, not against its path.
     */
    val appConfigApi: Method by lazy {
        Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(appConfigUrl)
                .addConverterFactory(moshiFactory)
                .addCallAdapterFactory(rxFactory)
                .build()
                .create(Method::class.java)
    }

    /**
     * This is another Method proxy, against imageUrl. For example, uploadImages called on it posts
     * to imageUrl followed by "imageserver/{serviceLocationId}", while the same call on api would
     * go under baseUrl.
     */
    val imageApi: Method by lazy {
        Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(imageUrl)
                .addConverterFactory(moshiFactory)
                .addCallAdapterFactory(rxFactory)
                .build()
                .create(Method::class.java)
    }

    /**
     * It is built from the moshi below, so every service decodes with the KotlinJsonAdapterFactory
     * added there. No withNullSerialization is set, so null properties are left out of JSON
     * request bodies. RequestBody parameters and ResponseBody results are handled by Retrofit's
     * built-in converters and never pass through Moshi.
     */
    private val moshiFactory: MoshiConverterFactory by lazy {
        MoshiConverterFactory.create(moshi)
    }

    /**
     * createWithScheduler makes every Observable a service returns subscribe on Schedulers.io() by
     * itself, so a call used without async still does its network work off the calling thread. The
     * adapter emits HttpException for a non-2xx status only when the declared type is the body.
     * For Observable<retrofit2.Response<...>> the response is emitted as a value whatever its
     * code.
     */
    private val rxFactory: RxJava2CallAdapterFactory by lazy {
        RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
    }

    /**
     * This runs on every request of okHttpClient and reads ValretroPreferenceModel.token anew each
     * time. A token stored by relogin therefore applies to the retried call without rebuilding the
     * client. addHeader appends rather than replaces, so a header already on the request is kept
     * alongside this one.
     */
    private val requestInterceptor: (chain: Interceptor.Chain) -> Response = { chain: Interceptor.Chain ->
        val request = chain.request().newBuilder()
                .addHeader("X-Access-Token", ValretroPreferenceModel.token)
                .build()

        chain.proceed(request)
    }


    private val loggingInterceptor by lazy {
        HttpLoggingInterceptor()
                .apply {
                    level = if (BuildConfig.DEBUG) {
                        HttpLoggingInterceptor.Level.BODY
                    } else {
                        HttpLoggingInterceptor.Level.NONE
                    }
                }
    }

    /**
     * One client is built per ValretroApi and shared by all four services, so they share its
     * interceptors, timeouts and connection pool.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()

        // Lollipop needs the bundled key store for its TLS connections
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // If appContext is null, store is null and both arguments passed to safeLet are null.
            // The builder's socket factory is changed only inside the block, so without it the
            // client keeps OkHttp's default.
            val store = ValretroApp.appContext?.let { SslUtils.getKeyStore(it) }
            safeLet(
                    store?.let { SslUtils.getSslCertificateSocketFactory(it) },
                    store?.let { SslUtils.getTrustManager(store) }
            ) { socketFactory, x509TrustManager ->
                builder.sslSocketFactory(socketFactory, x509TrustManager)
            }
        }

        // Read and connect are each limited to 20 seconds. The write timeout is not set here and
        // stays at OkHttp's default.
        builder.readTimeout(20, TimeUnit.SECONDS)
        builder.connectTimeout(20, TimeUnit.SECONDS)
        // Application interceptors run in the order they are added. The token header is already on
        // the request when EmptyBodyInterceptor sees it. On the way back, EmptyBodyInterceptor
        // handles the response before requestInterceptor returns it unchanged.
        builder.addInterceptor(requestInterceptor)
        builder.addInterceptor(EmptyBodyInterceptor())

        builder.build()
    }

    /**
     * KotlinJsonAdapterFactory is added to the builder that MoshiProvider returns. Moshi asks
     * factories in the order they were added, so any factory already on that builder is tried
     * before the reflection-based Kotlin adapter.
     */
    private val moshi: Moshi by lazy {
        MoshiProvider().newBuilder()
                .add(KotlinJsonAdapterFactory())
                .build()
    }

    /**
     * Wraps a call for UI use. The request runs on the io scheduler and results arrive on the main
     * thread. A 401 from any path without "login" in it triggers a relogin, and the source is
     * subscribed again once that relogin emits. Every other error, any 401 from a login path, and a
     * 401 that follows the relogin reach the subscriber unchanged.
     */
    fun <T> async(observable: Observable<T>): Observable<T> {
        // The adapter already subscribes on io nearer the source, so this subscribeOn does not
        // move the call. observeOn comes before retryWhen, so the error that decides a retry, and
        // the call to relogin, are handled on the main thread.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen {
                    // retryWhen runs this block once for each subscription to the returned
                    // Observable, so each subscriber gets its own flag. Within one subscription a
                    // second 401 is passed on. A new subscription to the same wrapped call may
                    // relogin again.
                    var relogged = false
                    // Each error from the source arrives here as an item. If the inner Observable
                    // returned for it emits, retryWhen subscribes to the source again. If it
                    // errors, the whole chain ends with that error.
                    it.flatMap { throwable ->
                        if (throwable is HttpException) {
                            // The path is read from the raw OkHttp request behind the failed
                            // response. It is null when the exception carries no response.
                            val requestPath = throwable.response()
                                    ?.raw()?.request?.url?.encodedPath

                            // For example, a 401 on /servicelocation/12/usage with relogged false
                            // starts a relogin. A 401 on /login goes to the error branch, as does
                            // one on any path containing "login" anywhere, since this is a
                            // substring test. A 401 on /logout still relogs, because "logout" does
                            // not contain "login". A null path counts as a non-login path.
                            if (throwable.code() == 401 && !relogged && (requestPath == null || !requestPath.contains("login"))) {
                                Timber.d("Authorization failed, trying to login again.")
                                // The flag is set before relogin is called, so a 401 on the
                                // retried request takes the error branch instead of starting
                                // another relogin.
                                relogged = true
                                // This uses the companion's current instance, not necessarily this
                                // object. An emission from the returned Observable is what
                                // triggers the resubscribe.
                                instance.relogin()
                            } else {
                                // Returning Observable.error with the same throwable ends
                                // retryWhen with exactly this exception, so the subscriber still
                                // sees the HttpException with its code and response.
                                Observable.error<Throwable>(throwable)
                            }
                        } else {
                            // Failures that are not HTTP responses, such as an IOException from a
                            // timeout or a lost connection, are never retried here.
                            Observable.error<Throwable>(throwable)
                        }
                    }
                }
    }

    /**
     * Without a distinct JVM name, this extension and async(observable) above would compile to the
     * same signature, since both take one Observable. The name asyncThis keeps them apart on the
     * JVM while Kotlin callers still write call.async().
     */
    @JvmName("asyncThis")
    fun <T> Observable<T>.async(): Observable<T> = async(this)

    companion object {
        // This is lazy, so one ResetLazyManager is created on first access and then handed to
        // resetLazy for instance below.
        val farmSelection: ResetLazyManager by lazy {
            ResetLazyManager()
        }

        // Only this block calls the private constructor, and how long the resulting object is kept
        // is up to resetLazy with farmSelection. Each new ValretroApi builds its own okHttpClient
        // and services on first use, because those are lazy members of the instance.
        val instance: ValretroApi by resetLazy(farmSelection) {
            ValretroApi()
        }
    }


    /**
     * Every request here is a prebuilt RequestBody, so Moshi never writes these bodies. Most
     * replies are declared as Response<ResponseBody> and left undecoded for the caller, who must
     * read and close them.
     */
    interface HotspotMethod {
        /**
         * The page arrives as raw bytes, and a non-2xx status is emitted as a value rather than an
         * error, so the caller checks the code before reading the body.
         */
        @GET("advancedpublic.html")
        @Headers("Content-type: text/plain")
        fun getAdvancedPageHtml(): Observable<retrofit2.Response<ResponseBody>>

        @POST("gateway/apipublic/logon")
        @Headers("Content-type: application/json")
        fun logon(@Body content: RequestBody): Observable<retrofit2.Response<ResponseBody>>

        /**
         * Five methods post to this same installPublic path with identical headers, so their
         * requests differ only in the content the caller passes.
         */
        @POST("gateway/apipublic/installPublic")
        @Headers("Content-type: application/json")
        fun getNetworks(@Body content: RequestBody): Observable<retrofit2.Response<ResponseBody>>

        /**
         * Unlike getNetworks, the reply is decoded by Moshi as Any. A non-2xx status becomes an
         * HttpException, and a reply that is not JSON fails in the converter.
         */
        @POST("gateway/apipublic/installPublic")
        @Headers("Content-type: application/json")
        fun rescanWifiNetworks(@Body content: RequestBody): Observable<Any>

        @POST("gateway/apipublic/installPublic")
        @Headers("Content-type: application/json")
        fun rescanNetworksState(@Body content: RequestBody): Observable<retrofit2.Response<ResponseBody>>

        @POST("gateway/apipublic/installPublic")
        @Headers("Content-type: application/json")
        fun connect(@Body content: RequestBody): Observable<Any>

        /**
         * Like getNetworks and rescanNetworksState, this returns the raw response, so success has
         * to be judged from the code and the body the caller reads.
         */
        @POST("gateway/apipublic/installPublic")
        @Headers("Content-type: application/json")
        fun setExternalAntenna(@Body content: RequestBody): Observable<retrofit2.Response<ResponseBody>>
    }

    interface Method {
        /**
         * The request carries whatever token ValretroPreferenceModel holds at call time. Under
         * async a 401 here starts a relogin, because "user/validateToken" does not contain
         * "login".
         */
        @GET("user/validateToken")
        fun validateToken(): Observable<Any>

        @PUT("messages/markread")
        fun markRead(): Observable<Any>

        /**
         * Both query values are plain Int, so both are always sent. For example, pageSize 20 and
         * currentPage 2 give messages?pageSize=20&pageNumber=2.
         */
        @GET("messages")
        fun getMessages(@Query("pageSize") pageSize: Int, @Query("pageNumber") currentPage: Int): Observable<List<MessageModel>>

        @GET("organizations")
        fun getOrganizations(): Observable<List<OrganizationModel>>

        @PUT("user")
        fun update(@Body user: UserModel): Observable<Any>

        @PUT("user/password")
        fun changePassword(@Body user: UserModel): Observable<Any>

        @POST("user/password/reset")
        fun resetPassword(@Body user: UserModel): Observable<Any>

        /**
         * The path contains "login", so under async a 401 from here reaches the subscriber as is
         * and never starts a relogin.
         */
        @POST("login")
        fun login(@Body user: UserModel): Observable<UserModel>

        @POST("user")
        fun register(@Body user: UserModel): Observable<UserModel>

        @POST("appactivation")
        fun activate(@Body appActivation: AppActivationModel): Observable<Any>

        /**
         * The literal prefix stays in the path, so deviceId "abc" gives appactivation/Android_abc.
         * This overloads update(UserModel) above and is picked by its argument types.
         */
        @PUT("appactivation/Android_{deviceId}")
        fun update(@Path("deviceId") deviceId: String, @Body appActivation: AppActivationModel): Observable<Any>

        /**
         * This returns Response<Any>, so a 401 or 404 is emitted as a response value, not an
         * HttpException. async never relogs for it, and the caller reads the code.
         */
        @DELETE("appactivation/Android_{deviceId}")
        fun deactivate(@Path("deviceId") deviceId: String): Observable<retrofit2.Response<Any>>

        /**
         * Retrofit leaves out any query parameter whose value is null. Passing only serialNumber
         * therefore sends just ?serialNumber=..., without code, checkAlreadyActivated or
         * serviceLocationId.
         */
        @GET("installation/validateactivation")
        fun validateActivation(@Query("serialNumber") serialNumber: String?, @Query("code") activationCode: String?, @Query("checkAlreadyActivated") checkAlreadyActivated: Boolean?, @Query("serviceLocationId") serviceLocationId: Int?): Observable<ValidateActivationModel>

        /**
         * This overload reads recentevents. A null cursor is left out of the query, so the first
         * request can omit it and later ones pass the cursor from the previous EventsModel.
         */
        @GET("servicelocation/{serviceLocationId}/recentevents")
        fun getEvents(@Path("serviceLocationId") serviceLocationId: Int,
                      @Query("cursor") cursor: String?,
                      @Query("pageSize") pageSize: Int
        ): Observable<EventsModel>

        /**
         * Retrofit repeats timestamps once per list element. For example, listOf(1L, 2L) becomes
         * timestamps=1&timestamps=2. The enum query value is written with its toString().
         */
        @GET("servicelocation/{serviceLocationId}/events")
        fun getEvents(@Path("serviceLocationId") serviceLocationId: Int,
                      @Query("cursor") cursor: String?,
                      @Query("pageSize") pageSize: Int,
                      @Query("timestamps") timestamps: List<Long>,
                      @Query("intervalLength") intervalLength: IntervalLengthEnumModel
        ): Observable<EventsModel>

        /**
         * This is set apart from the other two overloads by its applianceId path argument. It
         * pages with pageNumber, which is left out when null, instead of a cursor.
         */
        @GET("servicelocation/{serviceLocationId}/appliances/{applianceId}/recentevents")
        fun getEvents(@Path("serviceLocationId") serviceLocationId: Int,
                      @Path("applianceId") applianceId: String,
                      @Query("pageNumber") pageNumber: Int?,
                      @Query("pageSize") pageSize: Int): Observable<EventsModel>

        @PUT("servicelocation/{serviceLocationId}/events/{eventId}")
        fun sendFeedback(@Path("serviceLocationId") serviceLocationId: Int, @Path("eventId") eventId: String, @Body feedback: EventFeedbackModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/appliances")
        fun getAllAppliances(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<ApplianceModel>>

        /**
         * The two-argument form sends no query. The overload further down hits the same path with
         * the usage parameters added.
         */
        @GET("servicelocation/{serviceLocationId}/appliances/{applianceId}")
        fun getApplianceDetail(@Path("serviceLocationId") serviceLocationId: Int, @Path("applianceId") applianceId: String): Observable<ApplianceModel>

        @DELETE("servicelocation/{serviceLocationId}/appliances/{applianceId}")
        fun deleteAppliance(@Path("serviceLocationId") serviceLocationId: Int, @Path("applianceId") applianceId: String): Observable<Any>

        /**
         * This uses the same path as the two-argument overload. Here timestamps is one String
         * query value that the caller formats, unlike the List<Long> in getEvents, which Retrofit
         * repeats once per element.
         */
        @GET("servicelocation/{serviceLocationId}/appliances/{applianceId}")
        fun getApplianceDetail(@Path("serviceLocationId") serviceLocationId: Int, @Path("applianceId") applianceId: String,
                               @Query("intervalLength") intervalLength: IntervalLengthEnumModel, @Query("timestamps") timestamps: String, @Query("aggregationType") aggregationType: IntervalAggregationTypeEnumModel): Observable<ApplianceModel>

        /**
         * Because nulls are not serialized, any null property of appliance is absent from this
         * PATCH body instead of being sent as null.
         */
        @PATCH("servicelocation/{serviceLocationId}/appliances/{applianceId}")
        fun updateAppliance(@Path("serviceLocationId") serviceLocationId: Int, @Path("applianceId") applianceId: String,
                            @Body appliance: ApplianceModel
        ): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/appliances/canlearn")
        fun getCanLearn(@Path("serviceLocationId") serviceLocationId: Int): Observable<ManualLearningCanLearnModel>

        /**
         * The body is the whole ManualLearningModel, written by Moshi. The reply is decoded as
         * Any, so only its success or failure tells the caller anything typed.
         */
        @POST("servicelocation/{serviceLocationId}/appliances/learn")
        fun manualLearn(@Path("serviceLocationId") serviceLocationId: Int,
                        @Body manualLearning: ManualLearningModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/appliances/learn/types")
        fun getAppliancesLearnTypes(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<ApplianceCategoryEnumModel>>

        /**
         * timestamps is a single String, so a range of several timestamps must already be joined
         * into that one value.
         */
        @GET("servicelocation/{serviceLocationId}/bills")
        fun getBill(@Path("serviceLocationId") serviceLocationId: Int, @Query("intervalLength") intervalLength: IntervalLengthEnumModel,
                    @Query("timestamps") timestamps: String): Observable<List<BillModel>>

        @GET("servicelocation/{serviceLocationId}/survey")
        fun getSurvey(@Path("serviceLocationId") serviceLocationId: Int): Observable<SurveyModel>

        @PUT("servicelocation/{serviceLocationId}/survey")
        fun updateSurvey(@Path("serviceLocationId") serviceLocationId: Int, @Body survey: SurveyModel): Observable<SurveyModel>

        @PATCH("user/dashboard/servicelocation/{serviceLocationId}/cards/{cardId}")
        fun updateSpec(@Path("serviceLocationId") serviceLocationId: Int,
                       @Path("cardId") cardId: String?,
                       @Body card: CardModel): Observable<Any>

        @PATCH("user/dashboard/servicelocation/{serviceLocationId}/cards/{cardId}")
        fun updateCard(@Path("serviceLocationId") serviceLocationId: Int,
                       @Path("cardId") cardId: String,
                       @Body card: CardModel): Observable<DashboardModel>

        @GET("user/dashboard/servicelocation/{serviceLocationId}/cards/{cardId}")
        fun getCard(@Path("serviceLocationId") serviceLocationId: Int, @Path("cardId") cardId: String): Observable<CardModel>

        @GET("user/dashboard/cardtypes")
        fun getCardTypes(): Observable<List<CardTypeModel>>

        @GET("user/dashboard/servicelocation/{serviceLocationId}/cardtypes")
        fun getDashboardCardType(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<CardTypeModel>>

        /**
         * The fixed query in the relative URL is kept, so every request carries format=WRAPPER and
         * carChargersFormat=GROUPED. The slash before the question mark stays part of the path.
         */
        @GET("user/dashboard/servicelocation/{serviceLocationId}/?format=WRAPPER&carChargersFormat=GROUPED")
        fun getAllCards(@Path("serviceLocationId") serviceLocationId: Int): Observable<DashboardModel>

        @GET("user/dashboard")
        fun getDashboard(): Observable<DashboardModel>

        @GET("installation/{serviceLocationId}/channelconfig")
        fun getChannelConfigurations(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<ChannelConfigurationModel>>

        /**
         * The body and path are on separate lines but are the same PUT as any other. The whole
         * ChannelConfigurationModel is sent for the location's channelconfig collection.
         */
        @PUT("installation/{serviceLocationId}/channelconfig")
        fun updateChannelConfiguration(@Path("serviceLocationId") serviceLocationId: Int, @Body
        configuration: ChannelConfigurationModel): Observable<Any>

        @POST("user/dashboard/servicelocation/{serviceLocationId}/cards")
        fun addCard(@Path("serviceLocationId") serviceLocationId: Int, @Body
        card: CardModel): Observable<Any>

        @DELETE("user/dashboard/servicelocation/{serviceLocationId}/cards/{cardId}")
        fun deleteCard(@Path("serviceLocationId") serviceLocationId: Int, @Path("cardId") cardId: String): Observable<DashboardModel>

        @GET("installation/{serviceLocationId}/images")
        fun getImages(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<ImageModel>>

        @POST("servicelocation/{serviceLocationId}/highlevelconfiguration/measurements")
        fun addHighLevelMeasurement(@Path("serviceLocationId") serviceLocationId: Int, @Body
        measurement: InfinityHighLevelMeasurementModel): Observable<Any>

        /**
         * measurementId is a String placed in the path. The body is the full
         * InfinityHighLevelMeasurementModel, with its null properties left out.
         */
        @PATCH("servicelocation/{serviceLocationId}/highlevelconfiguration/measurements/{measurementId}")
        fun updateHighLevelMeasurement(@Path("serviceLocationId") serviceLocationId: Int, @Path("measurementId") measurementId: String, @Body
        measurement: InfinityHighLevelMeasurementModel): Observable<Any>

        @DELETE("servicelocation/{serviceLocationId}/highlevelconfiguration/measurements/{measurementId}")
        fun deleteHighLevelMeasurement(@Path("serviceLocationId") serviceLocationId: Int, @Path("measurementId") measurementId: String): Observable<Any>

        /**
         * The body type MeterReadingModel comes from the infinity devices fragment package, not
         * from the model package like the other bodies.
         */
        @PUT("servicelocation/{serviceLocationId}/highlevelconfiguration/measurements/{measurementId}/reading")
        fun setMeterReadingForHighLevelMeasurement(@Path("serviceLocationId") serviceLocationId: Int, @Path("measurementId") measurementId: String, @Body
        meterReading: MeterReadingModel): Observable<Any>

        /**
         * Kotlin fills in the defaults at the call site, so Retrofit always receives all three
         * values, with os_version taken from Build.VERSION.SDK_INT at each call. The leading slash
         * drops any path of the base URL: on a base of host/a/ the request goes to
         * host/config/app.
         */
        @GET("/config/app")
        fun loadAppConfig(@Query("v") appVersion: Int = 200000176, @Query("platform") platform: String = "android", @Query("os_version") appSdk: Int = Build.VERSION.SDK_INT): Observable<AppConfigModel>

        /**
         * This takes a prebuilt RequestBody, so the caller sets its media type and content. Moshi
         * only decodes the returned list.
         */
        @POST("imageserver/{serviceLocationId}")
        fun uploadImages(@Path("serviceLocationId") serviceLocationId: Int, @Body body: RequestBody): Observable<List<ImageModel>>

        @DELETE("installation/{serviceLocationId}/images/{imageId}")
        fun deleteImage(@Path("serviceLocationId") serviceLocationId: Int, @Path("imageId") imageId: String): Observable<Any>

        /**
         * The list is written by Moshi as a JSON array, so an empty list sends [].
         */
        @POST("installation/{serviceLocationId}/images")
        fun addImages(@Path("serviceLocationId") serviceLocationId: Int, @Body images: List<ImageModel>): Observable<Any>

        /**
         * This and startTadoAuthorization differ only in the brand segment of the path. Both
         * decode a ThermostatAuthorizationUrlModel.
         */
        @GET("integration/nest/startAuthorization/{serviceLocationId}")
        fun startNestAuthorization(@Path("serviceLocationId") serviceLocationId: Int): Observable<ThermostatAuthorizationUrlModel>

        @GET("integration/tado/startAuthorization/{serviceLocationId}")
        fun startTadoAuthorization(@Path("serviceLocationId") serviceLocationId: Int): Observable<ThermostatAuthorizationUrlModel>

        @GET("integration/thermostats/{serviceLocationId}/authorizations")
        fun getIntegrationAuthorizations(@Path("serviceLocationId") serviceLocationId: Int): Observable<IntegrationAuthorizationModel>

        /**
         * brand is a free String URL-encoded into one path segment, so it must match the name the
         * integration uses for that authorization.
         */
        @DELETE("integration/thermostats/{serviceLocationId}/authorizations/{brand}")
        fun decoupleThermostatBrand(@Path("serviceLocationId") serviceLocationId: Int, @Path("brand") brand: String): Observable<Any>

        @GET("integration/thermostats/{serviceLocationId}/{thermostatId}")
        fun getThermostat(@Path("serviceLocationId") serviceLocationId: Int, @Path("thermostatId") thermostatId: String): Observable<ThermostatModel>

        @PATCH("integration/thermostats/{serviceLocationId}/{thermostatId}")
        fun updateThermostat(@Path("serviceLocationId") serviceLocationId: Int, @Path("thermostatId") thermostatId: String, @Body thermostatModel: ThermostatModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}")
        fun getServiceLocation(@Path("serviceLocationId") serviceLocationId: Int): Observable<ServiceLocationModel>

        /**
         * Unlike most PATCH calls here, this one decodes the reply as a ServiceLocationModel.
         */
        @PATCH("servicelocation/{serviceLocationId}")
        fun updateServiceLocation(@Path("serviceLocationId") serviceLocationId: Int, @Body serviceLocation: ServiceLocationModel): Observable<ServiceLocationModel>

        @DELETE("servicelocation/{serviceLocationId}")
        fun deleteServiceLocation(@Path("serviceLocationId") serviceLocationId: Int): Observable<Any>

        @GET("currencies")
        fun getCurrencies(): Observable<List<CurrencyModel>>

        @GET("installation/{serviceLocationId}/questions")
        fun getInstallConfiguration(@Path("serviceLocationId") serviceLocationId: Int): Observable<InstallConfigurationModel>

        @POST("installation/{serviceLocationId}/questions")
        fun submitInstallConfiguration(@Path("serviceLocationId") serviceLocationId: Int, @Body
        configuration: InstallConfigurationModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/installation/rating")
        fun submitRateInstaller(@Path("serviceLocationId") serviceLocationId: Int, @Body
        rateInstaller: RateInstallerModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/sharedusers")
        fun getAllSharedUsers(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<SharedUserModel>>

        @POST("servicelocation/{serviceLocationId}/useraccess")
        fun createUserAccess(@Path("serviceLocationId") serviceLocationId: Int, @Body
        user: SharedUserModel): Observable<Any>

        /**
         * The Kotlin parameter user fills {userName}. Retrofit binds by the annotation value, not
         * by the parameter name.
         */
        @DELETE("servicelocation/{serviceLocationId}/useraccess/{userName}")
        fun deleteUserAccess(@Path("serviceLocationId") serviceLocationId: Int, @Path("userName") user: String): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/highlevelconfiguration/measurements")
        fun getHighLevelMeasurements(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<InfinityHighLevelMeasurementModel>>

        @GET("servicelocation/{serviceLocationId}/highlevelconfiguration/measurements/{measurementId}")
        fun getHighLevelMeasurement(@Path("serviceLocationId") serviceLocationId: Int, @Path("measurementId") measurementId: String): Observable<InfinityHighLevelMeasurementModel>

        @GET("servicelocation/{serviceLocationId}/homecontrol/devices")
        fun getControl(@Path("serviceLocationId") serviceLocationId: Int): Observable<HomeControlModel>

        @GET("servicelocation/{serviceLocationId}/homecontrol/triggers")
        fun getAllScenes(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<SceneModel>>

        /**
         * The path is the controllable nodes under one entry of homecontrol/triggers, so sceneId
         * here names a trigger entry.
         */
        @GET("servicelocation/{serviceLocationId}/homecontrol/triggers/{sceneId}/controllablenodes")
        fun getDevices(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String): Observable<List<PlugModel>>

        /**
         * createScene, getScene, updateScene and deleteScene use homecontrol/triggers.
         * triggerScene and the automation scene methods use homecontrol/scenes, and both sets name
         * their id sceneId.
         */
        @POST("servicelocation/{serviceLocationId}/homecontrol/triggers")
        fun createScene(@Path("serviceLocationId") serviceLocationId: Int,
                                @Body sceneModel: SceneModel): Observable<SceneModel>

        @GET("servicelocation/{serviceLocationId}/homecontrol/triggertypes")
        fun getSceneTypes(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<SceneTypeEnumModel>>

        @DELETE("servicelocation/{serviceLocationId}/homecontrol/triggers/{sceneId}")
        fun deleteScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/homecontrol/triggers/{triggerId}/trigger")
        fun triggerTrigger(@Path("serviceLocationId") serviceLocationId: Int, @Path("triggerId") triggerId: String): Observable<Any>

        /**
         * This posts to scenes/{sceneId}/trigger, whereas triggerTrigger above posts to
         * triggers/{triggerId}/trigger.
         */
        @POST("servicelocation/{serviceLocationId}/homecontrol/scenes/{sceneId}/trigger")
        fun triggerScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/homecontrol/triggers/{sceneId}")
        fun getScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String): Observable<SceneModel>

        /**
         * This PUT addresses one node by plugId in the path while also sending the whole PlugModel
         * as the body.
         */
        @PUT("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/{plugId}")
        fun updatePlug(@Path("serviceLocationId") serviceLocationId: Int, @Path("plugId") plugId: String, @Body
        plug: PlugModel): Observable<Any>

        @PUT("servicelocation/{serviceLocationId}/homecontrol/triggers/{sceneId}")
        fun updateScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String,
                        @Body sceneModel: SceneModel
        ): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/homecontrol/controllablenodes")
        fun getPlugs(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<PlugModel>>

        /**
         * The request body uses PlugModelForCreate, while the reply is decoded as a PlugModel.
         */
        @POST("servicelocation/{serviceLocationId}/homecontrol/controllablenodes")
        fun createPlug(@Path("serviceLocationId") serviceLocationId: Int, @Body plugModel: PlugModelForCreate): Observable<PlugModel>

        /**
         * This shares its path, trailing slash included, with getAutomations and only adds the
         * sceneId query. For example, "s1" gives automations/?sceneId=s1.
         */
        @GET("servicelocation/{serviceLocationId}/homecontrol/automations/")
        fun getAutomationsByAutomationSceneId(@Path("serviceLocationId") serviceLocationId: Int, @Query("sceneId") automationSceneId: String): Observable<List<AutomationModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/automations/{automationId}")
        fun getAutomation(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationId") automationId: String): Observable<AutomationModel>

        /**
         * The updated AutomationModel is decoded from the reply, so the caller can use the
         * returned value instead of fetching it again.
         */
        @PATCH("servicelocation/{serviceLocationId}/homecontrol/automations/{automationId}")
        fun updateAutomation(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationId") automationId: String, @Body automation: AutomationModel): Observable<AutomationModel>

        @DELETE("servicelocation/{serviceLocationId}/homecontrol/automations/{automationId}")
        fun deleteAutomation(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationId") automationId: String): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/homecontrol/automations/")
        fun getAutomations(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<AutomationModel>>

        @POST("servicelocation/{serviceLocationId}/homecontrol/automations/")
        fun addAutomation(@Path("serviceLocationId") serviceLocationId: Int, @Body automation: AutomationModel): Observable<AutomationModel>

        @GET("servicelocation/{serviceLocationId}/homecontrol/automations/{automationId}/actions")
        fun getAutomationActions(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationId") automationId: String): Observable<List<AutomationActionModel>>

        /**
         * actionId is an Int while automationId is a String. Both are written into the path with
         * toString().
         */
        @DELETE("servicelocation/{serviceLocationId}/homecontrol/automations/{automationId}/actions/{actionId}")
        fun deleteAutomationAction(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationId") automationId: String,
                                   @Path("actionId") actionId: Int): Observable<Any>

        @PATCH("servicelocation/{serviceLocationId}/homecontrol/automations/{automationId}/actions/{actionId}")
        fun updateAutomationAction(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationId") automationId: String,
                                   @Path("actionId") actionId: Int, @Body action: AutomationActionModel): Observable<AutomationActionModel>

        @GET("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/{plugId}/scenes")
        fun getAutomationScenesForControllableNode(@Path("serviceLocationId") serviceLocationId: Int, @Path("plugId") plugId: String): Observable<List<AutomationSceneModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/scenes")
        fun getAutomationScenes(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<AutomationSceneModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/scenes/{sceneId}")
        fun getAutomationScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String): Observable<AutomationSceneModel>

        /**
         * sceneId is an Int here, while getAutomationScene and deleteAutomationScene take a String
         * for the same segment.
         */
        @PATCH("servicelocation/{serviceLocationId}/homecontrol/scenes/{sceneId}")
        fun updateAutomationScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: Int,
                                  @Body automationScene: AutomationSceneModel
        ): Observable<AutomationSceneModel>

        @DELETE("servicelocation/{serviceLocationId}/homecontrol/scenes/{automationSceneId}")
        fun deleteAutomationScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationSceneId") automationSceneId: String): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/homecontrol/scenes")
        fun addAutomationScene(@Path("serviceLocationId") serviceLocationId: Int, @Body automationScene: AutomationSceneModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/homecontrol/automations/{automationId}/actions")
        fun addAutomationAction(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationId") automationId: String,
                                @Body action: AutomationActionModel): Observable<Any>

        /**
         * Scene actions take the same AutomationActionModel body as automation actions. Only the
         * collection in the path differs.
         */
        @POST("servicelocation/{serviceLocationId}/homecontrol/scenes/{automationSceneId}/actions")
        fun addAutomationSceneAction(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationSceneId") automationSceneId: String,
                                     @Body action: AutomationActionModel): Observable<Any>

        @PATCH("servicelocation/{serviceLocationId}/homecontrol/scenes/{automationSceneId}/actions/{actionId}")
        fun updateAutomationSceneAction(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationSceneId") automationSceneId: String,
                                        @Path("actionId") actionId: Int, @Body action: AutomationActionModel): Observable<AutomationActionModel>

        @DELETE("servicelocation/{serviceLocationId}/homecontrol/scenes/{automationSceneId}/actions/{actionId}")
        fun deleteAutomationSceneAction(@Path("serviceLocationId") serviceLocationId: Int, @Path("automationSceneId") automationSceneId: String,
                                        @Path("actionId") actionId: Int): Observable<Any>

        /**
         * Unlinking deletes by plugId in the path, while linkPlugToScene below sends the PlugModel
         * as a PUT body on the collection.
         */
        @DELETE("servicelocation/{serviceLocationId}/homecontrol/triggers/{sceneId}/controllablenodes/{plugId}")
        fun unlinkPlugToScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String, @Path("plugId") plugId: String): Observable<Any>

        @PUT("servicelocation/{serviceLocationId}/homecontrol/triggers/{sceneId}/controllablenodes")
        fun linkPlugToScene(@Path("serviceLocationId") serviceLocationId: Int, @Path("sceneId") sceneId: String, @Body plug: PlugModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/{plugId}/triggers")
        fun getScenes(@Path("serviceLocationId") serviceLocationId: Int, @Path("plugId") plugId: String): Observable<List<SceneModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/{plugId}")
        fun getPlug(@Path("serviceLocationId") serviceLocationId: Int, @Path("plugId") plugId: String): Observable<PlugModel>

        /**
         * This acts on a single node named by plugId, with the action in a PlugActionModel body.
         */
        @POST("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/{plugId}/action")
        fun performPlugAction(@Path("serviceLocationId") serviceLocationId: Int, @Path("plugId") plugId: String, @Body plugAction: PlugActionModel): Observable<Any>

        /**
         * This posts to the action path of the whole controllablenodes collection, not of one
         * node. The body is the PlugActionEnumModel value itself, written by Moshi.
         */
        @POST("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/action")
        fun unlinkAllPlugs(@Path("serviceLocationId") serviceLocationId: Int, @Body plugAction: PlugActionEnumModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/homecontrol/automations/types")
        fun getAutomationTypes(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<AutomationTypeEnumModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/automations/targets")
        fun getAutomationTargets(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<AutomationTargetModel>>

        /**
         * filter is one String query value, so several types must already be combined into it.
         */
        @GET("user/automations")
        fun getUserAutomations(@Query("filter") automationTypes: String): Observable<List<UserAutomationModel>>

        /**
         * sensorId, channelId and highLevelId default to null and are then left out of the query.
         * For example, passing channelId = 3 adds &channelId=3 and nothing for the other two.
         */
        @GET("servicelocation/{serviceLocationId}/usage")
        fun getUsage(@Path("serviceLocationId") serviceLocationId: Int,
                     @Query("intervalLength") intervalLength: IntervalLengthEnumModel,
                     @Query("types") usageTypes: String,
                     @Query("timestamps") timestamps: String,
                     @Query("aggregationType") aggregationType: IntervalAggregationTypeEnumModel,
                     @Query("sensorId") sensorId: Int? = null,
                     @Query("channelId") channelId: Int? = null,
                     @Query("highLevelId") highLevelId: String? = null): Observable<UsagesModel>

        @GET("servicelocation/{serviceLocationId}/usage/energytypes")
        fun getUsageTypes(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<UsageTypeEnumModel>>

        /**
         * serialNumber is URL-encoded into the path. The same path is read here and written with
         * PUT by submitInstallationInfo.
         */
        @GET("devices/{serialNumber}/installationinfo")
        fun getInstallationInfo(@Path("serialNumber") serialNumber: String): Observable<DeviceInstallationInfoModel>

        @PUT("devices/{serialNumber}/installationinfo")
        fun submitInstallationInfo(@Path("serialNumber") serialNumber: String, @Body installationInfo: DeviceInstallationInfoModel): Observable<Any>

        /**
         * The body type InstallationRequest comes from the method package. The reply is decoded as
         * a ServiceLocationCoupleModel.
         */
        @POST("installation")
        fun install(@Body installation: InstallationRequest): Observable<ServiceLocationCoupleModel>

        @GET("chargingstations/{serialNumber}")
        fun getChargingStation(@Path("serialNumber") serialNumber: String): Observable<EVChargingStationModel>

        /**
         * The Kotlin parameter is named serialNumber but fills {stickerSerialNumber}, because
         * Retrofit binds by the annotation value.
         */
        @GET("chargingstations/scan/{stickerSerialNumber}")
        fun getChargingStationBySticker(@Path("stickerSerialNumber") serialNumber: String): Observable<EVChargingStationScanModel>

        @GET("servicelocation/{serviceLocationId}/chargingstations")
        fun getChargingStationServiceLocations(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<EVChargingStationModel>>

        @PATCH("chargingstations/{serialNumber}")
        fun updateChargingStation(@Path("serialNumber") serialNumber: String, @Body chargingStation: EVChargingStationModel): Observable<Any>

        @GET("user/servicelocations")
        fun getAllServiceLocations(): Observable<List<ServiceLocationModel>>

        /**
         * The interceptor still adds the current token to this DELETE. Under async a 401 here
         * would start a relogin, because "logout" does not contain "login".
         */
        @DELETE("logout")
        fun logout(): Observable<Any>

        /**
         * All three query values are non-null, so they are always sent. For example, active true,
         * page 0 and pageSize 10 give ?active=true&page=0&pageSize=10.
         */
        @GET("user/chargingsessions")
        fun getChargingSessions(@Query("active") active: Boolean, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<List<EVChargingSessionModel>>

        @GET("user/chargingsessions/{sessionId}")
        fun getChargingSession(@Path("sessionId") sessionId: Int): Observable<EVChargingSessionModel>

        /**
         * A stop is a POST with an empty body, and the reply is decoded as the resulting
         * EVChargingSessionModel.
         */
        @POST("user/chargingsessions/{sessionId}/stop")
        fun stopCharging(@Path("sessionId") sessionId: Int): Observable<EVChargingSessionModel>

        @POST("chargingstations/{serialNumber}/modules")
        fun linkChargingStationModule(@Path("serialNumber") serialNumber: String,
                                      @Body module: EVChargingStationModuleModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/configuration")
        fun getConfiguration(@Path("serviceLocationId") serviceLocationId: Int): Observable<InfinityConfigurationModel>

        @POST("servicelocation/{serviceLocationId}/configuration/complete")
        fun completeInfinityLinking(@Path("serviceLocationId") serviceLocationId: Int): Observable<Any>

        /**
         * includeUnused is a non-null Boolean, so it is always sent as true or false.
         */
        @GET("servicelocation/{serviceLocationId}/configuration/availablelocations")
        fun getSensors(@Path("serviceLocationId") serviceLocationId: Int, @Query("includeUnused") includeUnused: Boolean): Observable<List<InfinitySensorModel>>

        /**
         * A null durationSeconds is left out of the query, while the sensor always goes in the
         * body.
         */
        @POST("servicelocation/{serviceLocationId}/configuration/blink")
        fun startBlinking(@Path("serviceLocationId") serviceLocationId: Int, @Query("durationSeconds") durationSeconds: Int?, @Body sensor: InfinitySensorModel): Observable<Any>

        @DELETE("servicelocation/{serviceLocationId}/configuration/smartsensors/{serialNumber}")
        fun deleteSmartSensor(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String): Observable<Any>

        /**
         * The serial number in the path is the one being replaced, and the body carries the new
         * one.
         */
        @POST("servicelocation/{serviceLocationId}/configuration/smartsensors/{serialNumber}/replace")
        fun replaceCTHub(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Body
        newSerialNumber: ReplaceCTHubSerialNumberModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/configuration/smartsensors/refresh")
        fun refreshSmartSensors(@Path("serviceLocationId") serviceLocationId: Int): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/configuration/availablelocations")
        fun markSensorAsUnused(@Path("serviceLocationId") serviceLocationId: Int, @Body sensor: InfinitySensorModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/highlevelconfiguration")
        fun getHighLevelConfiguration(@Path("serviceLocationId") serviceLocationId: Int): Observable<InfinityHighLevelConfigurationModel>

        /**
         * The created configuration is decoded from the reply as the same type that was sent.
         */
        @POST("servicelocation/{serviceLocationId}/highlevelconfiguration")
        fun createHighLevelConfiguration(@Path("serviceLocationId") serviceLocationId: Int, @Body highLevelConfigurationModel: InfinityHighLevelConfigurationModel): Observable<InfinityHighLevelConfigurationModel>

        @GET("servicelocation/{serviceLocationId}/configuration/images")
        fun getInfinityImages(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<InfinityImageModel>>

        @DELETE("servicelocation/{serviceLocationId}/configuration/images/{imageId}")
        fun deleteInfinityImage(@Path("serviceLocationId") serviceLocationId: Int, @Path("imageId") imageId: String): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/scoreboard")
        fun getScoreboard(@Path("serviceLocationId") serviceLocationId: Int): Observable<ScoreboardModel>

        /**
         * The default body is a new EVChargingSessionRequestModel made at each call that omits it,
         * so no request object is shared between calls.
         */
        @POST("chargingstations/{serialNumber}/modules/{moduleId}/startcharging")
        fun startCharging(@Path("serialNumber") serialNumber: String,
                          @Path("moduleId") moduleId: Int,
                          @Body request: EVChargingSessionRequestModel = EVChargingSessionRequestModel()): Observable<EVChargingSessionModel>

        @PUT("chargingstations/{serialNumber}/configuration")
        fun configureChargingStation(@Path("serialNumber") serialNumber: String, @Body config: EVChargingStationConfigModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/devices/scan")
        fun scanDevices(@Path("serviceLocationId") serviceLocationId: Int): Observable<Any>

        @DELETE("servicelocation/{serviceLocationId}/devices/{serialNumber}")
        fun deleteInputModule(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String): Observable<Any>

        /**
         * This PATCH and deleteInputModule share the devices/{serialNumber} path. Only the HTTP
         * method tells them apart.
         */
        @PATCH("servicelocation/{serviceLocationId}/devices/{serialNumber}")
        fun updateInputModule(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Body deviceModel: DeviceModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/devices")
        fun coupleP1S1WithLocation(@Path("serviceLocationId") serviceLocationId: Int, @Body deviceInstallation: DeviceInstallationModel): Observable<Any>

        /**
         * This posts to the servicelocation collection itself. createServiceLocationChild below
         * posts the same body type under one location's childs.
         */
        @POST("servicelocation")
        fun createServiceLocation(@Body installationInfo: DeviceInstallationModel): Observable<ServiceLocationInstallationModel>

        @POST("servicelocation/{serviceLocationId}/childs")
        fun createServiceLocationChild(@Path("serviceLocationId") serviceLocationId: Int, @Body deviceInstallation: DeviceInstallationModel): Observable<ServiceLocationInstallationModel>

        @DELETE("servicelocation/{serviceLocationId}/childs/{childId}")
        fun deleteServiceLocationChild(@Path("serviceLocationId") serviceLocationId: Int, @Path("childId") childId: Int): Observable<Any>

        /**
         * from and to are Long values written as plain numbers in the query.
         */
        @GET("servicelocation/{serviceLocationId}/homecontrol/smart/devices/schedules")
        fun getPlannedItems(@Path("serviceLocationId") serviceLocationId: Int, @Query("from") from: Long, @Query("to") to: Long): Observable<List<SmartDevicePlannedItemModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/smart/devicetypes")
        fun getDeviceTypes(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<SmartDeviceTypeModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}")
        fun getSmartDevice(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String): Observable<SmartDeviceModel>

        /**
         * This overloads updateSmartDevice further down on the same PATCH path. The body type,
         * SmartDeviceModel or EVChargingStationSmartDeviceInfoModel, selects the overload and the
         * type the reply is decoded as.
         */
        @PATCH("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}")
        fun updateSmartDevice(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String, @Body smartDevice: SmartDeviceModel): Observable<SmartDeviceModel>

        @POST("servicelocation/{serviceLocationId}/homecontrol/smart/devices")
        fun createSmartDevice(@Path("serviceLocationId") serviceLocationId: Int, @Body smartDeviceCreationModel: SmartDeviceCreationModel): Observable<SmartDeviceModel>

        /**
         * A delete here decodes a list of SmartDeviceModel from the reply.
         */
        @DELETE("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}")
        fun deleteSmartDevice(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String): Observable<List<SmartDeviceModel>>

        @GET("servicelocation/{serviceLocationId}/homecontrol/smart/devices?excludedCategories=")
        fun getAllSmartDevices(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<SmartDeviceModel>>

        @PATCH("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}")
        fun updateSmartDevice(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String,
                              @Body smartDevice: EVChargingStationSmartDeviceInfoModel
        ): Observable<EVChargingStationSmartDeviceInfoModel>

        @POST("servicelocation/{serviceLocationId}/homecontrol/monitoractivations")
        fun createValretroSwitch(@Path("serviceLocationId") serviceLocationId: Int, @Body
        valretroSwitch: PlugModel): Observable<Any>

        @DELETE("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/{nodeId}/data")
        fun clearValretroSwitchData(@Path("serviceLocationId") serviceLocationId: Int, @Path("nodeId") nodeId: String): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/tariffs/structured")
        fun getStructuredTariffs(@Path("serviceLocationId") serviceLocationId: Int): Observable<StructuredTariffModel>

        @PATCH("servicelocation/{serviceLocationId}/tariffs/structured")
        fun updateStructuredTariff(@Path("serviceLocationId") serviceLocationId: Int, @Body structuredTariff: StructuredTariffModel): Observable<StructuredTariffModel>

        /**
         * addRateUsage, removeRateUsage and updateRateUsage each decode the whole
         * StructuredTariffModel, while the three rate calls below decode Any.
         */
        @POST("servicelocation/{serviceLocationId}/tariffs/structured/rateusages")
        fun addRateUsage(@Path("serviceLocationId") serviceLocationId: Int, @Body rateUsage: RateUsageModel): Observable<StructuredTariffModel>

        @DELETE("servicelocation/{serviceLocationId}/tariffs/structured/rateusages/{rateUsageId}")
        fun removeRateUsage(@Path("serviceLocationId") serviceLocationId: Int, @Path("rateUsageId") rateUsageId: Int): Observable<StructuredTariffModel>

        @PUT("servicelocation/{serviceLocationId}/tariffs/structured/rateusages/{rateUsageId}")
        fun updateRateUsage(@Path("serviceLocationId") serviceLocationId: Int, @Path("rateUsageId") rateUsageId: Int, @Body rateUsage: RateUsageModel): Observable<StructuredTariffModel>

        @POST("servicelocation/{serviceLocationId}/tariffs/structured/rates")
        fun addStructuredRate(@Path("serviceLocationId") serviceLocationId: Int, @Body rate: RateModel): Observable<Any>

        @PATCH("servicelocation/{serviceLocationId}/tariffs/structured/rates/{rateId}")
        fun updateStructuredRate(@Path("serviceLocationId") serviceLocationId: Int, @Path("rateId") rateId: Int, @Body rate: RateModel): Observable<Any>

        @DELETE("servicelocation/{serviceLocationId}/tariffs/structured/rates/{rateId}")
        fun removeStructuredRate(@Path("serviceLocationId") serviceLocationId: Int, @Path("rateId") rateId: Int): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/tariffs/structured/rates")
        fun getStructuredRates(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<RateModel>>

        @GET("servicelocation/{serviceLocationId}/rates")
        fun getRates(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<EnergyRateModel>>

        @PUT("servicelocation/{serviceLocationId}/rates")
        fun updateRate(@Path("serviceLocationId") serviceLocationId: Int, @Body rate: EnergyRateModel): Observable<Any>

        /**
         * The body is the full structured tariff, and the reply is decoded as the tariff the
         * server returns.
         */
        @POST("servicelocation/{serviceLocationId}/tariffs/structured/complete")
        fun completeStructuredTariff(@Path("serviceLocationId") serviceLocationId: Int, @Body structuredTariff: StructuredTariffModel): Observable<StructuredTariffModel>

        @POST("servicelocation/{serviceLocationId}/tariffs/structured/reverttodefaults")
        fun revertStructuredTariff(@Path("serviceLocationId") serviceLocationId: Int): Observable<StructuredTariffModel>

        @GET("servicelocation/{serviceLocationId}/tariffs/flat")
        fun getFlatTariffs(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<FlatTariffModel>>

        /**
         * The type segment comes from TariffTypeModel.toString(), since this Moshi converter
         * supplies no string converter for path values.
         */
        @PATCH("servicelocation/{serviceLocationId}/tariffs/flat/{type}")
        fun updateFlatTariff(@Path("serviceLocationId") serviceLocationId: Int, @Path("type") type: TariffTypeModel, @Body flatTariff: FlatTariffModel): Observable<FlatTariffModel>

        @POST("servicelocation/{serviceLocationId}/tariffs/flat/{type}/reverttodefaults")
        fun revertFlatTariff(@Path("serviceLocationId") serviceLocationId: Int, @Path("type") type: TariffTypeModel): Observable<FlatTariffModel>

        /**
         * This PATCH targets configuration/measurements, not the
         * highlevelconfiguration/measurements used by updateHighLevelMeasurement.
         */
        @PATCH("servicelocation/{serviceLocationId}/configuration/measurements/{measurementId}")
        fun updateMeasurement(@Path("serviceLocationId") serviceLocationId: Int, @Path("measurementId") measurementId: String, @Body measurement: InfinityMeasurementModel): Observable<InfinityMeasurementModel>

        @GET("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}/loadmanagement")
        fun getLoadManagement(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String): Observable<LoadManagementModel>

        @PATCH("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}/loadmanagement")
        fun updateLoadManagement(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String, @Body loadManagementModel: LoadManagementModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}/loadmanagement")
        fun createLoadManagement(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String, @Body loadManagementModel: LoadManagementModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}/actions/{actionName}")
        fun performActionOnSmartDevice(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String, @Path("actionName") actionName: String): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/homecontrol/smart/devices/{smartDeviceId}/actions/{actionName}")
        fun performActionOnSmartDevice(@Path("serviceLocationId") serviceLocationId: Int, @Path("smartDeviceId") smartDeviceId: String, @Path("actionName") actionName: String, @Body properties: List<ConfigurationPropertyModel>): Observable<Any>

        /**
         * serialNumber is URL-encoded into the path, and the new control goes in the body.
         */
        @POST("servicelocation/{serviceLocationId}/homecontrol/output/{serialNumber}/controls")
        fun addOutputModuleOutput(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Body control: OutputModuleControlModel): Observable<Any>

        @PATCH("servicelocation/{serviceLocationId}/homecontrol/output/{serialNumber}")
        fun updateOutputModule(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Body deviceModel: UpdateDeviceModel): Observable<Any>

        /**
         * channelId is an Int written into the path. The same path is read here and patched by
         * updateInputModuleInput.
         */
        @GET("servicelocation/{serviceLocationId}/devices/{serialNumber}/channels/{channelId}")
        fun getInputModuleInput(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Path("channelId") channelId: Int): Observable<InputModuleInputChannelModel>

        @PATCH("servicelocation/{serviceLocationId}/devices/{serialNumber}/channels/{channelId}")
        fun updateInputModuleInput(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Path("channelId") channelId: Int, @Body inputModuleInput: InputModuleInputChannelModel): Observable<Any>

        @POST("servicelocation/{serviceLocationId}/devices/{serialNumber}/channels/{channelId}/revert")
        fun revertInputModuleInput(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Path("channelId") channelId: Int): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/homecontrol/output/{serialNumber}/controls/{controlId}")
        fun getOutputModuleControl(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Path("controlId") controlId: Int): Observable<OutputModuleControlModel>

        @PATCH("servicelocation/{serviceLocationId}/homecontrol/output/{serialNumber}/controls/{controlId}")
        fun updateOutputModuleControl(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Path("controlId") controlId: Int, @Body control: OutputModuleControlModel): Observable<Any>

        @DELETE("servicelocation/{serviceLocationId}/homecontrol/output/{serialNumber}")
        fun deleteOutputModule(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String): Observable<Any>

        /**
         * This PUT to the state sub-path sends an OutputModuleConfigurationModel, while
         * updateOutputModuleControl patches the control itself with an OutputModuleControlModel.
         */
        @PUT("servicelocation/{serviceLocationId}/homecontrol/output/{serialNumber}/controls/{controlId}/state")
        fun updateStateControlForOutputModule(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String, @Path("controlId") controlId: Int, @Body state: OutputModuleConfigurationModel): Observable<Any>

        /**
         * The FroggeeData body is written by Moshi, and the reply is decoded as a FroggeeReading.
         */
        @POST("servicelocation/{serviceLocationId}/sensors/{sensorId}/data")
        fun uploadData(@Path("serviceLocationId") serviceLocationId: Int, @Path("sensorId") sensorId: String, @Body data: FroggeeData): Observable<FroggeeReading>

        @GET("servicelocation/{serviceLocationId}/sensors/{sensorId}/latestfirmware")
        fun getLatestFirmware(@Path("serviceLocationId") serviceLocationId: Int, @Path("sensorId") sensorId: String): Observable<FroggeeFirmwareModel>

        @GET
        @Streaming
        fun downloadFroggeeFirmware(@Url url: String): Observable<retrofit2.Response<ResponseBody>>

        @POST("servicelocation/{serviceLocationId}/sensors")
        fun createFroggee(@Path("serviceLocationId") serviceLocationId: Int, @Body froggee: FroggeeModel): Observable<FroggeeModel>

        /**
         * The trailing slash after batteries is sent as written, unlike the path in getBattery.
         */
        @POST("servicelocation/{serviceLocationId}/batteries/")
        fun createBattery(@Path("serviceLocationId") serviceLocationId: Int, @Body battery: AddBatteryModel): Observable<Any>

        @DELETE("servicelocation/{serviceLocationId}/sensors/{sensorId}")
        fun deleteFroggee(@Path("serviceLocationId") serviceLocationId: Int, @Path("sensorId") sensorId: String): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/sensors/{sensorId}")
        fun getFroggee(@Path("serviceLocationId") serviceLocationId: Int, @Path("sensorId") sensorId: String): Observable<FroggeeModel>

        @PATCH("servicelocation/{serviceLocationId}/sensors/{sensorId}")
        fun updateFroggee(@Path("serviceLocationId") serviceLocationId: Int, @Path("sensorId") sensorId: String, @Body froggee: FroggeeModel): Observable<FroggeeModel>

        @GET("servicelocation/{serviceLocationId}/sensors")
        fun getInstalledFroggees(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<FroggeeModel>>

        @GET("servicelocation/{serviceLocationId}/batteries/{batteryId}")
        fun getBattery(@Path("serviceLocationId") serviceLocationId: Int, @Path("batteryId") batteryId: String): Observable<BatteryModel>

        @DELETE("servicelocation/{serviceLocationId}/batteries/{batteryId}")
        fun deleteBattery(@Path("serviceLocationId") serviceLocationId: Int, @Path("batteryId") batteryId: String): Observable<Any>

        /**
         * The manufacturers segment sits where getBattery puts batteryId, but this is its own
         * literal GET path.
         */
        @GET("servicelocation/{serviceLocationId}/batteries/manufacturers")
        fun getBatteryBrands(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<BatteryManufacturerModel>>

        @GET("servicelocation/{serviceLocationId}/batteries/availablechannels")
        fun getBatteryAvailableChannels(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<ChannelConfigurationModel>>

        @PATCH("servicelocation/{serviceLocationId}/batteries/{batteryId}")
        fun updateBattery(@Path("serviceLocationId") serviceLocationId: Int, @Path("batteryId") batteryId: String, @Body battery: BatteryModel): Observable<Any>

        @GET("servicelocation/{serviceLocationId}/devices/{serialNumber}")
        fun getInstalledDevice(@Path("serviceLocationId") serviceLocationId: Int, @Path("serialNumber") serialNumber: String): Observable<DeviceModel>

        @GET("servicelocation/{serviceLocationId}/devices")
        fun getInstalledDevices(@Path("serviceLocationId") serviceLocationId: Int): Observable<List<DeviceModel>>


        @GET("servicelocation/{serviceLocationId}/homecontrol/smart/overloadprotection")
        fun getOverloadProtection(@Path("serviceLocationId") serviceLocationId: Int): Observable<OverloadProtectionModel>

        @POST("servicelocation/{serviceLocationId}/homecontrol/smart/overloadprotection")
        fun createOverloadProtection(@Path("serviceLocationId") serviceLocationId: Int,
                                     @Body overloadProtection: OverloadProtectionModel): Observable<Any>

        /**
         * The Kotlin parameter plugId fills {nodeId}, because Retrofit binds by the annotation
         * value.
         */
        @DELETE("servicelocation/{serviceLocationId}/homecontrol/controllablenodes/{nodeId}")
        fun deleteControllableNode(@Path("serviceLocationId") serviceLocationId: Int, @Path("nodeId") plugId: String): Observable<Any>

        @PATCH("servicelocation/{serviceLocationId}/homecontrol/smart/overloadprotection")
        fun updateOverloadProtection(@Path("serviceLocationId") serviceLocationId: Int,
                                     @Body overloadProtection: OverloadProtectionModel): Observable<Any>

        @POST("holidaysets/custom")
        fun addHolidaySet(@Body customHolidaySet: HolidaySetModel): Observable<HolidaySetModel>

        @GET("holidaysets/custom/{holidaySetId}")
        fun getCustomHolidaySet(@Path("holidaySetId") holidaySetId: Int): Observable<HolidaySetModel>

        @DELETE("holidaysets/custom/{holidaySetId}")
        fun deleteCustomHolidaySet(@Path("holidaySetId") holidaySetId: Int): Observable<Any>

        @GET("holidaysets/shared")
        fun getSharedHolidaySets(): Observable<List<HolidaySetModel>>

        /**
         * With only Moshi registered, the String body is written as a JSON string literal. A value
         * abc is sent as the five characters "abc", quotes included.
         */
        @POST("holidaysets/custom/{holidaySetId}/holidays")
        fun addHolidayToCustomHolidaySet(@Path("holidaySetId") holidaySetId: Int, @Body holidayDate: String): Observable<Any>

        /**
         * holidayDate is URL-encoded into one path segment, and the reply is decoded as the
         * updated HolidaySetModel.
         */
        @DELETE("holidaysets/custom/{holidaySetId}/holidays/{holidayDate}")
        fun deleteHolidayFromCustomHolidaySet(@Path("holidaySetId") holidaySetId: Int, @Path("holidayDate") holidayDate: String): Observable<HolidaySetModel>

        @POST("user/app/rating")
        fun submitAppRating(@Body appRating: AppRatingModel): Observable<Any>

        /**
         * The locale is sent as the shopperLocale query, and the methods are decoded as a list.
         */
        @GET("user/chargingsessions/paymentmethods")
        fun getPaymentMethods(@Query("shopperLocale") locale: String): Observable<List<EVChargingPaymentMethodModel>>

        @POST("user/chargingsessions/registration")
        fun payRegistrationFee(@Body request: EVChargingRegistrationFeeRequestModel): Observable<EVChargingRegistrationFeeResponseModel>

        @GET("user/chargingsessions/paymenttokens")
        fun getPaymentTokens(): Observable<List<EVChargingPaymentTokenModel>>

        /**
         * The token value is URL-encoded into one path segment, so characters such as / or ? in it
         * are percent-encoded.
         */
        @DELETE("user/chargingsessions/paymenttokens/{value}")
        fun deletePaymentToken(@Path("value") value: String): Observable<Any>
    }
}
