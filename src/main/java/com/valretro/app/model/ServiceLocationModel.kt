/*
 * Holds one service location as a Serializable data object that Moshi can map from JSON: its
 * identity, coordinates, retention limits, device details and building or function classification.
 * The currency code and installation date defaults are read from the device locale and the clock
 * each time an instance is built without them. startDate uses the retention limits,
 * installationDate and timeZone() to find how far back a calendar period may reach. The other
 * helpers build a display subtitle from string resources and classify the device's serial range,
 * how recently it was installed and its function type.
 */
package com.valretro.app.model

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.valretro.app.safeLet
import com.valretro.app.R
import com.valretro.app.util.DateTimeUtils
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel
import com.squareup.moshi.Json
import java.io.Serializable
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The currencyCode field is filled from the JSON key electricityCurrency. Latitude and longitude
 * default to 0.0 until they are set.
 */
data class ServiceLocationModel(

    var id: Int = 0,
    var name: String? = null,
    var uuid: String? = null,

    @Json(name = "electricityCurrency")
    var currencyCode: String? = Currency.getInstance(Locale.getDefault()).currencyCode,

    var newAppliances: Boolean = false,
    var installationDate: Long = Calendar.getInstance().timeInMillis,
    var retention: ServiceLocationRetentionModel? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var stats: ServiceLocationStatsModel? = null,
    var timeZoneId: String? = null,
    var organization: OrganizationModel? = null,
    var deviceType: DeviceTypeEnumModel? = null,
    var serialNumber: String? = null,
    val supportedDeviceTypes: List<DeviceTypeEnumModel> = listOf(),
    var type: ServiceLocationBuildingTypeEnumModel? = null,
    var historicDevice: Boolean? = null,
    var hasSolar: Boolean? = null,
    var hasChargingStations: Boolean? = null,
    var functionType: ServiceLocationFunctionTypeEnumModel? = null,
    val parentId: Int? = null

 ) : Serializable {

    fun getCoordinates(): LatLng {
        return LatLng(latitude, longitude)
    }

    /**
     * Overwrites both stored doubles, so the next getCoordinates call returns a LatLng equal to
     * the one passed in.
     */
    fun setCoordinates(coordinates: LatLng) {
        this.latitude = coordinates.latitude
        this.longitude = coordinates.longitude
    }

    fun getTrackingTopic(): String {
        // A null uuid is rendered by the string template as the text null inside the topic.
        return "servicelocation/$uuid/tracking"
    }

    // the earliest date still covered by the retention of the given period, coerced to the service location installation date
    fun startDate(mode: CalendarSelectionPeriodEnumViewModel): Long {
        // DAY reads hourlyValues, WEEK and MONTH read dailyValues, and YEAR reads monthlyValues.
        // When the chosen entry is null or unlimited, or retention is null, the result stays
        // installationDate.
        val retentionModel = this.retention
        var startDate = this.installationDate
        if (retentionModel != null) {
            when (mode) {
                CalendarSelectionPeriodEnumViewModel.DAY -> {
                    val hoursRetention = retentionModel.hourlyValues
                    hoursRetention?.let {
                        if (!hoursRetention.unlimited) {
                            // The retention length in days is subtracted from the current moment
                            // in the location's own time zone, not the device's.
                            val date = Calendar.getInstance(this.timeZone())
                            date.add(Calendar.DAY_OF_MONTH, 0 - hoursRetention.days)
                            startDate = date.timeInMillis
                        }
                    }
                }
                CalendarSelectionPeriodEnumViewModel.WEEK,
                CalendarSelectionPeriodEnumViewModel.MONTH -> {
                    val hoursRetention = retentionModel.dailyValues
                    hoursRetention?.let {
                        if (!hoursRetention.unlimited) {
                            val date = Calendar.getInstance(this.timeZone())
                            date.add(Calendar.DAY_OF_MONTH, 0 - hoursRetention.days)
                            startDate = date.timeInMillis
                        }
                    }
                }
                CalendarSelectionPeriodEnumViewModel.YEAR -> {
                    val hoursRetention = retentionModel.monthlyValues
                    hoursRetention?.let {
                        if (!hoursRetention.unlimited) {
                            val date = Calendar.getInstance(this.timeZone())
                            date.add(Calendar.DAY_OF_MONTH, 0 - hoursRetention.days)
                            startDate = date.timeInMillis
                        }
                    }
                }
                else -> {}
            }
            // Example: with 30 days of retention and an installation 10 days ago, now minus 30
            // days is earlier than the installation, so the installation date is returned instead.
            if (startDate < this.installationDate) {
                startDate = this.installationDate
            }
        }

        return startDate
    }


    fun timeZone(): TimeZone {
        // Uses the device default zone when timeZoneId is null.
        return (timeZoneId?.let { TimeZone.getTimeZone(it) } ?: run { TimeZone.getDefault() })
    }

    // Plus and Pro monitors within the listed serial number ranges
    fun willNeverBeUpgraded(): Boolean {
        val serialNumber = this.serialNumber
        // Only PLUS and PRO devices that have a serial number are checked. All others return
        // false.
        if (serialNumber != null && (this.deviceType == DeviceTypeEnumModel.PLUS || this.deviceType == DeviceTypeEnumModel.PRO)) {
            val serialNumberParsed = Integer.parseInt(serialNumber)
            // 2003
            if (serialNumber.startsWith("2003")) {
                return true
            }
            // 2004000001 - 2004000125
            if (2004000001 <= serialNumberParsed && serialNumberParsed <= 2004000125) {
                return true
            }
        }
        return false
    }

    fun subtitle(context: Context): String {
        var subtitle = ""
        // historic monitors
        if (this.historicDevice != null && this.historicDevice != false) {
            subtitle = context.getString(R.string.general_inactive_monitor)
        } else {
            val safeLet = safeLet(this.deviceType, this.serialNumber) { deviceType, serialNumber ->
                subtitle = context.getString(deviceType.titleResId) + " (" + serialNumber + ")"
            }
            // When the safeLet result is null, the subtitle falls back to the inactive-monitor
            // string as well.
            safeLet ?: run {
                subtitle = context.getString(R.string.general_inactive_monitor)
            }
        }

        return subtitle
    }

    // checks if the installation date is at most 7 days ago
    fun isInstallationLessThanWeekAgo(): Boolean {
        // The limit is inclusive, so a count of exactly 7 days still returns true.
        return DateTimeUtils.getTimeUnitBetweenDates(Date(this.installationDate), Date(), TimeUnit.DAYS) <= 7
    }

    fun isFunctionTypeLocalityParent(): Boolean {
        // Both locality-parent variants count. A null functionType returns false.
        return  this.functionType == ServiceLocationFunctionTypeEnumModel.LOCALITY_PARENT ||
                this.functionType == ServiceLocationFunctionTypeEnumModel.LOCALITY_PARENT_CHARGING_PARK
    }
}
