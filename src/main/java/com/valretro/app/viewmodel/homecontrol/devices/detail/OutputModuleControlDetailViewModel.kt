/*
 * Builds the ordered list of row view models for an output module's detail screen from the
 * control, its connected automation scenes and a flag that says whether fetching them failed. The
 * list is filled once at construction and filled again on rebuild, with sections in a fixed order:
 * status, states, connected scenes, details and delete. Row callbacks send actions to the listener
 * or the coordinator. State changes, configuration, managing states, renaming and deleting run
 * only when ValretroPreferenceModel.canPerformAction() returns true, and otherwise call
 * listener.showReadOnlyError().
 */
package com.valretro.app.viewmodel.homecontrol.devices.detail

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.detail.OutputModuleControlDetailListener
import com.valretro.app.fragment.logged.homecontrol.devices.detail.OutputModuleControlDetailNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailOutputModuleItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailOutputModuleStateItemViewModel

/**
 * A nullable context lets the model be built without one, but every row that needs a string
 * formatted at runtime is then left out.
 */
class OutputModuleControlDetailViewModel(
    val control: OutputModuleControlModel,
    val connectedAutomationScenes: List<AutomationSceneModel>,
    val hasErrorFetchingScenes: Boolean,
    val context: Context?,
    val listener: OutputModuleControlDetailListener,
    val coordinator: OutputModuleControlDetailNavigationCoordinator,
) {

    /**
     * Holds the rows in display order; it is changed in place, so a caller holding this list sees
     * the result of rebuild().
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        // Filling the list in init means items is complete as soon as the constructor returns.
        build()
    }

    /**
     * The call order decides the section order on screen, because each builder only appends to
     * items.
     */
    private fun build() {
        buildControl()
        buildStates()
        buildConnectedScenesOrAutomations()
        buildDetails()
        buildDelete()
    }

    private fun buildControl() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.home_control_detail_output_module_header_status,
            )
        )
        // A null active value counts as inactive, so a control with an unknown state shows the
        // warning instead of the interactive status row.
        if (control.active == true) {
            items.add(
                HomeControlDeviceDetailOutputModuleItemViewModel(
                    control = control,
                    stateButtonMethod = { outputModuleStatus ->
                        if (ValretroPreferenceModel.canPerformAction()) listener.updateOutputModuleState(
                            control,
                            outputModuleStatus
                        )
                        else listener.showReadOnlyError()
                    },
                    dropdownMethod = { customStateLabel ->
                        if (ValretroPreferenceModel.canPerformAction()) coordinator.onGotoSelectOutputModuleConfiguration(
                            control,
                            customStateLabel
                        )
                        else listener.showReadOnlyError()
                    }
                )
            )
        } else {
            items.add(
                GeneralWarningItemViewModel(
                    titleResId = R.string.home_control_detail_output_module_inactive_title,
                    messageResId = R.string.home_control_detail_output_module_inactive_content,
                    iconResId = R.drawable.ic_warning_32dp,
                )
            )
        }
    }

    private fun buildStates() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.home_control_detail_output_module_header_states,
            )
        )
        // With no context the states header is still added but stays empty, because the state rows
        // are skipped entirely.
        context?.let {
            // The index is passed along with each configuration, so a row keeps its position in
            // control.configurations; a null list adds no rows.
            control.configurations?.forEachIndexed { index, configuration ->
                items.add(
                    HomeControlDeviceDetailOutputModuleStateItemViewModel(
                        control,
                        configuration,
                        index
                    )
                )
            }
        }
        // The manage-states button appears only for the CUSTOM view type; other view types get
        // just the state rows.
        if (control.getViewType() == OutputModuleOutputControlViewTypeEnumModel.CUSTOM) {
            items.add(
                GeneralButtonItemViewModel(
                    titleResId = R.string.home_control_detail_output_module_manage_states,
                    methodButtonClick = {
                        if (ValretroPreferenceModel.canPerformAction()) coordinator.onGotoManageOutputModuleStates(
                            control
                        )
                        else listener.showReadOnlyError()
                    },
                    device = PlugModel()
                )
            )
        }
    }

    private fun buildConnectedScenesOrAutomations() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.connected_scenes_header_title,
            )
        )

        // On a fetch error the scene rows are replaced by a message and a retry button that asks
        // the listener to load the data again; retrying is not gated by the read-only check.
        if (hasErrorFetchingScenes) {
            items.add(
                GeneralParagraphItemViewModel(
                    paragraphResId = R.string.connected_scenes_error_message,
                )
            )
            items.add(GeneralFormPrimaryButtonItemViewModel(
                titleResId = R.string.connected_scenes_error_button,
                method = { listener.loadData() }))
        } else {
            if (connectedAutomationScenes.isNotEmpty()) {
                connectedAutomationScenes.forEach { scene ->
                    items.add(
                        GeneralDualItemViewModel(
                            title = scene.name,
                            subTitleResId = when {
                                // Only reusable == true gives the scene label, so false or null
                                // gives the automation label.
                                scene.reusable == true -> R.string.connected_scenes_item_scene
                                else -> R.string.connected_scenes_item_automation
                            },
                            method = {
                                listener.didTapConnectedAutomationScene(scene)
                            }
                        )
                    )
                }
            } else {
                // The empty message fills the output module's type title into the template, so
                // with no context the section shows only its header.
                context?.let {
                    val template = context.getString(R.string.connected_scenes_empty_message)
                    val message = String.format(
                        template,
                        context.getString(DeviceTypeEnumModel.OUTPUT_MODULE.titleResId)
                    )
                    items.add(
                        GeneralParagraphItemViewModel(
                            paragraph = message
                        )
                    )
                }
            }
        }
    }

    private fun buildDetails() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.home_control_header_detail,
            )

        )
        // The first detail row shows the output module type title with a connected hint; it does
        // not read any field of control.
        items.add(
            GeneralFormNonClickableItemViewModel(
                nameResId = DeviceTypeEnumModel.OUTPUT_MODULE.titleResId,
                hintResId = R.string.home_control_detail_output_module_connected,
            )
        )
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = control.serialNumber,
                hintResId = R.string.home_control_detail_output_module_serial_number
            )
        )
        // Each text change is sent with the control so the listener can rename it.
        items.add(
            GeneralFormEditItemViewModel(
                name = control.name,
                textChangedMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) listener.updateOutputModuleControlName(
                        it,
                        control
                    )
                    else {
                        // When the user can't edit, rebuild is requested before the error so the
                        // list can be built again from control.name, which the typed text has not
                        // changed.
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                },
                hintResId = R.string.home_control_detail_output_module_name
            ),
        )
    }

    private fun buildDelete() {
        // The delete row needs context to format its title with control.name, so without a context
        // no delete row is added.
        context?.let {
            val string =
                String.format(
                    it.getString(R.string.home_control_detail_output_module_remove),
                    control.name
                )
            // The id is fixed at "0" because this screen has only one destructive row.
            items.add(
                GeneralDestructiveItemViewModel(
                    title = string,
                    id = "0",
                    destructiveMethod = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // The id and name go through safeLet, whose block gets them as Int and
                            // String, and the id is sent to the listener as text.
                            control.id.safeLet(control.name) { id: Int, name: String ->
                                listener.deleteOutputModuleControl(id.toString(), name)
                            }
                        } else {
                            listener.showReadOnlyError()
                        }
                    }
                )
            )
        }
    }

    // region - Notifying

    fun rebuild() {
        // Clearing first keeps build() from appending a second copy of every section.
        items.clear()
        build()
    }

    // endregion
}
