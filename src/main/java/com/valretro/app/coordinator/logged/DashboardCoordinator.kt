/*
 * Drives navigation from the dashboard. It starts the dashboard fragment, places messages, usage,
 * bill, web, video, appliance and device detail screens on top of it, and hands events, calendar,
 * install, survey and what's-new to separate coordinators built from the same activity. The active
 * service location comes from ValretroPreferenceModel, and it is read again on each call that
 * needs it. The homes sheet is given this coordinator, so its choice comes back through onUpdate,
 * which reloads the dashboard and dismisses the sheet.
 */
package com.valretro.app.coordinator.logged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.logged.whatsnew.WhatsNewCoordinator
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.SelectMyHomesBottomSheetFragment
import com.valretro.app.fragment.logged.dashboard.SelectMyHomesBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceDetailFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.logged.message.MessagesFragment
import com.valretro.app.fragment.logged.message.MessagesNavigationCoordinator
import com.valretro.app.fragment.logged.usage.BillFragment
import com.valretro.app.fragment.logged.usage.BillNavigationCoordinator
import com.valretro.app.fragment.logged.usage.UsageDetailFragment
import com.valretro.app.fragment.logged.usage.UsagesFragment
import com.valretro.app.fragment.logged.usage.UsagesNavigationCoordinator
import com.valretro.app.fragment.nonlogged.LearnMoreDemoVideoFragment
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

internal class DashboardCoordinator(activity: BaseActivity) : BaseCoordinator(activity), DashboardNavigationCoordinator,
    UsagesNavigationCoordinator, MessagesNavigationCoordinator, BillNavigationCoordinator, SelectMyHomesBottomSheetFragmentNavigationCoordinator {

    override fun start() {
        super.start()
        start(DashboardFragment.newInstance(), DashboardFragment.TAG)
    }

    /**
     * Two overloads: one opens events with no arguments, the other passes the selection's
     * timestamp and interval length.
     */
    override fun onGotoEvents() {
        EventCoordinator(activity).start()
    }

    override fun onGotoEvents(selection: CalendarSelectionViewModel) {
        EventCoordinator(activity).start(selection.timestamp, selection.intervalLength)
    }

    override fun onGotoNotifications() {
        start(MessagesFragment.newInstance(), MessagesFragment.TAG, true)
    }

    override fun onGotoUsage(usageType: UsageTypeEnumModel?) {
        start(UsagesFragment.newInstance(usageType), UsagesFragment.TAG, true)
    }

    override fun onGotoCalendar(selection: CalendarSelectionViewModel) {
        CalendarCoordinator(activity).start(selection)
    }

    override fun onGoToWebView(url: String) {
        start(WebViewFragment.newInstance(url = url), WebViewFragment.TAG, true)
    }

    override fun onGotoInstall() {
        // The active service location is read twice, once for the location and once for its
        // deviceType.
        InstallCoordinator(activity, serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(), deviceType = ValretroPreferenceModel.getActiveServiceLocation().deviceType).start()
    }

    override fun onGotoItemizedBill(selection: CalendarSelectionViewModel) {
        start(BillFragment.newInstance(selection.timestamp, selection.intervalLength), BillFragment.TAG, true)
    }

    /**
     * A null url does nothing, and a non-null url opens in WebViewFragment as in onGoToWebView.
     */
    override fun onGotoWebsite(url: String?) {
        url?.let {
            start(WebViewFragment.newInstance(url = url), WebViewFragment.TAG, true)
        }
    }

    /**
     * The sheet is shown under the tag of the homecontrol SelectBottomSheetFragment, and onUpdate
     * dismisses by that same tag, so the two must stay in step.
     */
    override fun onGotoSelectHomes() {
        SelectMyHomesBottomSheetFragment
            .newInstance(this)
            .show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    /**
     * An is check guards the lookup, so when the dashboard is not found, no location is reloaded
     * but the sheet is still dismissed.
     */
    override fun onUpdate(selectedServiceLocationId: Int) {
        val dashboardFragment = activity.supportFragmentManager?.findFragmentByTag(DashboardFragment.TAG)
        if (dashboardFragment is DashboardFragment) {
            dashboardFragment.loadActiveServiceLocationDetails(selectedServiceLocationId)
        }
        dismiss(activity.supportFragmentManager?.findFragmentByTag(SelectBottomSheetFragment.TAG))
    }

    override fun onGotoApplianceDetail(applianceId: String) {
        start(ApplianceDetailFragment.newInstance(applianceId), ApplianceDetailFragment.TAG, true)
    }

    override fun onGotoUsageDetail(usageTypes: List<UsageTypeEnumModel>, timestamp: Long, intervalLength: IntervalLengthEnumModel) {
        // No appliance id is given here, only the usage types, timestamp and interval, passed by
        // name.
        start(UsageDetailFragment.newInstance(usageTypes = usageTypes, timestamp = timestamp, intervalLength = intervalLength), UsageDetailFragment.TAG, true)
    }

    override fun onGotoSurvey() {
        // The survey gets the active service location as read at the moment of the call.
        SurveyCoordinator(activity, ValretroPreferenceModel.getActiveServiceLocation()).start()
    }

    override fun onGotoWhatsNew() {
        WhatsNewCoordinator(activity).start()
    }

    override fun onGotoFeaturesVideo() {
        start(LearnMoreDemoVideoFragment.newInstance(), LearnMoreDemoVideoFragment.TAG, true)
    }

    override fun onGoToBatteryDetail(battery: BatteryModel) {
        // The battery model itself is handed to the device detail fragment.
        start(HomeControlDeviceDetailFragment.newInstance(battery), HomeControlDeviceDetailFragment.TAG, true)
    }
}
