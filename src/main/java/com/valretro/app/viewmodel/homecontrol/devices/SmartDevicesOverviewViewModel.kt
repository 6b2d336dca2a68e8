/*
 * Holds the Compose state for a device list screen that shows either all devices or only
 * favourites, and supplies that screen's empty and error texts. Each error and empty getter reads
 * type.value on every access, so changing type switches every string resource at once with no
 * other call. Button visibility and the disabled empty message depend on whether the active
 * service location's device type supports control. The two helpers change a plug or thermostat in
 * place, then reassign devices so that observers receive a new value.
 */
package com.valretro.app.viewmodel.homecontrol.devices

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.DevicesControlTypeEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.ValretroListViewModel

class SmartDevicesOverviewViewModel : ValretroListViewModel() {

    /**
     * Only emptyMessage uses context; while it is null, emptyMessage returns null for both types.
     */
    var context: Context? = null

    val smartDevices: MutableState<List<SmartDeviceModel>> = mutableStateOf(listOf())
    val devices: MutableState<List<BaseHomeControlModel>> = mutableStateOf(listOf())

    /**
     * Starts at ALL. Each when below is an expression over both enum values, so adding a value to
     * DevicesControlTypeEnumModel stops these getters compiling until they handle it.
     */
    val type: MutableState<DevicesControlTypeEnumModel> = mutableStateOf(DevicesControlTypeEnumModel.ALL)

    // General

    override var errorTitleResId: Int? = null
        get() = when (type.value) {
        // Like every getter below, this ignores the = null initializer: the default setter writes
        // a backing field that the custom getter never reads.
        DevicesControlTypeEnumModel.ALL         -> R.string.home_control_devices_error_title
        DevicesControlTypeEnumModel.FAVOURITES  -> R.string.etc_control_favourites_error_title
    }

    override var errorMessageResId: Int? = null
        get() = when (type.value) {
        DevicesControlTypeEnumModel.ALL         -> R.string.home_control_devices_error_message
        DevicesControlTypeEnumModel.FAVOURITES  -> R.string.etc_control_favourites_error_content
    }

    override var errorButtonResId: Int? = null
        get() = when (type.value) {
        DevicesControlTypeEnumModel.ALL         -> R.string.home_control_devices_error_button
        DevicesControlTypeEnumModel.FAVOURITES  -> R.string.etc_control_favourites_error_button
    }

    /**
     * The button is hidden only when a device type is present and its supportsControl() returns
     * false; a null device type keeps it visible.
     */
    override var isErrorButtonVisible: Boolean = true
        get() = ValretroPreferenceModel.activeServiceLocation.deviceType.let { it == null || it.supportsControl() }

    override var emptyTitleResId: Int? = null
        get() = when (type.value) {
        DevicesControlTypeEnumModel.ALL         -> R.string.home_control_devices_empty_title
        DevicesControlTypeEnumModel.FAVOURITES  -> R.string.etc_control_favourites_empty_title
    }

    override var emptyMessage: String? = null
        get() = when (type.value) {
        // The disabled text is chosen only when supportsControl() is false. A null deviceType
        // makes the comparison null == false, so it falls through to the normal empty message. The
        // disabled text is formatted with the organization's support contact, or with an empty
        // string when there is none.
        DevicesControlTypeEnumModel.ALL -> if (ValretroPreferenceModel.activeServiceLocation.deviceType?.supportsControl() == false) context?.getString(R.string.home_control_scenes_disabled_message)?.format(ValretroPreferenceModel.activeServiceLocation.organization?.supportContactEntry ?: "") else context?.getString(R.string.home_control_devices_empty_message)
        // Same rule as for ALL, using the favourites strings.
        DevicesControlTypeEnumModel.FAVOURITES -> if (ValretroPreferenceModel.activeServiceLocation.deviceType?.supportsControl() == false) context?.getString(R.string.etc_control_favourites_empty_content_disabled)?.format(ValretroPreferenceModel.activeServiceLocation.organization?.supportContactEntry ?: "") else context?.getString(R.string.etc_control_favourites_empty_content)
    }

    override var emptyButtonResId: Int? = null
        get() = when (type.value) {
        DevicesControlTypeEnumModel.ALL         -> R.string.home_control_devices_empty_button
        DevicesControlTypeEnumModel.FAVOURITES  -> R.string.etc_control_favourites_empty_button
    }

    override var isEmptyButtonVisible: Boolean = true
        get() = ValretroPreferenceModel.activeServiceLocation.deviceType.let { it == null || it.supportsControl() }

    // Helpers

    fun changePlugState(id: String, state: PlugActionEnumModel) {
        // The matching PlugModel is changed in place inside the current list. If no plug has this
        // id, nothing changes, but devices is still reset below.
        val list = devices.value
        list
            .filterIsInstance<PlugModel>()
            .firstOrNull { it.id == id }
            ?.let {
                it.lastAction = state
            }
        // mutableStateOf compares values structurally by default, so assigning the same list again
        // would not notify observers. Passing through an empty list forces two real changes.
        devices.value = listOf()
        devices.value = list
    }

    fun changeThermostat(thermostatId: String, temperature: Double) {
        val list = devices.value
        list
            .filterIsInstance<ThermostatModel>()
            .firstOrNull { it.id == thermostatId }
            ?.let {
                // If thermostatId matches no ThermostatModel, the setting is not applied anywhere
                // and only the forced reassignment below happens.
                it.setting = temperature
            }
        devices.value = listOf() // Force rebuild
        devices.value = list
    }

}
