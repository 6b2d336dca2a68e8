/*
 * Lets the user edit one scene through pickers. Each open method shows a picker: a bottom sheet,
 * or a full-screen fragment for the map location. The picker's callback writes the chosen value
 * into the shared sceneModel, calls onUpdateScene on every
 * HomeControlAddSceneConfigurationFragment in the activity's fragment manager, and then closes the
 * picker. Each open method does nothing when activity or its supportFragmentManager is null, and
 * the location picker also needs non-null coordinates. Because the value is written before the
 * refresh, the configuration screen reads the new value while the sheet is still closing.
 */
package com.valretro.app.coordinator.logged.homecontrol.manager

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valretro.app.R
import com.valretro.app.fragment.base.bottomsheet.MultipleSelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.MultipleSelectBottomSheetFragmentListener
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneConfigurationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectApplianceBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectApplianceBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectDelayBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectDelayBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectRadiusBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectRadiusBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectThresholdBottomSheet
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectThresholdBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.model.homecontrol.SceneActionDurationEnumModel
import com.valretro.app.model.homecontrol.SceneActionEnumModel
import com.valretro.app.model.homecontrol.SceneActivityEnumModel
import com.valretro.app.model.homecontrol.SceneBelowAboveEnumModel
import com.valretro.app.model.homecontrol.SceneImportExportEnumModel
import com.valretro.app.model.homecontrol.SceneLocationArrivalEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.model.homecontrol.SceneProductionConsumptionEnumModel
import com.valretro.app.model.homecontrol.SceneSunEnumModel
import com.valretro.app.model.homecontrol.SceneWhenEnumModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.SceneSentenceListener

/**
 * Edits sceneModel in place by setting its properties, so any other holder of the same SceneModel
 * reference sees each choice as soon as a picker reports it. The constructor accepts a null
 * activity, in which case every open method only evaluates the null check and returns.
 */
class SceneSentenceManager(
        val activity: FragmentActivity?,
        var sceneModel: SceneModel
) : SceneSentenceListener {

    /**
     * Starts empty and is read only when openSelectApplianceBottomSheet runs, so callers must
     * assign the loaded appliances before that call or the sheet receives an empty list.
     */
    var appliances: List<ApplianceModel> = ArrayList()

    /**
     * Uses the generic single-select sheet, as do the action, sun, when, activity, below/above,
     * production/consumption, import/export and arrival pickers. Each shows under
     * SelectBottomSheetFragment.TAG, which is also the default tag of dismissBottomSheetFragment,
     * so calling it with no argument finds this sheet.
     */
    override fun openSelectActionDurationBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_action_duration_title,
                    SceneActionDurationEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneActionDurationEnumModel> {
                        // The write comes before updateConfigurationFragment so the refresh reads
                        // the new duration. Dismissing last keeps the sheet on screen until the
                        // configuration fragment has been updated.
                        override fun onUpdate(selected: SceneActionDurationEnumModel) {
                            sceneModel.duration = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Offers every SceneActionEnumModel value and stores the pick in actionType.
     */
    override fun openSelectActionBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_action_type_title,
                    SceneActionEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneActionEnumModel> {
                        override fun onUpdate(selected: SceneActionEnumModel) {
                            sceneModel.actionType = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Offers every SceneSunEnumModel value and stores the pick in sun.
     */
    override fun openSelectSunBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_sun_title,
                    SceneSunEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneSunEnumModel> {
                        override fun onUpdate(selected: SceneSunEnumModel) {
                            sceneModel.sun = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Offers every SceneWhenEnumModel value and stores the pick in delayWhen, under the delay
     * title string.
     */
    override fun openSelectWhenBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_delay_title,
                    SceneWhenEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneWhenEnumModel> {
                        override fun onUpdate(selected: SceneWhenEnumModel) {
                            sceneModel.delayWhen = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * The current selection is passed through an unchecked cast, so schedule.days must be an
     * ArrayList at runtime or this call throws ClassCastException before any sheet is shown.
     */
    override fun openSelectDaysBottomSheet() {
        activity?.supportFragmentManager?.let {
            MultipleSelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_days_title,
                    sceneModel.schedule.days as ArrayList<DayEnumModel>,
                    DayEnumModel.values(),
                    object : MultipleSelectBottomSheetFragmentListener<DayEnumModel> {
                        // The whole list from the sheet replaces days, so an empty list clears
                        // every day. The dismiss passes the multi-select tag explicitly because
                        // the default tag would look up a different fragment and close nothing.
                        override fun onUpdate(selectedDays: List<DayEnumModel>) {
                            sceneModel.schedule.days = selectedDays
                            updateConfigurationFragment()
                            dismissBottomSheetFragment(MultipleSelectBottomSheetFragment.TAG)
                        }
                    }).show(it, MultipleSelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Seeds the picker with the scene's current hour and minutes so it opens on the stored time.
     */
    override fun openSelectTimeBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectTimeBottomSheetFragment.newInstance(
                    sceneModel.hour,
                    sceneModel.minutes,
                    object : SelectTimeBottomSheetFragmentListener {
                        // Only hour and minutes are stored. The type argument from the sheet is
                        // ignored, so nothing of it reaches sceneModel.
                        override fun onUpdate(hour: Int, minutes: Int, type: TimeTypeEnumModel?) {
                            sceneModel.hour = hour
                            sceneModel.minutes = minutes
                            updateConfigurationFragment()
                            dismissBottomSheetFragment(SelectTimeBottomSheetFragment.getTAG())
                        }
                    }).show(it, SelectTimeBottomSheetFragment.getTAG())
        }
    }

    /**
     * Seeds the delay picker with sceneModel.delay and stores the returned integer unchanged.
     */
    override fun openSelectDelayBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectDelayBottomSheetFragment.newInstance(sceneModel.delay,
                    object : SelectDelayBottomSheetFragmentListener {
                        override fun onUpdate(selectedDelay: Int) {
                            sceneModel.delay = selectedDelay
                            updateConfigurationFragment()
                            dismissBottomSheetFragment(SelectDelayBottomSheetFragment.TAG)
                        }
                    }).show(it, SelectDelayBottomSheetFragment.TAG)
        }
    }

    /**
     * Offers every SceneActivityEnumModel value and stores the pick in activity on the scene, not
     * in the manager's activity field.
     */
    override fun openSelectActivityBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_activity_title,
                    SceneActivityEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneActivityEnumModel> {
                        override fun onUpdate(selected: SceneActivityEnumModel) {
                            sceneModel.activity = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Offers every SceneBelowAboveEnumModel value and stores the pick in belowAbove.
     */
    override fun openSelectBelowAboveBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_below_above_title,
                    SceneBelowAboveEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneBelowAboveEnumModel> {
                        override fun onUpdate(selected: SceneBelowAboveEnumModel) {
                            sceneModel.belowAbove = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }
            ).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Offers every SceneProductionConsumptionEnumModel value and stores the pick in
     * productionConsumption.
     */
    override fun openSelectConsumptionProductionBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_production_consumption_title,
                    SceneProductionConsumptionEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneProductionConsumptionEnumModel> {
                        override fun onUpdate(selected: SceneProductionConsumptionEnumModel) {
                            sceneModel.productionConsumption = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Seeds the threshold sheet with the current sceneModel.threshold. The sheet is shown and
     * dismissed under the tag returned by SelectThresholdBottomSheet.getTAG(), so both calls must
     * keep using that same getter.
     */
    override fun openSelectThresholdBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectThresholdBottomSheet.newInstance(
                    sceneModel.threshold,
                    object : SelectThresholdBottomSheetFragmentListener {
                        override fun onUpdateThreshold(threshold: Int) {
                            sceneModel.threshold = threshold
                            updateConfigurationFragment()
                            dismissBottomSheetFragment(SelectThresholdBottomSheet.getTAG())
                        }
                    }
            ).show(it, SelectThresholdBottomSheet.getTAG())
        }
    }

    /**
     * Offers every SceneImportExportEnumModel value and stores the pick in importExport.
     */
    override fun openSelectImportExportBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_import_export_title,
                    SceneImportExportEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneImportExportEnumModel> {
                        override fun onUpdate(selected: SceneImportExportEnumModel) {
                            sceneModel.importExport = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Passes the appliances list as it stands at this moment. The chosen ApplianceModel object
     * itself, not a copy made here, is assigned to sceneModel.appliance.
     */
    override fun openSelectApplianceBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectApplianceBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_appliance_title,
                    appliances,
                    object : SelectApplianceBottomSheetFragmentListener {
                        override fun onUpdate(selected: ApplianceModel) {
                            sceneModel.appliance = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment(SelectApplianceBottomSheetFragment.TAG)
                        }
                    }).show(it, SelectApplianceBottomSheetFragment.TAG)
        }
    }

    /**
     * Offers every SceneLocationArrivalEnumModel value and stores the pick in locationArrival.
     */
    override fun openSelectLocationArrivalBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectBottomSheetFragment.newInstance(
                    R.string.home_control_scene_configuration_bottom_sheet_location_title,
                    SceneLocationArrivalEnumModel.values(),
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<SceneLocationArrivalEnumModel> {
                        override fun onUpdate(selected: SceneLocationArrivalEnumModel) {
                            sceneModel.locationArrival = selected
                            updateConfigurationFragment()
                            dismissBottomSheetFragment()
                        }
                    }).show(it, SelectBottomSheetFragment.TAG)
        }
    }

    /**
     * Opens only when sceneModel.coordinates is non-null, since those coordinates seed the map.
     * With null coordinates the method does nothing at all. Unlike the other pickers, this one is
     * a full fragment transaction rather than a dialog, so it is closed by popping the back stack
     * instead of by dismissing a tag.
     */
    override fun openSelectLocationBottomSheet() {
        sceneModel.coordinates?.let {
            val selectLocationFragment = SelectLocationFragment.newInstance(it, object : SelectLocationFragmentListener {
                // Marks locationChanged in addition to storing the new coordinates, so code that
                // reads the scene can tell a moved location from the original one.
                override fun onUpdate(selected: LatLng) {
                    sceneModel.coordinates = selected
                    sceneModel.locationChanged = true
                    updateConfigurationFragment()
                    // Flag 0 makes popBackStack non-inclusive. It removes the entries pushed after
                    // the one named by HomeControlAddSceneConfigurationFragment.TAG, including the
                    // SelectLocationFragment entry, and leaves the configuration screen on top.
                    activity?.supportFragmentManager?.popBackStack(HomeControlAddSceneConfigurationFragment.TAG, 0)
                }
            })

            // This line requires a non-null activity. The replace goes into activity_content and is
            // pushed under SelectLocationFragment's tag, so back returns to the previous screen.
            activity?.supportFragmentManager!!.beginTransaction()
                    .replace(R.id.activity_content, selectLocationFragment)
                    .addToBackStack(SelectLocationFragment.TAG)
                    .commit()
        }
    }

    /**
     * Reads and writes the radius on sceneModel.location, so location must be non-null here.
     * Unlike coordinates above, it has no null check before it is dereferenced.
     */
    override fun openSelectRadiusBottomSheet() {
        activity?.supportFragmentManager?.let {
            SelectRadiusBottomSheetFragment.newInstance(
                    sceneModel.location.radius,
                    object : SelectRadiusBottomSheetFragmentListener {
                        // Stores the radius as given. The refresh and dismiss then follow in the
                        // same order as in the other pickers.
                        override fun onUpdateRadius(radius: Int) {
                            sceneModel.location.radius = radius
                            updateConfigurationFragment()
                            dismissBottomSheetFragment(SelectRadiusBottomSheetFragment.getTAG())
                        }
                    }).show(it, SelectRadiusBottomSheetFragment.getTAG())
        }
    }

    /**
     * Scans only the fragments added directly to the activity's supportFragmentManager, not their
     * child fragments. With zero matches nothing happens, and if several instances are present
     * each one is refreshed.
     */
    private fun updateConfigurationFragment() {
        activity?.supportFragmentManager?.fragments?.filterIsInstance<HomeControlAddSceneConfigurationFragment>()?.forEach {
            it.onUpdateScene()
        }
    }

    /**
     * Looks the picker up by the tag it was shown with. If no fragment has that tag, or it is not
     * a BottomSheetDialogFragment, the as? cast yields null and nothing is dismissed, so a wrong
     * tag leaves the sheet open without any error.
     */
    private fun dismissBottomSheetFragment(tag: String = SelectBottomSheetFragment.TAG) {
        (activity?.supportFragmentManager?.findFragmentByTag(tag) as? BottomSheetDialogFragment)?.dismiss()
    }

}
