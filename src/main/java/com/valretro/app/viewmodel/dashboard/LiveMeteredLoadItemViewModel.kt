/*
 * Builds the ordered item list for a live metered load screen: a usage graph or an empty-state
 * message, the total of the first usage, a live active-power value fed by an MQTT channel
 * subscription, and read-only type and name fields. The constructor fills items once through
 * build. Items are not recomputed when usages, liveMeteredLoad or selection change, so rebuild
 * must be called afterwards. Tapping the graph overlay shows graph detail through the listener on
 * tablets and the tutorial overlay through the coordinator on other devices.
 */
package com.valretro.app.viewmodel.dashboard

import android.content.Context

import com.valretro.app.R
import com.valretro.app.ValretroApp
import com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadFragmentListener
import com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadFragmentNavigationCoordinator
import com.valretro.app.isTablet
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.appliance.ApplianceUsageModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.safeLet
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailGraphItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceInsightLiveValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

class LiveMeteredLoadItemViewModel(
        val context: Context? = null,
        val coordinator: LiveMeteredLoadFragmentNavigationCoordinator? = null,
        val listener: LiveMeteredLoadFragmentListener? = null,
        var usages: UsagesModel? = null,
        var liveMeteredLoad: InfinityHighLevelMeasurementModel? = null)
    : GeneralItemViewModel() {

    /**
     * This is declared above init, so it is already set when build reads its pretty text and
     * interval aggregation type. Replacing it only takes effect after rebuild.
     */
    var selection: CalendarSelectionViewModel = CalendarSelectionViewModel()

    val items = arrayListOf<GeneralItemViewModel>()

    init {
        build()
    }

    private fun build() {

        // The order of these calls is the order of the rows on screen.
        buildGraph()
        buildInfo()
        buildInsights()
        buildDetails()

    }

    private fun buildGraph() {
        val title = selection.prettySelection(context)

        // The empty-state row is chosen only when the usages list exists and is empty. A null
        // usages or null list falls through to the graph branch.
        if (usages?.usages?.isEmpty() == true) {
            val message = context?.getString(R.string.usage_empty_message_placeholder)
            items.add(GeneralButtonTextItemViewModel(
                    R.string.usage_empty_title,
                    message = message?.format(title))
            )
        } else {
            // This takes ValretroApp.context, not the constructor context, and graphs only the
            // first usage.
            usages.safeLet(ValretroApp.context) { it, context ->
                items.add(ApplianceDetailGraphItemViewModel(
                        title = title,
                        usage = ApplianceUsageModel(it.usages?.firstOrNull(),
                                selection.intervalLength.aggregationType),
                        context = context,
                        methodOverlay = {
                            if (context.isTablet()) {
                                // The lambda captures the listener and coordinator when the item
                                // is built, and the device check runs only when the overlay is
                                // tapped.
                                listener?.showGraphDetail()
                            } else {
                                coordinator?.showTutorialOverlay()
                            }
                        }
                ))
            }
        }
    }

    private fun buildInfo() {
        // The info row is added only when there is a first usage. Its value is that usage's
        // formatted total, which may be null.
        usages?.usages?.firstOrNull()?.let { usage ->
            items.add(GeneralValueItemViewModel(
                    valueResId = R.string.dashboard_live_metered_load_total,
                    iconResId = liveMeteredLoad?.getIconResId(),
                    value = usage.total?.formattedUsage))
        }
    }

    private fun buildInsights() {
        items.add(GeneralHeaderItemViewModel(R.string.appliance_detail_header_insights))

        // The channel comes from liveMeteredLoad itself, so setting FOR_EACH changes that model's
        // channel object before it is subscribed.
        val channel = liveMeteredLoad?.updateChannels?.activePower
        channel?.aggregation = AggregationTypeEnumModel.FOR_EACH

        // Every build, including each rebuild, calls subscribeToChannel again for the same
        // channel.
        items.add(ApplianceInsightLiveValueItemViewModel(MQTTSupervisor.instance.manager?.subscribeToChannel(channel), channel))
    }

    private fun buildDetails() {
        // Header
        items.add(GeneralHeaderItemViewModel(R.string.appliance_detail_header_form))

        // Device Type
        items.add(GeneralFormNonClickableItemViewModel(
                nameResId = liveMeteredLoad?.type?.displayName,
                hintResId = R.string.appliance_detail_form_category))

        // Device Name
        items.add(GeneralFormNonClickableItemViewModel(
                name = liveMeteredLoad?.name,
                hintResId = R.string.appliance_detail_form_name))
    }

    fun rebuild() {
        // build only appends, so the list must be cleared first or every row would appear twice.
        items.clear()
        build()
    }

}
