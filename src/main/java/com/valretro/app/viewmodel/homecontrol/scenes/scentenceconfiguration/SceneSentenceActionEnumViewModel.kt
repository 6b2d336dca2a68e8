/*
 * Links each editable part of a scene's configuration sentence to three things: a string key, the
 * text shown for it, and the tap handler that opens its editor. enumForValue turns a stored key
 * back into a constant. text reads the matching SceneModel field and localizes it through the
 * Context. method returns a closure that calls the matching SceneSentenceListener callback. Some
 * text helpers write into the SceneModel while formatting (location name, hour and minutes, an
 * empty day list), so calling text can change the model it reads.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration

import android.content.Context
import android.text.TextUtils
import com.valretro.app.R
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Each constant carries the key that enumForValue compares against. The constants are grouped by
 * the kind of scene they belong to.
 */
enum class SceneSentenceActionEnumViewModel(var action: String) {

    // General
    ACTION(action = "action"),
    DELAY(action = "delay"),
    ACTION_DURATION(action = "actionDuration"),

    // Schedule
    TIME(action = "time"),
    DAYS(action = "days"),

    // Location
    LOCATION_TYPE(action = "locationType"),
    RADIUS(action = "radius"),
    LOCATION(action = "location"),

    // Activity
    ACTIVITY(action = "actionActivity"),

    // Sun
    ACTION_SUN_TYPE(action = "actionSunType"),
    SUN(action = "sun"),

    // Consumption
    ACTION_CONSUMPTION_PRODUCTION(action = "actionConsumptionProduction"),
    ACTION_BELOW_ABOVE(action = "actionBelowAbove"),
    THRESHOLD(action = "threshold"),
    IMPORT_EXPORT(action = "actionImportExport"),

    // Appliance
    APPLIANCE_NAME(action = "applianceName"),

    // Unknown
    UNKNOWN(action = "unknown action");

    companion object {
        /**
         * Does a linear, case-sensitive scan over all constants. Any key that no constant declares
         * falls back to UNKNOWN instead of throwing, unlike valueOf.
         */
        fun enumForValue(action: String): SceneSentenceActionEnumViewModel {
            return SceneSentenceActionEnumViewModel.values().find { it.action == action }
                ?: UNKNOWN
        }

        /**
         * Returns null when a resource-backed field has no titleResId or when context is null.
         * TIME, RADIUS, LOCATION and THRESHOLD still produce text without a context.
         */
        fun text(action: SceneSentenceActionEnumViewModel, sceneModel: SceneModel, context: Context?): String? {
            return when (action) {
                ACTION -> {
                    sceneModel.actionType.titleResId?.let { context?.getString(it) }
                }
                DELAY -> {
                    // The delay is passed twice. The first copy picks the plural form and the
                    // second fills the format argument, so a delay of 1 selects the singular
                    // "minute" form with 1 inserted.
                    context?.resources?.getQuantityString(
                        R.plurals.general_minutes,
                        sceneModel.delay, sceneModel.delay
                    )
                }
                ACTION_DURATION -> {
                    sceneModel.duration.titleResId?.let { context?.getString(it) }
                }
                TIME -> {
                    getFormattedTime(sceneModel)
                }
                DAYS -> {
                    getFormattedDay(sceneModel, context)
                }
                LOCATION_TYPE -> {
                    sceneModel.locationArrival.titleResId?.let { context?.getString(it) }
                }
                RADIUS -> {
                    sceneModel.location.radius.toString()
                }
                LOCATION -> {
                    getFormattedAddress(sceneModel)
                }
                ACTIVITY -> {
                    sceneModel.activity.titleResId?.let { context?.getString(it) }
                }
                ACTION_SUN_TYPE -> {
                    sceneModel.delayWhen.titleResId?.let { context?.getString(it) }
                }
                SUN -> {
                    sceneModel.sun.titleResId?.let { context?.getString(it) }
                }
                ACTION_CONSUMPTION_PRODUCTION -> {
                    sceneModel.productionConsumption.titleResId?.let { context?.getString(it) }
                }
                ACTION_BELOW_ABOVE -> {
                    sceneModel.belowAbove.titleResId?.let { context?.getString(it) }
                }
                THRESHOLD -> {
                    sceneModel.threshold.toString()
                }
                IMPORT_EXPORT -> {
                    sceneModel.importExport.titleResId?.let { context?.getString(it) }
                }
                APPLIANCE_NAME -> {
                    // A scene without an appliance yields null here.
                    sceneModel.appliance?.getTitle(context)
                }
                else -> {
                    // Only UNKNOWN reaches this branch, and it shows its raw key "unknown action".
                    action.action
                }
            }
        }

        /**
         * A saved location name wins unless it is empty or the location was changed. Otherwise the
         * text is rebuilt from the geocoded address, or from raw coordinates.
         */
        private fun getFormattedAddress(sceneModel: SceneModel): String {
            val name = sceneModel.location.name
            if (name.isNotEmpty() && !sceneModel.locationChanged)
                return name

            var address = ""
            sceneModel.address?.let {
                // Pieces are appended with their separators. Thoroughfare "Main St" plus locality
                // "Springfield" gives " Main St, Springfield", keeping the leading space.
                it.thoroughfare?.let { thoroughfare -> address += " $thoroughfare" }
                it.locality?.let { locality -> address += ", $locality" }
                // The country name is used only when neither thoroughfare nor locality was
                // present. Coordinates are the last resort.
                if (address.isEmpty()) it.countryName?.let { countryName -> address += " $countryName" }
                if (address.isEmpty() && sceneModel.coordinates != null) {
                    address = "${sceneModel.coordinates?.latitude}, ${sceneModel.coordinates?.longitude}"
                }
            } ?: run {
                if (sceneModel.coordinates != null)
                    address = "${sceneModel.coordinates?.latitude}, ${sceneModel.coordinates?.longitude}"
            }
            // The result is written back as the location name. A later call returns it directly
            // once locationChanged is false, and an empty result is stored too.
            sceneModel.location.name = address
            return address
        }

        private fun getFormattedTime(sceneModel: SceneModel): String {
            // The calendar starts at the current moment in the active service location's time
            // zone. Any hour or minute the scene lacks is therefore filled from "now" in that
            // zone.
            val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
            sceneModel.hour?.let { calendar.set(Calendar.HOUR_OF_DAY, it) }
            sceneModel.minutes?.let { calendar.set(Calendar.MINUTE, it) }

            // Writes the hour and minutes back, so both are non-null after the first call. For
            // example, hour 7 with no minutes at 13:42 becomes 7:42.
            sceneModel.hour = calendar.get(Calendar.HOUR_OF_DAY)
            sceneModel.minutes = calendar.get(Calendar.MINUTE)

            val dateFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
            // The formatter uses the same zone as the calendar. Otherwise the device zone would
            // shift the displayed hour away from the one stored in the model.
            dateFormat.timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
            return dateFormat.format(calendar.time)
        }

        private fun getFormattedDay(sceneModel: SceneModel, context: Context?): String? {
            // An empty schedule is replaced by Monday in the model itself, so the sentence never
            // shows an empty day list.
            if (sceneModel.schedule.days.isEmpty())
                sceneModel.schedule.days = arrayListOf(DayEnumModel.MONDAY)

            val stringArray = arrayListOf<String>()
            // Days appear in enum declaration order, not in the order they were picked. Days with
            // no title resource, or a null context, are left out of the joined fallback.
            sceneModel.schedule.days.sortedBy { it.ordinal }.forEach { day ->
                day.titleResId?.let { context?.getString(it)?.let { stringArray.add(it) } }
            }

            val monday2friday: List<DayEnumModel> = listOf(
                DayEnumModel.MONDAY,
                DayEnumModel.TUESDAY,
                DayEnumModel.WEDNESDAY,
                DayEnumModel.THURSDAY,
                DayEnumModel.FRIDAY
            )
            val weekendDays: List<DayEnumModel> = listOf(
                DayEnumModel.SATURDAY,
                DayEnumModel.SUNDAY
            )

            // containsAll together with an exact size check matches only the exact set. Saturday
            // and Sunday give the weekend text, while Friday, Saturday and Sunday fall through to
            // the joined list. With a null context the named cases return null, and the join
            // returns an empty string.
            return if (sceneModel.schedule.days.containsAll(monday2friday.plus(weekendDays))
                && sceneModel.schedule.days.size == monday2friday.plus(weekendDays).size
            ) {
                context?.getString(R.string.home_control_scene_type_schedule_everyday)
            } else if (sceneModel.schedule.days.containsAll(weekendDays) && sceneModel.schedule.days.size == weekendDays.size) {
                context?.getString(R.string.home_control_scene_type_schedule_weekend)
            } else if (sceneModel.schedule.days.containsAll(monday2friday) && sceneModel.schedule.days.size == monday2friday.size) {
                context?.getString(R.string.home_control_scene_type_schedule_weekdays)
            } else {
                TextUtils.join(", ", stringArray)
            }
        }

        /**
         * The listener is captured when the closure is built, not when it runs. A null listener
         * makes every closure a no-op.
         */
        fun method(action: SceneSentenceActionEnumViewModel, listener: SceneSentenceListener?): () -> Unit {
            return when (action) {
                ACTION -> {
                    { listener?.openSelectActionBottomSheet() }
                }
                DELAY -> {
                    { listener?.openSelectDelayBottomSheet() }
                }
                ACTION_DURATION -> {
                    { listener?.openSelectActionDurationBottomSheet() }
                }
                TIME -> {
                    { listener?.openSelectTimeBottomSheet() }
                }
                DAYS -> {
                    { listener?.openSelectDaysBottomSheet() }
                }
                LOCATION_TYPE -> {
                    { listener?.openSelectLocationArrivalBottomSheet() }
                }
                RADIUS -> {
                    { listener?.openSelectRadiusBottomSheet() }
                }
                LOCATION -> {
                    { listener?.openSelectLocationBottomSheet() }
                }
                ACTIVITY -> {
                    { listener?.openSelectActivityBottomSheet() }
                }
                // The sun-type entry opens the "when" sheet, matching the delayWhen field that
                // text shows for it.
                ACTION_SUN_TYPE -> {
                    { listener?.openSelectWhenBottomSheet() }
                }
                SUN -> {
                    { listener?.openSelectSunBottomSheet() }
                }
                ACTION_CONSUMPTION_PRODUCTION -> {
                    { listener?.openSelectConsumptionProductionBottomSheet() }
                }
                ACTION_BELOW_ABOVE -> {
                    { listener?.openSelectBelowAboveBottomSheet() }
                }
                THRESHOLD -> {
                    { listener?.openSelectThresholdBottomSheet() }
                }
                IMPORT_EXPORT -> {
                    { listener?.openSelectImportExportBottomSheet() }
                }
                APPLIANCE_NAME -> {
                    { listener?.openSelectApplianceBottomSheet() }
                }
                else -> {
                    {}
                }
            }
        }
    }
}
