/*
 * Gives each tracked user action a fixed label string. All twenty-one labels are distinct and
 * start with SMP_, and the label, not the constant name, holds the event text.
 */
package com.valretro.app.model

enum class FirebaseAnalyticsEvent(
    val label: String
) {

    /**
     * The word order in the label differs from the constant name here and on the next line, so
     * search for the label string, not the name.
     */
    didTapElectricityBubble("SMP_DID_TAP_BUBBLE_ELECTRICITY"),
    didTapSolarBubble("SMP_DID_TAP_BUBBLE_SOLAR"),
    didTapOpenGraphsOnDisclosure("SMP_DID_TAP_OPEN_GRAPHS_ON_DISCLOSURE"),
    didTapNotificationsBell("SMP_DID_TAP_NOTIFICATIONS_BELL"),
    didTapOpenSurveyOnDashboard("SMP_DID_TAP_OPEN_SURVEY_ON_DASHBOARD"),
    didTapGasLiveValue("SMP_DID_TAP_GAS_LIVE_VALUE"),
    didTapWaterLiveValue("SMP_DID_TAP_WATER_LIVE_VALUE"),
    didTapAlwaysOnLiveValue("SMP_DID_TAP_ALWAYS_ON_LIVE_VALUE"),
    didTapSpendingsOnDashboard("SMP_DID_TAP_SPENDINGS_ON_DASHBOARD"),
    didSwitchUsageTypeOnUsages("SMP_DID_SWITCH_USAGE_TYPE_ON_USAGES"),
    didTapInitialChargeOnDashboard("SMP_DID_TAP_INITIAL_CHARGE_ON_DASHBOARD"),
    didTapInitialInstallMonitorOnDashboard("SMP_DID_TAP_INITIAL_INSTALL_MONITOR_ON_DASHBOARD"),
    completeAddBatteryFlow("SMP_COMPLETE_ADD_BATTERY_FLOW"),
    completeAddFroggee("SMP_COMPLETE_ADD_FROGGEE"),
    completeAddSmartDevice("SMP_COMPLETE_ADD_SMART_DEVICE"),
    smartDeviceType("SMP_SMART_DEVICE_TYPE"),
    completeSetupLoadManagement("SMP_COMPLETE_SETUP_LOAD_MANAGEMENT"),
    completeSetupInputModuleChannel("SMP_COMPLETE_SETUP_INPUT_MODULE_CHANNEL"),
    completeSetupOutputModule("SMP_COMPLETE_SETUP_OUTPUT_MODULE"),
    /**
     * The name says complete, but the label uses the DID_ADD form, as does the next entry.
     */
    completeAddAutomation("SMP_DID_ADD_AUTOMATION"),
    completeAddAutomationScene("SMP_DID_ADD_AUTOMATION_SCENE");
}
