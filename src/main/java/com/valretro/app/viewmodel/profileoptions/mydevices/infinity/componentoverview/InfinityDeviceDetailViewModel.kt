/*
 * Builds the ordered list of row view models for one device's detail screen, choosing rows from
 * the device's type, active flag, charging-controller status and optional installation info. The
 * constructor fills `items` once through `build`, and `rebuild` clears and refills it from the
 * same device and installation info. Each `build...` helper appends to the shared `items` list, so
 * the order in which `build` calls them is the order the rows appear. Row actions call the
 * coordinator to navigate or the listener to change data or report errors; most of them first
 * check `ValretroPreferenceModel.canPerformAction()` and otherwise show the read-only error. Rows
 * whose text is formatted from string resources are left out when `context` is null.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityDeviceDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityDeviceDetailListener
import com.valretro.app.model.DeviceInstallationInfoModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.accarchargingcontroller.ACChargingControllerStatusEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel

/**
 * Holds the device, optional installation info and the two callback targets that row actions use.
 * A null `context` drops the replace-monitor, replace-hub, delete and charging-controller
 * configure rows, and turns input channel labels into null values, because those need `getString`.
 */
class InfinityDeviceDetailViewModel(val context: Context?,
                                    val device: DeviceModel,
                                    val installationInfo: DeviceInstallationInfoModel? = null,
                                    val listener: InfinityDeviceDetailListener,
                                    val coordinator: InfinityDeviceDetailFragmentNavigationCoordinator) {

    /**
     * Rows in display order, appended by the build helpers; nothing removes entries except the
     * `clear` in `rebuild`.
     */
    val items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * Runs after the constructor properties are assigned, so `items` is already populated when
     * construction returns.
     */
    init {
        this.build()
    }

    /**
     * Clearing first matters because `build` only appends; without it a second call would show
     * every row twice.
     */
    fun rebuild() {
        this.items.clear()
        this.build()
    }

    /**
     * Emits any inactive warning first, then the rows for the device type. For example, an
     * inactive MID_POLY_PHASE device gives the MID warning, the details section, the install guide
     * and the delete row, in that order.
     */
    private fun build() {
        // Only an explicit false counts as inactive here.
        if (this.device.active == false) {
            // MID devices get a warning with a configure button instead of the plain explanation.
            if (this.device.type == DeviceTypeEnumModel.MID_POLY_PHASE) {
                this.buildInactiveMid()

            } else if (this.device.type != DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER) {
                this.buildInactiveExplanation()
            }
        }

        // Types not named in this `when` get no rows beyond a possible inactive warning.
        when (this.device.type) {
            DeviceTypeEnumModel.POWERBOX -> {
                this.buildDetails()
                this.buildPowerBoxReplace()
            }
            DeviceTypeEnumModel.INPUT_MODULE -> {
                this.buildInputModule()
                this.buildDelete()
            }
            DeviceTypeEnumModel.OUTPUT_MODULE -> {
                this.buildOutputModule()
                this.buildDelete()
            }
            // All three hub types share details and delete, but CTHUB_16 gets no replace row.
            DeviceTypeEnumModel.CTHUB_OPEN, DeviceTypeEnumModel.CTHUB_CLOSED, DeviceTypeEnumModel.CTHUB_16 -> {
                this.buildDetails()
                if (this.device.type != DeviceTypeEnumModel.CTHUB_16) {
                    this.buildReplaceHub()
                }
                this.buildDelete()
            }
            // Connectivity and monitor types get details, connectivity setup and the
            // replace-monitor row.
            DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.FOURG_CONNECT, DeviceTypeEnumModel.VALRETRO2, DeviceTypeEnumModel.P1S1 -> {
                this.buildDetails()
                this.buildSetupConnectivity()
                this.buildReplaceMonitor()
            }
            DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER -> {
                val status = this.device.chargingController?.status
                // MISSING_LOAD or NOT_FOUND gives the under-construction warning and OPERATIONAL
                // gives the control button; any other status, or a missing controller, gives
                // neither.
                if (status == ACChargingControllerStatusEnumModel.MISSING_LOAD || status == ACChargingControllerStatusEnumModel.NOT_FOUND) {
                    this.buildAcChargingControllerUnderConstruction()
                } else if (status == ACChargingControllerStatusEnumModel.OPERATIONAL) {
                    this.buildAcChargingControllerControl()
                }
                // The configuration section is always added for this type, while the install guide
                // is added only when a manual URL is present.
                this.buildAcChargingControllerInstallConfiguration()
                if (this.device.chargingController?.manualUrl != null) {
                    this.buildAcChargingControllerInstallGuide()
                }
                this.buildDetails()
                this.buildDelete()
            }
            DeviceTypeEnumModel.MID_POLY_PHASE -> {
                this.buildDetails()
                this.buildMidInstallGuide()
                this.buildDelete()
            }
            else -> {
            }
        }
    }

    /**
     * Warning row with no button, used for the MISSING_LOAD and NOT_FOUND statuses.
     */
    private fun buildAcChargingControllerUnderConstruction() {
        this.items.add(
                GeneralWarningItemViewModel(
                        titleResId = R.string.ac_charging_controller_detail_under_construction_title,
                        messageResId = R.string.ac_charging_controller_detail_under_construction_subtitle,
                        iconResId = R.drawable.ic_warning_32dp
                )
        )
    }

    /**
     * Navigation to the controller's smart device screen; this action has no read-only check.
     */
    private fun buildAcChargingControllerControl() {
        this.items.add(
                GeneralButtonTextItemViewModel(
                        titleResId = R.string.ac_charging_controller_detail_control_title,
                        messageResId = R.string.ac_charging_controller_detail_control_subtitle,
                        buttonResId = R.string.ac_charging_controller_detail_control_button,
                        method = {
                            this.coordinator.didTapGoToACChargingControllerSmartDevice(this.device)
                        }
                )
        )
    }

    /**
     * Adds the configuration header, an editable charging-station name and, when a context exists,
     * a disclosure row to the extra configuration screen.
     */
    private fun buildAcChargingControllerInstallConfiguration() {
        this.items.add(
                GeneralHeaderItemViewModel(
                        titleResId = R.string.ac_charging_controller_detail_config_section_header
                )
        )

        // The name is null when the controller or its charging station is absent, so the edit row
        // then starts without a name.
        val name = this.device.chargingController?.chargingStation?.name
        this.items.add(
                GeneralFormEditItemViewModel(
                        name = name,
                        hintResId = R.string.ac_charging_controller_detail_config_name,
                        textChangedMethod = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // Called for every text change, with the new text passed as `it`.
                                this.listener.updateInstalledDevice(this.device, it)
                            } else {
                                // In read-only mode the listener is asked to rebuild and then to
                                // show the error; the input and output module name fields handle
                                // refusal the same way.
                                this.listener.rebuild()
                                this.listener.showReadOnlyError()
                            }
                        }
                )
        )

        this.context?.let {
            // The title is a format string filled with the device type's short display name.
            val titleFormat = R.string.ac_charging_controller_detail_config_extra_disclosure
            this.items.add(GeneralDisclosureItemViewModel(
                    title = it.getString(titleFormat).format(this.device.type.shortDisplayName(it)),
                    method = { this.coordinator.didTapConfigureACChargingController(this.device) }
            ))
        }
    }

    /**
     * Shown only when `manualUrl` is non-null; the coordinator receives the whole device, not the
     * URL.
     */
    private fun buildAcChargingControllerInstallGuide() {
        this.items.add(
                GeneralButtonTextItemViewModel(
                        titleResId = R.string.ac_charging_controller_detail_install_guide_title,
                        messageResId = R.string.ac_charging_controller_detail_install_guide_subtitle,
                        buttonResId = R.string.ac_charging_controller_detail_install_guide_button,
                        method = {
                            this.coordinator.didTapOpenInstallGuide(this.device)
                        }
                )
        )
    }

    /**
     * Uses the same coordinator call as the charging-controller install guide, so both open
     * through `didTapOpenInstallGuide`.
     */
    private fun buildMidInstallGuide() {
        this.items.add(
                GeneralButtonTextItemViewModel(
                        titleResId = R.string.device_detail_infinity_details_mid_manual_title,
                        messageResId = R.string.device_detail_infinity_details_mid_manual_message,
                        buttonResId = R.string.device_detail_infinity_details_mid_manual_button,
                        method = {
                            this.coordinator.didTapOpenInstallGuide(this.device)
                        }
                )
        )
    }

    /**
     * Warning row for inactive MID devices, with a button to configure the MID.
     */
    private fun buildInactiveMid() {
        this.items.add(
                GeneralWarningItemViewModel(
                        titleResId = R.string.device_detail_infinity_details_mid_inactive_title,
                        messageResId = R.string.device_detail_infinity_details_mid_inactive_message,
                        iconResId = R.drawable.ic_warning_32dp,
                        buttonResId = R.string.device_detail_infinity_details_mid_inactive_button,
                        buttonMethod = {
                            val model = this.device.mid?.actual ?: return@GeneralWarningItemViewModel

                            this.coordinator.didTapConfigureMid(model)
                        }
                )
        )
    }

    /**
     * Plain warning for inactive devices other than MID and AC charge controllers; it has no
     * action.
     */
    private fun buildInactiveExplanation() {
        this.items.add(
                GeneralWarningItemViewModel(
                        titleResId = R.string.device_detail_infinity_details_inactive_title,
                        messageResId = R.string.device_detail_infinity_details_inactive_message,
                        iconResId = R.drawable.ic_warning_32dp
                )
        )
    }

    /**
     * Shared details section for power boxes, hubs, monitor types, AC charge controllers and MID
     * devices. The header, type and serial-number rows are always added; the firmware, IP address
     * and connectivity rows appear only when their data is present.
     */
    private fun buildDetails() {
        this.items.add(
                GeneralHeaderItemViewModel(
                        titleResId = R.string.device_detail_infinity_details_header
                )
        )

        // VALRETRO2 shows the genius monitor type string instead of the type's own title.
        this.items.add(
                GeneralFormNonClickableItemViewModel(
                        nameResId = if (this.device.type == DeviceTypeEnumModel.VALRETRO2) R.string.monitor_type_genius else this.device.type.titleResId,
                        hintResId = R.string.device_detail_infinity_details_type
                )
        )

        this.items.add(
                GeneralFormNonClickableItemViewModel(
                        name = this.device.serialNumber,
                        hintResId = R.string.device_detail_infinity_details_serial_number
                )
        )

        // The firmware row is skipped when there is no firmware info or no current version.
        this.device.firmware?.current?.let {
            this.items.add(
                    GeneralFormNonClickableItemViewModel(
                            name = it,
                            hintResId = R.string.device_detail_infinity_details_firmware
                    )
            )
        }

        this.device.expertPortalUrl?.let {
            // "scheme://host/..." splits into ["scheme:", "", "host", ...]
            val ipAddress = it.split("/")[2]
            this.items.add(
                    GeneralFormNonClickableItemViewModel(
                            name = ipAddress,
                            hintResId = R.string.device_detail_infinity_detail_ip_address
                    )
            )
        }

        // This row needs installation info, which defaults to null, so callers that omit it get no
        // connectivity row.
        this.installationInfo?.connectivityConfiguration?.let {
            this.items.add(
                    GeneralFormNonClickableItemViewModel(
                            nameResId = it.shortTitleResId,
                            hintResId = R.string.device_detail_internet_connectivity_setup_title
                    )
            )
        }
    }

    /**
     * Button row that leads to the reset-WiFi flow, guarded by the read-only check.
     */
    private fun buildSetupConnectivity() {
        this.items.add(
                GeneralButtonTextItemViewModel(
                        titleResId = R.string.device_detail_internet_connectivity_setup_title,
                        messageResId = R.string.device_detail_internet_connectivity_setup_message,
                        buttonResId = R.string.device_detail_internet_connectivity_setup_button,
                        method = {
                            if (ValretroPreferenceModel.canPerformAction())
                                this.coordinator.didTapGoToResetWifiSettings(this.device)
                            else
                                this.listener.showReadOnlyError()
                        }
                )
        )
    }

    /**
     * The monitor name fills the title once and the subtitle twice, so the subtitle format string
     * takes two arguments.
     */
    private fun buildReplaceMonitor() {
        this.context?.let {
            val monitorName = it.getString(this.device.type.titleResId)
            this.items.add(
                    GeneralButtonTextItemViewModel(
                            title = it.getString(R.string.device_detail_genius_replace_title).format(monitorName),
                            message = it.getString(R.string.device_detail_genius_replace_subtitle).format(monitorName, monitorName),
                            buttonResId = R.string.device_detail_genius_replace_button,
                            method = {
                                if (ValretroPreferenceModel.canPerformAction())
                                    this.coordinator.didTapGoToReplaceMonitor(this.device)
                                else
                                    this.listener.showReadOnlyError()
                            }
                    )
            )
        }
    }

    /**
     * Power-box replacement row, guarded by the read-only check; it needs no context because it
     * uses resource IDs directly.
     */
    private fun buildPowerBoxReplace() {
        this.items.add(
                GeneralButtonTextItemViewModel(
                        titleResId = R.string.device_detail_infinity_details_replace_power_box_title,
                        messageResId = R.string.device_detail_infinity_details_replace_power_box_subtitle,
                        buttonResId = R.string.device_detail_infinity_details_replace_power_box_button,
                        method = {
                            if (ValretroPreferenceModel.canPerformAction())
                                this.coordinator.didTapGoToPowerBoxReplace(this.device)
                            else
                                this.listener.showReadOnlyError()
                        }
                )
        )
    }

    /**
     * Both title and subtitle are filled with the hub type's short display name; without a context
     * the row is omitted.
     */
    private fun buildReplaceHub() {
        this.context?.let {
            this.items.add(
                    GeneralButtonTextItemViewModel(
                            title = it.getString(R.string.device_detail_hub_replace_title).format(this.device.type.shortDisplayName(it)),
                            message = it.getString(R.string.device_detail_hub_replace_subtitle).format(this.device.type.shortDisplayName(it)),
                            buttonResId = R.string.device_detail_hub_replace_button,
                            method = {
                                if (ValretroPreferenceModel.canPerformAction())
                                    this.coordinator.didTapGoToHubReplace(this.device)
                                else
                                    this.listener.showReadOnlyError()
                            }
                    )
            )
        }
    }

    /**
     * Delete row shared by input modules, output modules, hubs, AC charge controllers and MID
     * devices. The same format string is used for every type, filled with that type's short
     * display name, and the id is always "0".
     */
    private fun buildDelete() {
        this.context?.let {
            val removeTitle = it.getString(R.string.device_detail_remove_ct_hub).format(this.device.type.shortDisplayName(it))
            this.items.add(
                    GeneralDestructiveItemViewModel(
                            title = removeTitle,
                            id = "0",
                            destructiveMethod = {
                                if (ValretroPreferenceModel.canPerformAction())
                                    this.listener.didTapRemove(this.device)
                                else
                                    this.listener.showReadOnlyError()
                            }
                    )
            )
        }
    }

    /**
     * Input module layout: an inputs header with one row per channel, then a details section whose
     * name field is editable. With no input or no channels, the inputs header is followed directly
     * by the details header.
     */
    private fun buildInputModule() {
        this.items.add(
                GeneralHeaderItemViewModel(
                        titleResId = R.string.device_detail_input_module_inputs_header
                )
        )

        this.device.input?.channels?.forEach { channel ->
            val titleFormat = R.string.input_module_input_name
            // The label is built from the channel id with a format string and is null when there
            // is no context.
            val name = this.context?.let { it.getString(titleFormat).format(channel.id) }
            // Configured channels show their name and open the edit flow; unconfigured ones show a
            // placeholder title and start the add flow.
            if (channel.isConfigured) {
                this.items.add(GeneralDualItemViewModel(
                        title = channel.name,
                        value = name,
                        tickerIconResId = if (channel.valueType == InputModuleInputValueTypeEnumModel.STATE) {
                            // STATE-valued inputs always show the control icon; other value types
                            // use the channel type's icon, which is null when the type is missing.
                            R.drawable.ic_control
                        } else {
                            channel.type?.iconResId
                        },
                        method = {
                            this.coordinator.didTapEditInputOfInputModule(channel, this.device)
                        }
                ))
            } else {
                this.items.add(GeneralDualItemViewModel(
                        titleResId = R.string.input_module_input_name_to_be_configured,
                        value = name,
                        tickerIconResId = R.drawable.ic_configuration,
                        method = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // An unconfigured channel without an id does nothing when tapped,
                                // even when actions are allowed.
                                channel.id?.let { channelId ->
                                    this.coordinator.didTapAddInputToInputModule(channelId, this.device)
                                }
                            } else {
                                this.listener.showReadOnlyError()
                            }
                        }
                ))
            }
        }

        // The input module builds its own details section instead of calling `buildDetails`, so it
        // has no IP address or connectivity rows.
        this.items.add(
                GeneralHeaderItemViewModel(
                        titleResId = R.string.device_detail_infinity_details_header
                )
        )

        this.items.add(
                GeneralFormNonClickableItemViewModel(
                        nameResId = this.device.type.titleResId,
                        hintResId = R.string.device_detail_infinity_details_type
                )
        )

        // Text changes are saved through `updateInstalledDevice`, the same call the
        // charging-station name uses.
        this.items.add(
                GeneralFormEditItemViewModel(
                        name = this.device.name,
                        hintResId = R.string.device_detail_infinity_details_name,
                        textChangedMethod = {
                            if (ValretroPreferenceModel.canPerformAction())
                                this.listener.updateInstalledDevice(this.device, it)
                            else {
                                this.listener.rebuild()
                                this.listener.showReadOnlyError()
                            }
                        }
                )
        )

        this.items.add(
                GeneralFormNonClickableItemViewModel(
                        name = this.device.serialNumber,
                        hintResId = R.string.device_detail_infinity_details_serial_number
                )
        )

        // Firmware row, shown only when a current version is present, as in `buildDetails`.
        this.device.firmware?.current?.let {
            this.items.add(
                    GeneralFormNonClickableItemViewModel(
                            name = it,
                            hintResId = R.string.device_detail_infinity_details_firmware
                    )
            )
        }
    }

    /**
     * Output module layout: an outputs header with either an empty-state paragraph or a disclaimer
     * plus one row per control, then a details section with an editable name.
     */
    private fun buildOutputModule() {
        this.items.add(
                GeneralHeaderItemViewModel(
                        titleResId = R.string.device_detail_output_module_outputs_header
                )
        )

        // `let` is called without `?.`, so it also runs when `output` is null; that null reaches
        // `isNullOrEmpty` and shows the empty-state paragraph.
        this.device.output?.controls.let {
            if (it.isNullOrEmpty()) {
                this.items.add(
                        GeneralParagraphItemViewModel(
                                paragraphResId = R.string.infinity_device_detail_output_nothing_selected
                        )
                )
            } else {
                this.items.add(
                        GeneralValueItemViewModel(
                                titleResId = R.string.infinity_device_detail_output_disclaimer
                        )
                )

                // Controls are ordered by their first channel. `sortedBy` puts null keys first, so
                // first channels of 3, 1 and none give the order none, 1, 3.
                it.sortedBy { control -> control.channels?.firstOrNull() }.forEach { control ->
                    this.items.add(
                            GeneralDualItemViewModel(
                                    title = control.name,
                                    value = control.output?.titleResId?.let { titleResId -> this.context?.getString(titleResId) }
                            )
                    )
                }
            }
        }

        // Details section for the output module, built here instead of by `buildDetails`, so it
        // has no IP address or connectivity rows.
        this.items.add(
                GeneralHeaderItemViewModel(
                        titleResId = R.string.device_detail_infinity_details_header
                )
        )

        this.items.add(
                GeneralFormNonClickableItemViewModel(
                        nameResId = this.device.type.titleResId,
                        hintResId = R.string.device_detail_infinity_details_type
                )
        )

        // Unlike the input module, name changes go through `updateOutputModuleName`.
        this.items.add(
                GeneralFormEditItemViewModel(
                        name = this.device.name,
                        hintResId = R.string.device_detail_infinity_details_name,
                        textChangedMethod = {
                            if (ValretroPreferenceModel.canPerformAction())
                                this.listener.updateOutputModuleName(this.device, it)
                            else {
                                this.listener.rebuild()
                                this.listener.showReadOnlyError()
                            }
                        }
                )
        )

        this.items.add(
                GeneralFormNonClickableItemViewModel(
                        name = this.device.serialNumber,
                        hintResId = R.string.device_detail_infinity_details_serial_number
                )
        )

        // Firmware row, shown only when a current version is present.
        this.device.firmware?.current?.let {
            this.items.add(
                    GeneralFormNonClickableItemViewModel(
                            name = it,
                            hintResId = R.string.device_detail_infinity_details_firmware
                    )
            )
        }
    }
}
