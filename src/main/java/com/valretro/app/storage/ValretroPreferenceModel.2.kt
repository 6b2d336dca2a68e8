package com.valretro.app.storage

import com.chibatching.kotpref.KotprefModel
import com.valretro.app.model.MqttProtocol
import com.valretro.app.viewmodel.farmselection.Farm
import java.util.UUID

object ValretroPreferenceModel : KotprefModel() {
    var appConfigApiUrl by stringPref(Farm.FARM1.url)
    var apiUrl by stringPref(Farm.FARM1.defaultApiUrl.url)
    var mqttUrl by stringPref("")
    /**
     * Stored as the enum's ordinal, so reordering or inserting MqttProtocol entries changes what
     * saved values mean.
     */
    var mqttProtocol by intPref(MqttProtocol.ssl.ordinal)
    var imageUrl by stringPref("")
    var token by stringPref("")
    /**
     * The random default is created once when this object initialises; only a stored value keeps
     * the same ID across launches.
     */
    var deviceId by stringPref(UUID.randomUUID().toString())
    var deviceToken by stringPref("")
    var userName by stringPref("")
    var password by stringPref("")
    var email by stringPref("")
    var firstName by stringPref("")
    var userId by stringPref("")
    var userType by stringPref("")
    var hasNewNotifications by booleanPref(false)
    var activeServiceLocation by stringPref("")
    var sceneTypes by stringPref("")
    var serviceLocations by stringPref("")
    var applianceSortMode by stringPref("")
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
     * Declared val, so the set is changed through its own add and remove, never reassigned.
     */
    val froggeeSerialNumbers by stringSetPref()
    var hasHomeControlDevices by booleanPref(false)
    var installGridMaxCurrent by intPref(-1)
    var themeMode by intPref(-100)
    var organizations by stringPref("")
}
