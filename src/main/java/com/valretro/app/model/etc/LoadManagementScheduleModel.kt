package com.valretro.app.model.etc

import android.content.Context
import com.valretro.app.R
import com.valretro.app.isMetric
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.util.DateTimeUtils
import java.io.Serializable
import java.util.Locale
import kotlin.jvm.Transient

/**
 * localId is transient, so Java serialization drops it and it reads back as null.
 */
data class LoadManagementScheduleModel(
    var id: String? = null,
    @Transient
    val localId: Int? = null,
    var active: Boolean? = null,
    var dayTypes: List<DayEnumModel>? = null,
    var minimumDrivingRange: Int? = null,
    var hours: Int? = null,
    var minutes: Int? = null,
    var operatingWindow: OperatingWindowModel? = null
) : Serializable {

    // region value
    val minReachUnit: String
        get() = if (Locale.getDefault().isMetric()) {
            "km"
        } else {
            "miles"
        }
    // endregion

    /** Method to calculate the day string list **/
    fun dayString(context: Context) = dayTypes?.sortedBy { it.sortIndex }
        ?.fold("") { acc, item -> item.titleResId?.let { acc + context.getString(it) + ", " } ?: acc }
        ?.let { if (it.length > 1) it.dropLast(2) else it }
        ?: ""

    /** Method to calculate the schedule display name for a car charger **/
    fun displayName(context: Context): String {
        // The unit follows the default locale: km if metric,
        // otherwise miles. A missing range shows as zero, e.g. "0 km"; 150 gives "150 km".
        val minReachString = minimumDrivingRange?.toString()?.let { "$it $minReachUnit" } ?: "0 $minReachUnit"
        // Arguments fill the format string in order: days, time, then range.
        return String.format(
            context.getString(R.string.load_management_schedule_car_charger_display_name),
            dayString(context),
            hourString,
            minReachString
        )
    }

    /** Method to calculate the hour string **/
    val hourString: String
        get() = DateTimeUtils.getHourAndMinuteString(hours, minutes)

    /** Method to calculate the schedule display name for a smart device with operating windows **/
    fun operatingWindowsDisplayName(context: Context, smartDevice: SmartDeviceModel): String {
        // A missing window or bound passes null hours and minutes on to DateTimeUtils.
        val fromHourString = getOperatingWindowHourString(operatingWindow?.from)
        val toHourString = getOperatingWindowHourString(operatingWindow?.to)
        // A device with no type or category shows an empty category name.
        return String.format(
            context.getString(R.string.etc_smart_device_detail_operating_windows_display_name),
            dayString(context),
            smartDevice.type?.category?.let { context.getString(it.titleResId) } ?: "",
            fromHourString,
            toHourString
        )
    }

    /** Method to calculate the hour string for an operating window time **/
    fun getOperatingWindowHourString(operatingWindowTime: OperatingWindowTimeModel?): String =
        DateTimeUtils.getHourAndMinuteString(operatingWindowTime?.hours, operatingWindowTime?.minutes)
}
