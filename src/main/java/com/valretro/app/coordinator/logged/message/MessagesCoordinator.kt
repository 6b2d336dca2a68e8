/*
 * Routes the user from the message list to the screen a tapped message points at. start shows the
 * messages fragment, then opens a web view for any URL passed in the constructor data. When a
 * message is tapped, its context is wrapped in a CoordinatorData, and the data's type picks one of
 * three outcomes: a child coordinator to start, a Play Store intent to fire, or a back call with
 * the messages tag. Each child receives the activity plus fields read from that data, such as
 * value, valueId, period or serialNumber.
 */
package com.valretro.app.coordinator.logged.message

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel.*
import com.valretro.app.coordinator.logged.EventCoordinator
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.coordinator.logged.SurveyCoordinator
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.coordinator.logged.appliances.ApplianceCoordinator
import com.valretro.app.coordinator.logged.appliances.ApplianceDetailCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationDetailCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationScenesCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationsCoordinator
import com.valretro.app.coordinator.logged.dashboard.UsagesCoordinator
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.coordinator.logged.etc.ScenesControlCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentDetailCoordinator
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentsOverviewCoordinator
import com.valretro.app.coordinator.logged.profileoptions.LoadConfigurationCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationDetailCoordinator
import com.valretro.app.coordinator.logged.scoreboard.ScoreboardCoordinator
import com.valretro.app.fragment.logged.message.MessagesFragment
import com.valretro.app.fragment.logged.message.MessagesNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.SettingsModeEnumModel
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.message.MessageModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation

/**
 * Acts as the navigation callback target for the messages fragment, so taps on messages arrive
 * here through didTapMessage.
 */
class MessagesCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data), MessagesNavigationCoordinator {
    override fun start() {
        super.start()

        // The messages fragment is started first, so a web view opened from pending data is placed
        // on top of the list rather than replacing it.
        showMessagesFragment()
        // A pending URL is opened once, then cleared
        data?.let {
            // The return exits start entirely when the data has no value, so in that case data is
            // left as it was instead of being set to null.
            onGoToWebView(it.value ?: return)
            data = null
        }

    }

    /**
     * The same start helper with tag and flag is used for both fragments this class shows
     * directly, the list and the web view.
     */
    private fun showMessagesFragment() =
        start(MessagesFragment.newInstance(), MessagesFragment.TAG, true)


    private fun onGoToWebView(url: String) {
        start(WebViewFragment.newInstance(url = url), WebViewFragment.TAG, true)
    }

    override fun didTapMessage(message: MessageModel) {
        // A message without a context goes back to the messages tag instead of opening anything.
        val messageContext = message.context ?: return goBackToDashboard()
        handleNotificationFlow(coordinatorData = CoordinatorData(messageContext))
    }

    /**
     * Types missing from this when, as well as a null type, fall into the else branch. Types that
     * need a field the data lacks usually end in a branch that starts nothing, since the handlers
     * use ?.let or return on null.
     */
    private fun handleNotificationFlow(coordinatorData: CoordinatorData?) {
        when (coordinatorData?.type) {
            DASHBOARD -> goBackToDashboard()
            SURVEY -> showSurveyCoordinator()
            USAGES -> showUsagesCoordinator(coordinatorData)
            TARIFFS -> showTariffsCoordinator()
            APPLIANCES -> showAppliancesCoordinator(coordinatorData)
            APPLIANCE_DETAIL -> showApplianceDetailCoordinator(coordinatorData)
            CONTROL -> showControlCoordinator(coordinatorData)
            SMART_DEVICES -> showDeviceControlCoordinator()
            SMART_DEVICE_DETAIL -> showHomeControlDetailCoordinator(coordinatorData)
            SMART_CHARGING -> showSmartChargingCoordinator()
            AUTOMATIONS -> showAutomationsCoordinator()
            AUTOMATION_DETAIL -> showAutomationDetailCoordinator(coordinatorData)
            AUTOMATION_SCENE_DETAIL -> showAutomationSceneDetailCoordinator(coordinatorData)
            // Both scene types share one handler, which passes the whole data on.
            SCENES, SCENE_DETAIL -> showScenesCoordinator(coordinatorData)
            EVENTS -> showEventsCoordinator()
            // A notification without a URL value returns silently and stays on the message list.
            // WEB below behaves the same way.
            NOTIFICATIONS -> onGoToWebView(coordinatorData.value ?: return)
            SCOREBOARD -> showScoreboardCoordinator()
            LOCATION_DETAIL -> showServiceLocationDetailCoordinator()
            APPSTORE -> openGooglePlay()
            LOAD_CONFIGURATION -> showLoadConfigurationCoordinator()
            INFINITY_MODULES -> showInfinityModulesCoordinator()
            INFINITY_MODULE_DETAIL -> showInfinityModulesDetailCoordinator(coordinatorData)
            // SUPPORT and PROFILE_DETAIL open the same settings coordinator; only the forwarded
            // data differs between them.
            SUPPORT -> showSettingsCoordinator(coordinatorData)
            PROFILE_DETAIL -> showSettingsCoordinator(coordinatorData)
            WEB -> onGoToWebView(coordinatorData.value ?: return)
            else -> goBackToDashboard()
        }
    }

    private fun goBackToDashboard() = back(MessagesFragment.TAG)

    /**
     * This fires a plain view intent for the Play Store web URL with empty options. If no
     * installed app handles the intent, Android raises ActivityNotFoundException.
     */
    private fun openGooglePlay() =
        ContextCompat.startActivity(
            activity, Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.valretro.app")
            ), Bundle.EMPTY
        )

    /**
     * The survey, tariffs and location detail screens ignore the message data. They all use the
     * active service location stored in preferences.
     */
    private fun showSurveyCoordinator() =
        SurveyCoordinator(activity, ValretroPreferenceModel.getActiveServiceLocation()).start()

    /**
     * Nothing starts when value is null. Both value and period go through enum valueOf, so a
     * string that is not an exact constant name throws IllegalArgumentException. A missing period
     * is passed on as null.
     */
    private fun showUsagesCoordinator(coordinatorData: CoordinatorData) =
        coordinatorData.value?.let {
            UsagesCoordinator(
                activity, UsageTypeEnumModel.valueOf(it),
                coordinatorData.period?.let { period ->
                    IntervalLengthEnumModel.valueOf(period)
                }, DashboardDetailType.DEFAULT
            ).start()
        }

    private fun showTariffsCoordinator() =
        TariffsCoordinator(activity, ValretroPreferenceModel.getActiveServiceLocation()).start()

    private fun showAppliancesCoordinator(coordinatorData: CoordinatorData) =
        ApplianceCoordinator(activity, coordinatorData, false).start()

    /**
     * The detail screen needs valueId. The optional period is converted with valueOf under the
     * same exact-name rule as usages.
     */
    private fun showApplianceDetailCoordinator(coordinatorData: CoordinatorData?) =
        coordinatorData?.valueId?.let { valueId ->
            ApplianceDetailCoordinator(
                activity, valueId,
                coordinatorData.period?.let { period ->
                    IntervalLengthEnumModel.valueOf(period)
                }).start()
        }

    private fun showControlCoordinator(coordinatorData: CoordinatorData) =
        ETCControlCoordinator(activity, coordinatorData, false).start()

    private fun showDeviceControlCoordinator() =
        DeviceControlCoordinator(activity).start()

    private fun showHomeControlDetailCoordinator(coordinatorData: CoordinatorData) =
        HomeControlDetailCoordinator(activity, data = coordinatorData).start()

    private fun showSmartChargingCoordinator() =
        ETCLoadManagementCoordinator(activity).start()

    private fun showAutomationsCoordinator() =
        AutomationsCoordinator(activity).start()

    /**
     * Without a valueId no automation detail screen is opened and the tap does nothing.
     */
    private fun showAutomationDetailCoordinator(coordinatorData: CoordinatorData) =
        coordinatorData.valueId?.let {
            AutomationDetailCoordinator(activity, it).start()
        }

    private fun showAutomationSceneDetailCoordinator(coordinatorData: CoordinatorData) =
        AutomationScenesCoordinator(activity, coordinatorData).start()

    private fun showScenesCoordinator(coordinatorData: CoordinatorData) =
        ScenesControlCoordinator(activity, coordinatorData).start()

    private fun showEventsCoordinator() = EventCoordinator(activity).start()

    /**
     * The scoreboard always opens on consumption over the last 30 days, whatever the message
     * carried.
     */
    private fun showScoreboardCoordinator() =
        ScoreboardCoordinator(
            activity, ScoreboardTypeEnumModel.CONSUMPTION,
            ScoreboardDashboardTypeEnumModel.LAST_30_DAYS
        ).start()

    private fun showServiceLocationDetailCoordinator() =
        ServiceLocationDetailCoordinator(activity, ValretroPreferenceModel.getActiveServiceLocation()).start()

    /**
     * A bare DeviceModel is built with only its type set, so load configuration starts without any
     * data from the message.
     */
    private fun showLoadConfigurationCoordinator() {
        val device = DeviceModel(type = DeviceTypeEnumModel.VALRETRO2)
        LoadConfigurationCoordinator(activity, device).start()
    }

    private fun showInfinityModulesCoordinator() =
        InfinityComponentsOverviewCoordinator(activity).start()

    /**
     * The infinity component detail screen is keyed by serial number rather than valueId, and
     * nothing opens when that number is null.
     */
    private fun showInfinityModulesDetailCoordinator(coordinatorData: CoordinatorData) =
        coordinatorData.serialNumber?.let { InfinityComponentDetailCoordinator(activity, it).start() }

    /**
     * The settings screen is opened in FULL mode with the message data forwarded, so the settings
     * coordinator can tell support and profile requests apart.
     */
    private fun showSettingsCoordinator(coordinatorData: CoordinatorData) =
        SettingsCoordinator(activity, coordinatorData).start(SettingsModeEnumModel.FULL)
}
