/*
 * Callbacks the UI implements to open a selection bottom sheet for each editable part of a scene
 * sentence; action items get one of these through SceneSentenceViewModel and the action enum's
 * method mapping.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration

interface SceneSentenceListener {
    fun openSelectTimeBottomSheet()
    fun openSelectActionDurationBottomSheet()
    fun openSelectWhenBottomSheet()
    fun openSelectDelayBottomSheet()
    fun openSelectActivityBottomSheet()
    fun openSelectApplianceBottomSheet()
    fun openSelectThresholdBottomSheet()
    fun openSelectBelowAboveBottomSheet()
    fun openSelectConsumptionProductionBottomSheet()
    fun openSelectImportExportBottomSheet()
    fun openSelectSunBottomSheet()
    fun openSelectLocationBottomSheet()
    fun openSelectLocationArrivalBottomSheet()
    fun openSelectRadiusBottomSheet()
    fun openSelectActionBottomSheet()
    fun openSelectDaysBottomSheet()
}
