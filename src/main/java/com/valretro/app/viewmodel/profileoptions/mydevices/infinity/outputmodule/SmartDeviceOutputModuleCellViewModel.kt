/*
 * Builds the display and interaction state for one output-module control cell. The class has two
 * construction paths. The first is a live cell: it derives title, subtitle and icon from whether
 * it is shown in detail, opens an MQTT channel subscription and sets Compose state from the
 * control's current configuration. The second is a static, non-interactive cell with a fixed
 * caption. The tap callbacks are only stored here, for the view to invoke.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.valretro.app.R
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor

import io.reactivex.Observable

class SmartDeviceOutputModuleCellViewModel() {
    var title: String? = null
    var subtitleResId: Int? = null
    var showIcon = true
    var isActive = false
    /**
     * Compose state, so the view recomposes when it changes; it means "on" only for the two-state
     * view types.
     */
    var isOn: MutableState<Boolean> = mutableStateOf(false)
    var outputModuleText: MutableState<String> = mutableStateOf("")
    /**
     * Stays UNKNOWN unless the view type is DOUBLE_BUTTONS and a current configuration exists.
     */
    var currentDoubleButtonsNameEnum: MutableState<OutputModuleOutputControlConfigurationNameEnumModel> = mutableStateOf(OutputModuleOutputControlConfigurationNameEnumModel.UNKNOWN)
    var outputModuleOutputControl: OutputModuleControlModel? = null
    var userInteractionEnabled = true
    var viewType: OutputModuleOutputControlViewTypeEnumModel? = null
    var titleResId: Int? = null
    var onTapGesture: ((OutputModuleOutputControlConfigurationNameEnumModel) -> Unit)? = null
    var onDropdownTapGesture: ((String)-> Unit)? = null
    /**
     * Null when the MQTT supervisor has no manager, because of the safe call below.
     */
    var valueObservable: Observable<Any>? = null

    constructor(
        context: Context?,
        control: OutputModuleControlModel,
        isDetail: Boolean = false,
        onTapGesture: (OutputModuleOutputControlConfigurationNameEnumModel) -> Unit,
        onDropdownTapGesture: (String)-> Unit
    ) : this() {
        this.outputModuleOutputControl = control
        this.onTapGesture = onTapGesture
        this.onDropdownTapGesture = onDropdownTapGesture
        // In detail mode the control name is formatted into a status string, and the title is null
        // if context is null; in list mode it is the bare name.
        this.title =
            if (isDetail) {
                context?.getString(R.string.home_control_detail_output_module_current_status)?.format(control.name)
            } else {
                control.name
            }
        this.subtitleResId = if (isDetail) {
            null
        } else {
            R.string.monitor_type_output_module_short
        }
        this.showIcon = !isDetail

        // A null active flag counts as inactive.
        this.isActive = control.active == true
        this.viewType = control.getViewType()
        this.valueObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(control.updateChannel)

        // The state reflects the configuration currently marked as active
        when (this.viewType) {
            OutputModuleOutputControlViewTypeEnumModel.ON_OFF -> {
                // For example, if the current configuration's name enum is ON, isOn is true; OFF,
                // or no configuration marked current, gives false.
                this.isOn.value = control.configurations?.firstOrNull { it.current == true }?.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.ON
            }
            OutputModuleOutputControlViewTypeEnumModel.UP_DOWN -> {
                this.isOn.value = control.configurations?.firstOrNull { it.current == true }?.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.UP
            }
            OutputModuleOutputControlViewTypeEnumModel.LEFT_RIGHT -> {
                this.isOn.value = control.configurations?.firstOrNull { it.current == true }?.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.LEFT
            }
            OutputModuleOutputControlViewTypeEnumModel.START_STOP -> {
                this.isOn.value = control.configurations?.firstOrNull { it.current == true }?.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.START
            }
            OutputModuleOutputControlViewTypeEnumModel.DOUBLE_BUTTONS -> {
                // If no configuration is current, the UNKNOWN default is kept rather than
                // overwritten.
                control.configurations?.firstOrNull { it.current == true }?.getNameEnum()?.let {
                    this.currentDoubleButtonsNameEnum.value = it
                }
            }
            OutputModuleOutputControlViewTypeEnumModel.CUSTOM -> {
                // Shows "---" when no configuration is current or its name is null.
                this.outputModuleText.value = control.configurations?.firstOrNull { it.current == true }?.name?: "---"
            }
            else -> {

            }
        }
    }

    /**
     * Non-interactive cell: no subscription and no callbacks; the title comes from the view type's
     * resource, and the cell is always marked active.
     */
    constructor(context: Context?, control: OutputModuleControlModel, viewType: OutputModuleOutputControlViewTypeEnumModel) : this() {
        this.outputModuleOutputControl = control
        this.viewType = viewType
        this.showIcon = false
        this.userInteractionEnabled = false
        this.titleResId = viewType.titleResId
        this.isActive = true

        // With a null context the text stays empty.
        context?.getString(R.string.setup_output_module_cell_custom_action)?.let {
            this.outputModuleText.value = it
        }
    }
}
