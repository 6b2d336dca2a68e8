/*
 * Turns one plug, its connected scenes or automations, and a scene-fetch error flag into the
 * ordered list of rows for a plug detail screen. The order of sections is fixed by build: control,
 * connected scenes, details, accelerometer and delete. Rows that change anything first check
 * canPerformAction. Allowed changes go to the listener or coordinator. Denied edits call
 * listener.rebuild and showReadOnlyError so the row shows the stored value again. The items list
 * is shared mutable state that rebuild clears and refills.
 */
package com.valretro.app.viewmodel.homecontrol.devices.detail

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ComfortPlugDetailListener
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ComfortPlugDetailNavigationCoordinator
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailComfortPlugControlItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel

class ComfortPlugDetailViewModel(val plug: PlugModel,
                                 val connectedScenes: List<SceneModel>,
                                 val connectedAutomationScenes: List<AutomationSceneModel>,
                                 val hasErrorFetchingScenes: Boolean,
                                 val context: Context?,
                                 val listener: ComfortPlugDetailListener,
                                 val coordinator: ComfortPlugDetailNavigationCoordinator) {

    /**
     * Rows are appended in section order, so anything that fills this list must clear it first or
     * the rows are duplicated.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    /**
     * Constructor lists and flags are vals, so a rebuild re-renders the same data, plus any name
     * or accelerometer change already written into the plug object.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    init {
        build()
    }

    private fun build() {
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_control))
        buildButtons()

        // A null deviceType is not true here, so it takes the old-scenes path.
        if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isInfinity() == true) {
            buildConnectedScenesOrAutomations()
        } else {
            buildOldConnectedScenes()
        }

        buildDetails()
        buildAccelerometer()

        buildDelete()
    }

    private fun buildButtons() {
        items.add(HomeControlDeviceDetailComfortPlugControlItemViewModel(id = plug.id, methodPlugSwitch = listener::updatePlugStatus))
    }

    private fun buildConnectedScenesOrAutomations() {
        items.add(GeneralHeaderItemViewModel(R.string.connected_scenes_header_title))

        // On a fetch error, the error paragraph and a retry button replace the scene list; the
        // retry calls listener.loadData.
        if (hasErrorFetchingScenes) {
            items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.connected_scenes_error_message))
            items.add(GeneralFormPrimaryButtonItemViewModel(titleResId = R.string.connected_scenes_error_button, method = {
                listener.loadData()
            }))
        } else {
            if (connectedAutomationScenes.isNotEmpty()) {
                // Automation scenes with reusable true are labelled as scenes; false or null are
                // labelled as automations.
                connectedAutomationScenes.forEach { automationScene ->
                    items.add(GeneralDualItemViewModel(title = automationScene.name,
                            subTitleResId = if (automationScene.reusable == true) R.string.connected_scenes_item_scene else R.string.connected_scenes_item_automation,
                            method = {
                                listener.didTapConnectedAutomationScene(automationScene)
                            }))
                }
            } else {
                // With a null context, the empty case adds no row at all, only the section header.
                context?.let { context ->
                    val messageTemplate = context.getString(R.string.connected_scenes_empty_message)
                    // If the brand has no name resource, an empty string is put into the template.
                    val brandName = PlugBrandEnumModel.CHACON.brandName?.let { context.getString(it) }.orEmpty()
                    items.add(GeneralParagraphItemViewModel(paragraph = String.format(messageTemplate, brandName)))
                }
            }
        }
    }

    private fun buildOldConnectedScenes() {
        // Repeats the device-type check. When deviceType is null, build calls this method, but
        // null is not false, so no scene section or add button is added.
        if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isInfinity() == false) {
            // Add header
            items.add(GeneralHeaderItemViewModel(R.string.home_control_header_scenes))

            // Add scenes already connected to plug or "no scene selected"
            if (connectedScenes.isEmpty()) {
                items.add(GeneralMessageItemViewModel(R.string.home_control_detail_comfort_plug_scene_empty))
            } else {
                // The subtitle is only built when a context is present; otherwise it is null.
                connectedScenes.forEach { scene ->
                    items.add(GeneralDualItemViewModel(title = scene.name,
                            subTitle = context?.let { scene.parseDescription(scene.category?.configurationDescriptionResId, it) },
                            iconResId = scene.category?.iconResId,
                    ))
                }
            }

            // Add scenes button
            items.add(GeneralButtonItemViewModel(titleResId = R.string.home_control_detail_scene_add,
                    methodButtonClick = { selectedPlug: PlugModel ->
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // The button hands back a plug, which comes from the device = plug
                            // argument, so navigation gets the same plug object.
                            coordinator.onGotoSelectScenes(selectedPlug)
                        } else {
                            listener.showReadOnlyError()
                        }
                    }, device = plug))
        }
    }

    private fun buildDetails() {
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_detail))

        items.add(GeneralFormEditItemViewModel(hintResId = R.string.home_control_detail_form_detail_name,
                name = plug.name,
                textChangedMethod = { newText ->
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // The plug is changed in place before the listener is told, so a later
                        // rebuild shows the new name.
                        plug.name = newText
                        listener.updatePlugName(plug)
                    } else {
                        // The plug still has its old name, so rebuilding through the listener puts
                        // the old text back in the field.
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }))

        // A read-only row showing the brand name under a type label.
        items.add(GeneralFormNonClickableItemViewModel(nameResId = plug.brand.brandName, hintResId = R.string.home_control_detail_form_detail_type))
    }

    private fun buildAccelerometer() {
        // If acceleroEnabled is null, no accelerometer row is added, so plugs without that value
        // get no toggle.
        plug.acceleroEnabled?.let {
            val accelerometerItem = HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel(
                    titleResId = R.string.home_control_valretro_switch_accelerometer_title,
                    subTitleResId = R.string.home_control_valretro_switch_accelerometer_body,
                    checked = it,
                    methodSelect = { state ->
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // The flag is written into the plug before the listener is called, the
                            // same as the name edit above.
                            plug.acceleroEnabled = state
                            listener.updateAccelerometer(plug)
                        } else {
                            // The plug keeps its earlier flag, so the rebuild puts the toggle back
                            // to that state.
                            listener.rebuild()
                            listener.showReadOnlyError()
                        }
                    })
            items.add(accelerometerItem)
        }
    }

    private fun buildDelete() {
        // A denied delete only shows the error. There is no rebuild here because this row holds no
        // edited value that needs reverting.
        items.add(GeneralDestructiveItemViewModel(R.string.home_control_comfort_plug_delete, id = plug.id, destructiveMethod = {
            if (ValretroPreferenceModel.canPerformAction()) {
                listener.deleteComfortPlug(plug.id)
            } else {
                listener.showReadOnlyError()
            }
        }))
    }

}
