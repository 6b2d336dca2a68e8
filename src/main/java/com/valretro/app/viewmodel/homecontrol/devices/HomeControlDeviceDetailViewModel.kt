/*
 * Builds the ordered list of row view models for one home-control device's detail screen, choosing
 * a thermostat, plug or battery layout once in init from the device's runtime type. Row callbacks
 * pass user actions to apiListener for updates or to listener for navigation. After those updates
 * come back, the change* methods patch existing rows in place, finding them by row type or by tag.
 * Because the builders only append, those lookups depend on the row order each builder produces.
 * Scene subtitles are composed by parseDescription from a string resource combined with the scene.
 */
package com.valretro.app.viewmodel.homecontrol.devices

import android.content.Context
import androidx.annotation.StringRes
import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.DeviceDetailApiListener
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceDetailNavigationCoordinator
import com.valretro.app.isIpAddress
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.LearnWithSwitchMode
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.LearnWithSwitchModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.CardBatteryViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailComfortPlugControlItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchClearDataItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchControlItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchLearnItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlThermostatItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceActionItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceTextItemViewModel

/**
 * - HomeControlDeviceDetailViewModel built for devices
 */
class HomeControlDeviceDetailViewModel(
    device: BaseHomeControlModel,
    val scenes: List<SceneModel>? = null,
    val listener: HomeControlDeviceDetailNavigationCoordinator,
    val apiListener: DeviceDetailApiListener,
    val context: Context?
) {

    /**
     * Filled only during init and never cleared or reordered here; the change* methods mutate the
     * rows it holds in place.
     */
    var items = ArrayList<GeneralItemViewModel>()

    /**
     * Set from the device's name at construction, and null for any other device type;
     * changePlugName and changeBatteryName overwrite it later.
     */
    var title = when (device) {
        is PlugModel -> device.name
        is ThermostatModel -> device.name
        is BatteryModel -> device.name
        else -> null
    }

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this block must
     * stay below items, or the builders would append to a list that is not yet initialised.
     */
    init {
        // Used as a statement, so no else branch is needed; a device of any other type leaves
        // items empty.
        when (device) {
            is ThermostatModel -> buildThermostatDetail(device)
            is PlugModel -> buildPlugModelDetail(device)
            is BatteryModel -> buildBatteryModelDetail(device)
        }
    }

    /**
     * Build the thermostat details
     */
    private fun buildThermostatDetail(device: ThermostatModel){

        // Control Section
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_control))
        // The control row hands each (id, value) pair straight to updateTemperature;
        // changeThermostat later writes the resulting temperature back into this row.
        items.add(HomeControlThermostatItemViewModel(device, { id, value ->
            apiListener.updateTemperature(id, value)
        }))

        // Detail Section
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_detail))
        // Unlike plugs and batteries, the thermostat's name is shown read-only.
        items.add(GeneralFormNonClickableItemViewModel(name = device.name, hintResId = R.string.home_control_detail_form_detail_name))
        items.add(GeneralFormNonClickableItemViewModel(nameResId = device.brand.brandName, hintResId = R.string.home_control_detail_form_detail_brand))
        // The id given to the destructive row, and so to decoupleThermostat, is device.brand.name.
        items.add(GeneralDestructiveItemViewModel(R.string.home_control_thermostat_decouple, id = device.brand.name, destructiveMethod = { apiListener.decoupleThermostat(it) }))
    }

    /**
     * Build the Plug Model details
     */
    private fun buildPlugModelDetail(device: PlugModel){

        // A second reference to the same model, not a copy, so the name-edit lambda below writes
        // into the device object itself.
        val plug = device

        // SMAPPEEE_SWITCH plugs choose between a warning and controls based on status; every other
        // brand always gets the comfort-plug control row.
        when {
            device.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH -> {
                when {
                    device.status == PlugStatusEnumModel.DISCONNECTED -> {
                        // In the warning states no control header or control row is added, so
                        // changePlugState later finds nothing to update.
                        items.add(GeneralWarningItemViewModel(titleResId = R.string.home_control_valretro_switch_warning_title, messageResId = R.string.home_control_valretro_switch_warning_disconnected, iconResId = R.drawable.ic_warning_32dp))
                    }
                    device.status == PlugStatusEnumModel.UNDEFINED -> {
                        items.add(GeneralWarningItemViewModel(titleResId = R.string.home_control_valretro_switch_warning_title, messageResId = R.string.home_control_valretro_switch_warning_undefined, iconResId = R.drawable.ic_warning_32dp))
                    }
                    device.status == PlugStatusEnumModel.UNREACHABLE -> {
                        items.add(GeneralWarningItemViewModel(titleResId = R.string.home_control_valretro_switch_warning_title, messageResId = R.string.home_control_valretro_switch_warning_unreachable, iconResId = R.drawable.ic_warning_32dp))
                    }
                    else -> {
                        // Control Section
                        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_control))

                        // This row receives the whole plug so it can read its state;
                        // changePlugState later sets switch.lastAction on it.
                        items.add(HomeControlDeviceDetailValretroSwitchControlItemViewModel(plug, { id, value -> apiListener.updatePlugStatus(id, value) }))
                    }
                }
            }
            else -> {
                // Control Section
                items.add(GeneralHeaderItemViewModel(R.string.home_control_header_control))

                // The comfort-plug control row is given only the plug id; updates still go through
                // updatePlugStatus.
                items.add(HomeControlDeviceDetailComfortPlugControlItemViewModel(plug.id, { id, value -> apiListener.updatePlugStatus(id, value) }))
            }
        }

        // Detail Section
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_detail))
        // Each change the row reports first writes plug.name and then sends the whole plug to
        // updatePlugName. For any plug this is the only edit row, which changePlugName relies on.
        items.add(GeneralFormEditItemViewModel(name = plug.name, textChangedMethod = { text -> plug.name = text; apiListener.updatePlugName(plug) }, hintResId = R.string.home_control_detail_form_detail_name))
        if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH)
            // Clicking navigates to category selection. nameResId is null when the plug has no
            // category, and changePlugCategory fills it in later as the first clickable form row.
            items.add(GeneralFormClickableItemViewModel(formMethod = { listener.onGotoSelectCategory() }, hintResId = R.string.home_control_detail_form_detail_category, nameResId = plug.category?.titleResId))
        // The type row shows the brand's brandName resource.
        items.add(GeneralFormNonClickableItemViewModel(nameResId = plug.brand.brandName, hintResId = R.string.home_control_detail_form_detail_type))
        if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH)
            // The serial row is also a GeneralFormClickableItemViewModel, but it has no
            // formMethod. It is added after the category row, so changePlugCategory's firstOrNull
            // still picks the category row.
            items.add(GeneralFormClickableItemViewModel(hintResId = R.string.home_control_valretro_detail_form_detail_serial, name = plug.serialNumber))

        if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH)
            // Checked only when learn.status is ON, so a null learn model shows as unchecked. The
            // subtitle depends on the category; for example, a null category gives the bad-chance
            // text.
            items.add(HomeControlDeviceDetailValretroSwitchLearnItemViewModel(titleResId = R.string.home_control_detail_switch_learn_mode_title, checked = plug.learn?.status == LearnWithSwitchStatus.ON, methodSelect = { isChecked -> apiListener.updateLearnWith(isChecked) }, subTitleResId = getLearnWithSwitchSubtitleResId(plug.category)))

        // Shown for any brand whose acceleroEnabled is non-null, and checked only when it is
        // exactly true.
        if (plug.acceleroEnabled != null)
            items.add(HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel(titleResId = R.string.home_control_valretro_switch_accelerometer_title, subTitleResId = R.string.home_control_valretro_switch_accelerometer_body, checked = plug.acceleroEnabled == true, methodSelect = { isChecked -> apiListener.updateAccelerometer(isChecked) }))

        // Scene Section
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_scenes))
        // A null scenes list gets a message row plus a button that calls loadScenes. In this case
        // no add-scene button is added.
        if (scenes == null) {
            items.add(GeneralMessageItemViewModel(R.string.home_control_device_scenes_error_message))
            items.add(GeneralButtonItemViewModel(titleResId = R.string.home_control_device_scenes_error_button, methodButtonClick = { apiListener.loadScenes() }, device = plug))
        } else {
            // The else below belongs to this outer if, because the inner brand if/else is a
            // complete statement. An empty list shows a brand-specific empty message.
            if (scenes.isEmpty())
                if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH) {
                    items.add(GeneralMessageItemViewModel(R.string.home_control_detail_valretro_switch_scene_empty))
                } else {
                    items.add(GeneralMessageItemViewModel(R.string.home_control_detail_comfort_plug_scene_empty))
                }
            else {
                // One row per scene, with its subtitle composed by parseDescription; the icon is
                // null when the scene has no category.
                scenes.forEach { scene ->
                    items.add(GeneralDualItemViewModel(title = scene.name, subTitle = parseDescription(scene.category?.configurationDescriptionResId, scene), iconResId = scene.category?.drawableRes))
                }
            }
            // Added for both empty and non-empty scene lists. The row is given the plug, and its
            // click argument is forwarded to onGotoScenesSelect.
            items.add(GeneralButtonItemViewModel(titleResId = R.string.home_control_detail_scene_add, methodButtonClick = { listener.onGotoScenesSelect(it) }, device = plug))
        }

        // Data Clearing
        if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH)
            // The clear-data row exists only for Valretro switches.
            items.add(HomeControlDeviceDetailValretroSwitchClearDataItemViewModel(plug.id, { id -> apiListener.clearDataValretroSwitch(id) }))

        // General Delete
        items.add(GeneralDestructiveItemViewModel(if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH) R.string.home_control_valretro_switch_delete else R.string.home_control_comfort_plug_delete, id = plug.id,
            destructiveMethod = if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH) { id -> apiListener.deleteValretroSwitch(id) } else { id -> apiListener.deleteComfortPlug(id) }))
    }

    /**
     * Builds the battery layout: a status card, editable name, IP and port rows, connected CT
     * rows, a manage button and a decouple row.
     */
    private fun buildBatteryModelDetail(device: BatteryModel){

        // Another reference to the same model, so the edit lambdas below write into the device
        // object.
        val battery = device

        // Status Section
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_status))
        // The status card is built from the charge and capacity values and the update channel,
        // with its own title hidden.
        items.add(CardBatteryViewModel(name = device.name, percentage = device.stateOfCharge, currentCapacity = device.currentCapacity, maxCapacity = device.maxCapacity, updateChannel = device.modeUpdateChannel, showTitle = false))

        // Detail Section
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_detail))
        // A battery list holds three GeneralFormEditItemViewModel rows, so each is tagged; the
        // changeBattery* methods find them by tag rather than by position.
        items.add(GeneralFormEditItemViewModel(name = battery.name, textChangedMethod = { text -> battery.name = text; apiListener.updateBatteryName(battery) }, hintResId = R.string.home_control_detail_form_detail_name, tag = TAG_BATTERY_NAME))
        // Brand and type rows are skipped when the manufacturer or device type, or its name, is
        // null.
        battery.manufacturer?.name?.let { items.add(GeneralFormNonClickableItemViewModel(name = it, hintResId = R.string.home_control_detail_form_detail_brand)) }
        battery.deviceType?.name?.let { items.add(GeneralFormNonClickableItemViewModel(name = it, hintResId = R.string.home_control_detail_form_detail_type)) }
        // Text is stored and sent only when isIpAddress accepts it; otherwise the model keeps its
        // old address. The InputType flags are distinct bits, so adding them equals OR-ing them.
        // Only digits and dots can be typed.
        items.add(GeneralFormEditItemViewModel(name = battery.ipAddress, textChangedMethod = { text -> if (text.isIpAddress()) { battery.ipAddress = text; apiListener.updateBatteryIpAddress(battery) } }, hintResId = R.string.home_control_detail_form_detail_ip_address, tag = TAG_BATTERY_IP, inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL, digits = "0123456789."))
        // Only text that parses as an Int is stored and sent. For example, "502" sets ipPort to
        // 502 and calls updateBatteryIpPort, while "" or "50a" is ignored.
        items.add(GeneralFormEditItemViewModel(name = battery.ipPort.toString(), textChangedMethod = { text -> text.toIntOrNull()?.let { port -> battery.ipPort = port; apiListener.updateBatteryIpPort(battery) } }, hintResId = R.string.home_control_detail_form_detail_ip_port, tag = TAG_BATTERY_PORT, inputType = InputType.TYPE_CLASS_NUMBER))

        // Cts Section
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_connected_cts))
        // A null inputChannels list adds no rows. Each subtitle is null when context is null.
        battery.inputChannels?.forEach{ ctChannel ->
            items.add(GeneralDualItemViewModel(title = ctChannel.name, subTitle = context?.getString(R.string.channel_configuration_subtitle, ctChannel.formattedChannelNumber), iconResId = R.drawable.ic_clamp))
        }

        // The button's device argument is a fresh PlugModel, and the click passes the battery, not
        // that argument, to onGotoConnectedCTs.
        items.add(GeneralButtonItemViewModel(titleResId = R.string.home_control_connected_cts_manage, methodButtonClick = { listener.onGotoConnectedCTs(battery) }, device = PlugModel()))

        // The decouple row is only added when the battery has an id.
        battery.id?.let { items.add(GeneralDestructiveItemViewModel(R.string.home_control_battery_decouple, id = it, destructiveMethod = { id -> apiListener.deleteBattery(id) })) }
    }


    /**
     * Updates the plug state
     */
    fun changePlugState(state: PlugActionEnumModel){

        // Only a Valretro switch in a connected state has this control row. For comfort plugs or
        // switches showing a warning this does nothing.
        items.filterIsInstance<HomeControlDeviceDetailValretroSwitchControlItemViewModel>().firstOrNull()?.switch?.lastAction = state
    }

    /**
     * Update the thermostat
     */
    fun changeThermostat(temperature: Double?){

        // Finds the position of the thermostat control row, which only a thermostat list contains.
        val index = items.indexOf(items.firstOrNull { it is HomeControlThermostatItemViewModel })
        // A null temperature leaves the row's control temperature unchanged.
        if (temperature != null)
            (items[index] as HomeControlThermostatItemViewModel).controlTemperature = temperature
    }

    /**
     * Changes the plug category title.
     */
    fun changePlugCategory(category: ApplianceCategoryEnumModel) {
        // Takes the first clickable form row. For a Valretro switch the category row is added
        // before the serial row, so this relies on that order; other plugs have no category row.
        items.filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull()?.nameResId = category.titleResId
        // Recomputes the learn subtitle so it matches the new category, for example switching to
        // the IP-scan text.
        changeLearnWithSwitchSubtitle(getLearnWithSwitchSubtitleResId(category))
    }

    private fun changeLearnWithSwitchSubtitle(@StringRes subTitleResId: Int){
        // Does nothing when there is no learn row, which only Valretro switches have.
        items.filterIsInstance<HomeControlDeviceDetailValretroSwitchLearnItemViewModel>().firstOrNull()?.subTitleResId = subTitleResId
    }

    /**
     * Updates the plug accelerometer
     */
    fun changePlugAccelerometer(active: Boolean){

        // Mirrors the accelerometer state into its toggle. It does nothing when acceleroEnabled
        // was null at build time, because no row was added then.
        items.filterIsInstance<HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel>().firstOrNull()?.checked = active
    }

    /**
     * Updates the plug learn with switch state
     */
    fun changePlugLearn(learn: LearnWithSwitchModel?){

        // A null learn model, or any status other than ON, unchecks the toggle.
        items.filterIsInstance<HomeControlDeviceDetailValretroSwitchLearnItemViewModel>().firstOrNull()?.checked = learn?.status == LearnWithSwitchStatus.ON
    }

    /**
     * Changes the plug name
     */
    fun changePlugName(newName: String?){

        // Only updates the field; the caller has to re-read title to show it.
        title = newName

        // In a plug list the first edit row is the name row, because it is the only one.
        items.filterIsInstance<GeneralFormEditItemViewModel>().firstOrNull()?.name = newName
    }

    /**
     * Changes the battery name
     */
    fun changeBatteryName(newBatteryName: String?) {

        title = newBatteryName

        // Picks rows by tag, because the battery IP and port rows are edit rows too.
        items.filterIsInstance<GeneralFormEditItemViewModel>().filter { it.tag == TAG_BATTERY_NAME }.forEach { it.name = newBatteryName }
    }

    /**
     * Changes the battery ip address
     */
    fun changeBatteryIpAddress(newIpAddress: String?){

        items.filterIsInstance<GeneralFormEditItemViewModel>().filter { it.tag == TAG_BATTERY_IP }.forEach { it.name = newIpAddress }
    }

    /**
     * Changes the battery ip port
     */
    fun changeBatteryIpPort(newPort: Int?){

        // String concatenation formats the port; for example, 502 becomes "502", and null becomes
        // "null".
        items.filterIsInstance<GeneralFormEditItemViewModel>().filter { it.tag == TAG_BATTERY_PORT }.forEach { it.name = "" + newPort }
    }

    /**
     * This will modify the description string of a scene. The group items will be removed from the text and replaced by the different items in the group
     */
    private fun parseDescription(@StringRes descriptionResId: Int?, sceneModel: SceneModel) : String{

        // Pieces are appended with a leading space and trimmed at the end. With no resource id or
        // no context, the result is "".
        var descriptionText = ""

        descriptionResId?.let {
            context?.let { context ->
                val formatterValues = context.getText(it).replace(Regex("\\{\\w*\\}"), "").trim().replace(Regex("\\s{2,}"), ".").split(".")
                // Splits the same text on braces and dots into trimmed non-empty groups. For
                // "{device} turns {state}" the groups are "device", "turns" and "state": "turns"
                // is a literal fragment and renders as text, while "device" and "state" render as
                // scene action items.
                context.getText(it).split("{", "}", ".").map { it.trim() }.filter { it.isNotEmpty() }.forEach { group ->
                    when {
                        //The same text doesn't need to be parse, if a group contains a string from the formatId then return the group text
                        formatterValues.contains(group) -> "${HomeControlSceneSentenceTextItemViewModel(group).text}"
                        // action item
                        else -> "${HomeControlSceneSentenceActionItemViewModel(group, sceneModel, context = context).text}"
                    }.let{ text ->
                        descriptionText += " $text"
                    }
                }
            }

            // Reached both when context is null, returning "", and after the groups are joined.
            return descriptionText.trim()
        } ?: return ""
    }


    /**
     * Returns the learn with switch subtitle for the given category
     */
    @StringRes
    private fun getLearnWithSwitchSubtitleResId(category: ApplianceCategoryEnumModel?): Int {

        // The default is the bad-chance text, which is kept when the category is null or its mode
        // is neither IP_SCAN nor GOOD_CHANCE.
        var resId = R.string.home_control_detail_switch_learn_mode_body_bad_chance
        when (category?.getLearnWithSwitchMode()) {
            LearnWithSwitchMode.IP_SCAN -> {
                resId = R.string.home_control_detail_switch_learn_mode_body_ip_scan
            }
            LearnWithSwitchMode.GOOD_CHANCE -> {
                resId = R.string.home_control_detail_switch_learn_mode_body_good_chance
            }
            else -> {}
        }
        return resId
    }

    /**
     * These tags tell the three battery edit rows apart; the plug name row has no tag.
     */
    companion object {

        const val TAG_BATTERY_NAME = "tag_battery_name"
        const val TAG_BATTERY_IP = "tag_battery_ip"
        const val TAG_BATTERY_PORT = "tag_battery_port"
    }
}
