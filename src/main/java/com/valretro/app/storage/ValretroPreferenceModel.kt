/*
 * Persisted app settings built on Kotpref, with each delegated property backed by one preference
 * key. The extension functions store structured values as JSON strings through Moshi and parse
 * them back on each read. If parsing fails or yields null, the readers return an empty list or a
 * default value instead of throwing. logout wipes every key but first snapshots a fixed set of
 * connection, device and tutorial values, which it writes back in one bulk edit. The read-only
 * properties at the end give typed, property-style access to the same getters.
 */
package com.valretro.app.storage

import com.chibatching.kotpref.KotprefModel
import com.valretro.app.ValretroApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valretro.app.model.MqttProtocol
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.UserTypeEnumModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortModeEnumViewModel
import com.valretro.app.viewmodel.farmselection.Farm
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.UUID

object ValretroPreferenceModel : KotprefModel() {
    var appConfigApiUrl by stringPref(Farm.FARM1.url)
    var apiUrl by stringPref(Farm.FARM1.defaultApiUrl.url)
    var mqttUrl by stringPref("")
    /**
     * The enum is stored by ordinal, so reordering MqttProtocol's constants would change which
     * protocol a saved value selects.
     */
    var mqttProtocol by intPref(MqttProtocol.ssl.ordinal)
    var imageUrl by stringPref("")
    /** Where the monitor's hotspot web API and its Wi-Fi-connect socket are reached: the monitor's own addresses. */
    var hotspotApiUrl by stringPref("http://10.30.0.100/")
    var wifiConnectHost by stringPref(ValretroApp.wifiConnectHost)
    var token by stringPref("")
    /**
     * The default UUID is generated once, when the object is first initialised. Until a value is
     * written, each new process can see a different id; logout writes the current one back, which
     * makes it stick.
     */
    var deviceId by stringPref(UUID.randomUUID().toString())
    var deviceToken by stringPref("")
    var userName by stringPref("")
    var password by stringPref("")
    var email by stringPref("")
    var firstName by stringPref("")
    var userId by stringPref("")
    var userTypeValue by stringPref("")
    var hasNewNotifications by booleanPref(false)
    var activeServiceLocationJson by stringPref("")
    var sceneTypesJson by stringPref("")
    var serviceLocationsJson by stringPref("")
    var applianceSortModeJson by stringPref("")
    var alreadyShownPlayServiceDialog by booleanPref(false)
    var alreadyShownFeaturesVideosCard by booleanPref(false)
    var alreadyShownUsageTutorial by booleanPref(false)
    var alreadyShownGraphDetailsTutorial by booleanPref(false)
    var alreadyShownAutomationStartFragment by booleanPref(false)
    var alreadyShownAutomationScenesStartFragment by booleanPref(false)
    var engagementCounter by intPref(-1)

    // Stored under a version-named key, so each release gets its own flag
    var hasShownWhatsNew by booleanPref(false, "1.16.10")
    /**
     * Each entry is one "mac-serial" string. The set is mutated in place by
     * storeFroggeeSerialNumber, so the property needs no setter.
     */
    val froggeeSerialNumbers by stringSetPref()
    var hasHomeControlDevices by booleanPref(false)
    var installGridMaxCurrent by intPref(-1)
    var themeMode by intPref(-100)
    var organizationsJson by stringPref("")
}

/**
 * Replaces the whole stored list each time; nothing is merged with earlier content.
 */
fun ValretroPreferenceModel.store(sceneCategories: List<AutomationTypeEnumModel>) {
    val type = Types.newParameterizedType(List::class.java, AutomationTypeEnumModel::class.java)
    val adapter = Moshi.Builder().build().adapter<List<AutomationTypeEnumModel>>(type)
    ValretroPreferenceModel.sceneTypesJson = adapter.toJson(sceneCategories)
}

/**
 * Moshi builds a new adapter on every call. Any parse exception or null result yields the empty
 * list, so callers cannot tell "never stored" apart from "corrupt".
 */
fun ValretroPreferenceModel.getSceneTypes(): List<AutomationTypeEnumModel> {
    return try {
        val type = Types.newParameterizedType(List::class.java, AutomationTypeEnumModel::class.java)
        return Moshi.Builder().build().adapter<List<AutomationTypeEnumModel>>(type)
            .fromJson(ValretroPreferenceModel.sceneTypesJson) ?: emptyList()
    } catch (err: Exception) {
        emptyList()
    }
}

fun ValretroPreferenceModel.storeOrganizations(organizations: List<OrganizationModel>) {
    val type = Types.newParameterizedType(List::class.java, OrganizationModel::class.java)
    val adapter = Moshi.Builder().build().adapter<List<OrganizationModel>>(type)
    ValretroPreferenceModel.organizationsJson = adapter.toJson(organizations)
}

fun ValretroPreferenceModel.getOrganizations(): List<OrganizationModel> {
    return try {
        val type = Types.newParameterizedType(List::class.java, OrganizationModel::class.java)
        return Moshi.Builder().build().adapter<List<OrganizationModel>>(type).fromJson(organizationsJson) ?: emptyList()
    } catch (err: Exception) {
        emptyList()
    }
}

fun ValretroPreferenceModel.storeList(serviceLocations: List<ServiceLocationModel>) {
    val type = Types.newParameterizedType(List::class.java, ServiceLocationModel::class.java)
    val adapter = Moshi.Builder().build().adapter<List<ServiceLocationModel>>(type)
    ValretroPreferenceModel.serviceLocationsJson = adapter.toJson(serviceLocations)
}

fun ValretroPreferenceModel.getServiceLocations(): List<ServiceLocationModel> {
    return try {
        val type = Types.newParameterizedType(List::class.java, ServiceLocationModel::class.java)
        return Moshi.Builder().build().adapter<List<ServiceLocationModel>>(type)
            .fromJson(ValretroPreferenceModel.serviceLocationsJson) ?: emptyList()
    } catch (err: Exception) {
        emptyList()
    }
}

/**
 * The Crashlytics keys are set before the save, so crash reports carry the location's id and
 * serial; a null serial number is sent as "".
 */
fun ValretroPreferenceModel.store(serviceLocation: ServiceLocationModel) {
    FirebaseCrashlytics.getInstance().setCustomKey("SERVICELOCATION IDENTIFIER", serviceLocation.id)
    FirebaseCrashlytics.getInstance().setCustomKey("SERVICELOCATION SERIALNUMBER", serviceLocation.serialNumber ?: "")

    val adapter = Moshi.Builder().build().adapter<ServiceLocationModel>(ServiceLocationModel::class.java)
    ValretroPreferenceModel.activeServiceLocationJson = adapter.toJson(serviceLocation)
}

/**
 * Falls back to a default-constructed ServiceLocationModel rather than null, so callers always
 * receive an object.
 */
fun ValretroPreferenceModel.getActiveServiceLocation(): ServiceLocationModel {
    return try {
        Moshi.Builder().build().adapter<ServiceLocationModel>(ServiceLocationModel::class.java)
            .fromJson(ValretroPreferenceModel.activeServiceLocationJson) ?: ServiceLocationModel()
    } catch (err: Exception) {
        ServiceLocationModel()
    }
}

/**
 * An id of 0 counts as "no location". This lets hasActiveServiceLocation treat a stored but
 * unusable entry the same way as an empty key.
 */
fun ValretroPreferenceModel.hasActiveServiceLocation(): Boolean {
    return activeServiceLocationJson.isNotEmpty() && getActiveServiceLocation().id != 0
}

fun ValretroPreferenceModel.store(protocol: MqttProtocol) {
    mqttProtocol = protocol.ordinal
}

/**
 * This throws NoSuchElementException if the stored ordinal matches no constant, for example after
 * the enum shrinks.
 */
fun ValretroPreferenceModel.getMqttProtocol(): MqttProtocol =
    MqttProtocol.values().first { it.ordinal == mqttProtocol }

/**
 * Every value to keep must be read into a local before clear(), which wipes all keys. Anything
 * left out of the list reverts to its default, including the token, the credentials, the user
 * fields, the location JSON, the sort mode, the Froggee serials and the organizations.
 */
fun ValretroPreferenceModel.logout() {
    val appConfigApiUrl = appConfigApiUrl
    val apiUrl = apiUrl
    val mqttUrl = mqttUrl
    val mqttProtocol = mqttProtocol
    val imageUrl = imageUrl
    val deviceToken = deviceToken
    val deviceId = deviceId
    val hasShownWhatsNew = hasShownWhatsNew
    val isVideoAlreadyShown = alreadyShownFeaturesVideosCard
    val themeMode = themeMode
    val usageTutorial = alreadyShownUsageTutorial
    val graphDetailsTutorial = alreadyShownGraphDetailsTutorial
    val startFragmentTutorial = alreadyShownAutomationStartFragment
    val scenesStartFragmentTutorial = alreadyShownAutomationScenesStartFragment
    val engagementCounter = engagementCounter

    clear()

    // Batches the restores into a single edit. If any assignment throws, the edit is cancelled and
    // the error rethrown, so a partial restore is never committed.
    beginBulkEdit()
    try {
        this.appConfigApiUrl = appConfigApiUrl
        this.apiUrl = apiUrl
        this.mqttUrl = mqttUrl
        this.mqttProtocol = mqttProtocol
        this.imageUrl = imageUrl
        this.deviceToken = deviceToken
        this.deviceId = deviceId
        this.hasShownWhatsNew = hasShownWhatsNew
        this.alreadyShownFeaturesVideosCard = isVideoAlreadyShown
        this.themeMode = themeMode
        this.alreadyShownUsageTutorial = usageTutorial
        this.alreadyShownGraphDetailsTutorial = graphDetailsTutorial
        this.alreadyShownAutomationStartFragment = startFragmentTutorial
        this.alreadyShownAutomationScenesStartFragment = scenesStartFragmentTutorial
        this.engagementCounter = engagementCounter
    } catch (err: Exception) {
        cancelBulkEdit()
        throw err
    }
    // The commit is synchronous, so the restored values are on disk before logout returns.
    blockingCommitBulkEdit()
}

fun ValretroPreferenceModel.store(applianceSortMode: ApplianceSortModeEnumViewModel) {
    val adapter = Moshi.Builder().build().adapter<ApplianceSortModeEnumViewModel>(ApplianceSortModeEnumViewModel::class.java)
    ValretroPreferenceModel.applianceSortModeJson = adapter.toJson(applianceSortMode)
}

/**
 * Returns CREATION_DATE when nothing valid is stored.
 */
fun ValretroPreferenceModel.getApplianceSortMode(): ApplianceSortModeEnumViewModel {
    return try {
        val adapter = Moshi.Builder().build().adapter<ApplianceSortModeEnumViewModel>(ApplianceSortModeEnumViewModel::class.java)
        return adapter.fromJson(ValretroPreferenceModel.applianceSortModeJson) ?: ApplianceSortModeEnumViewModel.CREATION_DATE
    } catch (err: Exception) {
        ApplianceSortModeEnumViewModel.CREATION_DATE
    }
}

/**
 * Only the first serial recorded for a MAC is kept. Storing ("AA:BB", "123") and then ("AA:BB",
 * "456") leaves "AA:BB-123", because the second call finds a match and adds nothing.
 */
fun ValretroPreferenceModel.storeFroggeeSerialNumber(macAddress: String, serialNumber: String) {
    val match = getFroggeeSerialNumber(macAddress)

    if (match == null) {
        froggeeSerialNumbers.add("$macAddress-$serialNumber")
    }
}

/**
 * Each entry is split on "-", its first part is compared with the MAC, and its second part is
 * returned. For example, "AA:BB-123" with macAddress "AA:BB" gives "123". If no entry matches, the
 * result is null.
 */
fun ValretroPreferenceModel.getFroggeeSerialNumber(macAddress: String): String? {
    for (identifier in froggeeSerialNumbers) {
        val split = identifier.split("-")
        if (split[0] == macAddress) {
            return split[1]
        }
    }
    return null
}

fun ValretroPreferenceModel.getUserType(): UserTypeEnumModel =
    UserTypeEnumModel.getEnumByValue(userTypeValue)

/**
 * Only the BASIC and MULTISITE_HELPDESK user types are allowed; every other value, including an
 * unmatched one, gives false.
 */
fun ValretroPreferenceModel.canPerformAction() : Boolean {
    return when (UserTypeEnumModel.getEnumByValue(userTypeValue)) {
        UserTypeEnumModel.BASIC, UserTypeEnumModel.MULTISITE_HELPDESK -> true
        else -> false
    }
}

// Typed views of the stored JSON/raw values; the JVM names keep them apart from the get*() functions.
@get:JvmName("activeServiceLocationModel")
val ValretroPreferenceModel.activeServiceLocation get() = getActiveServiceLocation()
val ValretroPreferenceModel.hasActiveServiceLocation get() = hasActiveServiceLocation()
@get:JvmName("sceneTypesList")
val ValretroPreferenceModel.sceneTypes get() = getSceneTypes()
@get:JvmName("organizationsList")
val ValretroPreferenceModel.organizations get() = getOrganizations()
@get:JvmName("serviceLocationsList")
val ValretroPreferenceModel.serviceLocations get() = getServiceLocations()
@get:JvmName("applianceSortModeEnum")
val ValretroPreferenceModel.applianceSortMode get() = getApplianceSortMode()
@get:JvmName("userTypeEnum")
val ValretroPreferenceModel.userType get() = getUserType()
